package com.bilibili.bilibililive.im.entity;

/** The server's answer to a request to join a chat group, handed to the group screen as it comes. */
public class JoinApply {
}
