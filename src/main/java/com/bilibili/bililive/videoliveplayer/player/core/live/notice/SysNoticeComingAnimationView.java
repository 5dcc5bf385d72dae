package com.bilibili.bililive.videoliveplayer.player.core.live.notice;

import android.content.Context;
import android.util.AttributeSet;

import com.bilibili.bililive.videoliveplayer.player.widgets.CaptainComingAnimationView;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveDanmuCommand;

/** The room overlay's system notice: a system command's message, slid in and dismissed as the captain notice is. */
public class SysNoticeComingAnimationView extends CaptainComingAnimationView {
    public SysNoticeComingAnimationView(Context context) {
        super(context);
    }

    public SysNoticeComingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSysNoticeContent(LiveDanmuCommand command) {
        setText(command == null ? null : command.mMsg);
    }
}
