package com.bilibili.bilibililive.videoclip.ui.edit;

public class VideoClipEditActivity {
}
