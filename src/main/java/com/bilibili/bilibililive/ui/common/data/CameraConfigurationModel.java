package com.bilibili.bilibililive.ui.common.data;

/**
 * A streamer's camera and danmaku settings: camera and screen orientation, beauty level, vertical danmaku, and the
 * danmaku text speed, size and opacity in percent.
 */
public class CameraConfigurationModel {
    public int cameraOrantation;
    public int screenOrantation;
    public int beautyLevel;
    public boolean firstUseBeauty = true;
    public boolean isVerticalDanmaku;
    public int danmuTextViewSpeed = 50;
    public int danmuTextViewSize = 50;
    public int danmuTextViewAlpha = 100;
}
