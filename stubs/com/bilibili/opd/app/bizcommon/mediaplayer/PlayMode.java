package com.bilibili.opd.app.bizcommon.mediaplayer;

/** Stand-in for the music player library's play mode (the library can't be had): how the list moves on. */
public enum PlayMode {
    LIST_LOOP, SINGLE_LOOP, SHUFFLE
}
