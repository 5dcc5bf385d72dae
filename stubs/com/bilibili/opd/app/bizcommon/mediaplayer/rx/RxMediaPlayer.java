package com.bilibili.opd.app.bizcommon.mediaplayer.rx;

public class RxMediaPlayer {
}
