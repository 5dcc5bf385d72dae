package com.bilibili.bililive.painting.detail;

public class PaintingDetailActivity {
}
