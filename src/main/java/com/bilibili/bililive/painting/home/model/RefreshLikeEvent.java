package com.bilibili.bililive.painting.home.model;

public class RefreshLikeEvent {
}
