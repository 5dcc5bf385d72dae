package com.bilibili.bililive.painting.rank.ui;

public class PaintingChildModuleActivity {
}
