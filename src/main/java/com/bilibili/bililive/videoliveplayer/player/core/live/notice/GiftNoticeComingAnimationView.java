package com.bilibili.bililive.videoliveplayer.player.core.live.notice;

import android.content.Context;
import android.util.AttributeSet;

import com.bilibili.bililive.videoliveplayer.player.widgets.CaptainComingAnimationView;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveDanmuCommand;

/** The room overlay's public gift notice: a gift command's message, slid in and dismissed as the captain notice is. */
public class GiftNoticeComingAnimationView extends CaptainComingAnimationView {
    public GiftNoticeComingAnimationView(Context context) {
        super(context);
    }

    public GiftNoticeComingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPublicGiftContent(LiveDanmuCommand command) {
        setText(command == null ? null : command.mMsg);
    }
}
