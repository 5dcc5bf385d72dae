package com.bilibili.bilibililive.api.entity;

/** The answer to a stream change of a streaming room (nothing in it is read). */
public class ChangeLiveStreamInfo {
}
