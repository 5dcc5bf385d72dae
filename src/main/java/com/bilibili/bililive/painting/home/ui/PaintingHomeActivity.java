package com.bilibili.bililive.painting.home.ui;

public class PaintingHomeActivity {
}
