package com.bilibili.bilibililive.followingcard.api.entity;

public class UserProfile {
}
