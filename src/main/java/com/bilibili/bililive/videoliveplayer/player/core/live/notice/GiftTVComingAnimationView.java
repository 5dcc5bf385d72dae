package com.bilibili.bililive.videoliveplayer.player.core.live.notice;

import android.content.Context;
import android.util.AttributeSet;

import com.bilibili.bililive.videoliveplayer.player.widgets.CaptainComingAnimationView;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveDanmuCommand;

/** The room overlay's small-TV notice: a TV command's message, slid in and dismissed as the captain notice is. */
public class GiftTVComingAnimationView extends CaptainComingAnimationView {
    public GiftTVComingAnimationView(Context context) {
        super(context);
    }

    public GiftTVComingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGiftTvContent(LiveDanmuCommand command) {
        setText(command == null ? null : command.mMsg);
    }
}
