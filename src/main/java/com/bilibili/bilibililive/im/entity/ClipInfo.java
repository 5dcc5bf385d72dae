package com.bilibili.bilibililive.im.entity;

public class ClipInfo {
}
