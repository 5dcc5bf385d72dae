package com.bilibili.bilibililive.ui.livestreaming;

public class StreamingHomeForMainActivity {
}
