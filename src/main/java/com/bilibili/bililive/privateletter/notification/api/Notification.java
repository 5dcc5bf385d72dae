package com.bilibili.bililive.privateletter.notification.api;

public class Notification {
}
