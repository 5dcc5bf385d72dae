package com.bilibili.bililive.painting.widget;

public class PaintingImagesViewerActivity {
}
