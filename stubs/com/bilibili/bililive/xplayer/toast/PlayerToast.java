package com.bilibili.bililive.xplayer.toast;

/**
 * Stand-in for the player library's toast (the library can't be had): a message the player's plugins post for
 * the player to show over the video.
 */
public class PlayerToast {
    public int level;
    public int type;
    public CharSequence title;
    public CharSequence action;
    public long createTime;
}
