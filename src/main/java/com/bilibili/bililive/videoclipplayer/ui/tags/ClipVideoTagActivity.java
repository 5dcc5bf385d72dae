package com.bilibili.bililive.videoclipplayer.ui.tags;

public class ClipVideoTagActivity {
}
