package com.bilibili.bilibililive.ui.livestreaming;

import app.live.ui.BaseActivity;

/** The streamer's home screen, opened again when a screen stream ends. */
public class StreamingHomeForMainActivity extends BaseActivity {
}
