package com.bilibili.bililive.videoliveplayer.player.core.live.notice;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveDanmuCommand;

/** The room overlay's small-TV notice: slides a TV command's message in over the player, until dismissed. */
public class GiftTVComingAnimationView extends TextView {
    public GiftTVComingAnimationView(Context context) {
        super(context);
    }

    public GiftTVComingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGiftTvContent(LiveDanmuCommand command) {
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
