package com.bilibili.bilibililive.ui.livestreaming.services;

public class StreamingService {
}
