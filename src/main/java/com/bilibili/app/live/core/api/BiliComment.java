package com.bilibili.app.live.core.api;

public class BiliComment {
}
