package com.bilibili.bilibililive.videoclip.ui.videoimport;

import app.live.ui.BaseActivity;

/** The video import screen, opened from the clip recorder with the tag name. */
public class VideoSelectActivity extends BaseActivity {
}
