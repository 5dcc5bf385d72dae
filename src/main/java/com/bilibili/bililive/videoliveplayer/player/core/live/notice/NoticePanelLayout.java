/*
 * Shows a command's message as text and dismisses it on a tap. The three public show methods all
 * go through show, which sets the text and a click listener. A tap clears the panel through
 * release before it tells the listener.
 */
package com.bilibili.bililive.videoliveplayer.player.core.live.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveDanmuCommand;

/** The chat list's notice strip: shows a system command's message until it is tapped away. */
public class NoticePanelLayout extends TextView {
    public interface OnDismissListener {
        void onDismiss();
    }

    public NoticePanelLayout(Context context) {
        super(context);
    }

    public NoticePanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNotice(LiveDanmuCommand command, OnDismissListener listener) {
        show(command, listener);
    }

    public void showPanel(LiveDanmuCommand command, OnDismissListener listener) {
        show(command, listener);
    }

    public void showBanner(LiveDanmuCommand command, OnDismissListener listener) {
        show(command, listener);
    }

    private void show(LiveDanmuCommand command, final OnDismissListener listener) {
        // A null command clears the text rather than failing.
        setText(command == null ? null : command.mMsg);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before onDismiss, so a notice the listener shows at once is not then wiped.
                release();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * Clears the text and removes the tap listener, so a released panel ignores taps.
     */
    public void release() {
        setText(null);
        setOnClickListener(null);
    }
}
