package com.bilibili.bililive.videoliveplayer.player.core.live.notice;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveDanmuCommand;

/** The room overlay's public gift notice: slides a gift command's message in over the player, until dismissed. */
public class GiftNoticeComingAnimationView extends TextView {
    public GiftNoticeComingAnimationView(Context context) {
        super(context);
    }

    public GiftNoticeComingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPublicGiftContent(LiveDanmuCommand command) {
        setText(command == null ? null : command.mMsg);
    }

    public void play() {
        setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(this, "translationX", getResources().getDisplayMetrics().widthPixels, 0f).setDuration(300).start();
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }
}
