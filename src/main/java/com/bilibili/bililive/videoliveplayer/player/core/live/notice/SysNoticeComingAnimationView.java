package com.bilibili.bililive.videoliveplayer.player.core.live.notice;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveDanmuCommand;

/** The room overlay's system notice: slides a system command's message in over the player, until dismissed. */
public class SysNoticeComingAnimationView extends TextView {
    public SysNoticeComingAnimationView(Context context) {
        super(context);
    }

    public SysNoticeComingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSysNoticeContent(LiveDanmuCommand command) {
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
