package com.bilibili.bilibililive.im.entity;

/** The settings for making a friends' group. */
public class GroupConfig {
}
