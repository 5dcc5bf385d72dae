package com.bilibili.bilibililive.videoclip.ui.videoimport;

public class VideoSelectActivity {
}
