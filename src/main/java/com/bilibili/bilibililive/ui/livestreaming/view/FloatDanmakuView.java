package com.bilibili.bilibililive.ui.livestreaming.view;

public interface FloatDanmakuView {
}
