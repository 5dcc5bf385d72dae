/*
 * Draws a danmaku colour as a filled swatch and routes taps to a callback. The ring and the
 * opacity show whether the colour is checked and whether it is open. Setting the colour or the
 * checked state goes through refresh, so the drawing follows both.
 */
package com.bilibili.bililive.videoliveplayer.ui.live.room.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveDanmakuColor;

/**
 * A colour of the danmaku panel: a swatch of that colour, ringed when checked. A tap on an open colour (status 1)
 * checks it; a tap on a closed one is handed on as a click, for the panel to tell why.
 */
public class DanmuColorButton extends TextView implements View.OnClickListener {
    private BiliLiveDanmakuColor color;
    private OnClickCallback callback;
    private boolean checked;

    public DanmuColorButton(Context context) {
        this(context, null);
    }

    public DanmuColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setDanmakuColor(BiliLiveDanmakuColor color) {
        this.color = color;
        refresh();
    }

    public BiliLiveDanmakuColor getDanmakuColor() {
        return color;
    }

    public void setOnClickCallback(OnClickCallback callback) {
        this.callback = callback;
    }

    public void setCheckState(boolean checked) {
        this.checked = checked;
        refresh();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        // Without a colour or a callback, a tap does nothing.
        if (color == null || callback == null) {
            return;
        }
        // On an open colour that is already checked a tap does nothing, so the button never
        // unchecks itself; only setCheckState(false) clears it.
        if (color.mStatus != 1) {
            callback.onClick(this);
        } else if (!checked) {
            // The state changes before the callback runs, so the callback already sees isChecked()
            // as true.
            setCheckState(true);
            callback.onCheckStateChanged(this, true);
        }
    }

    private void refresh() {
        // Nothing is drawn until a colour is set.
        if (color == null) {
            return;
        }
        GradientDrawable swatch = new GradientDrawable();
        swatch.setColor(color.mColorValue);
        // A 6 px pink ring when checked; a zero width removes it.
        swatch.setStroke(checked ? 6 : 0, 0xFFFB7299);
        setBackground(swatch);
        // Closed colours fade to 40% opacity.
        setAlpha(color.mStatus == 1 ? 1f : 0.4f);
        setSelected(checked);
    }

    public interface OnClickCallback {
        void onClick(DanmuColorButton button);

        void onCheckStateChanged(DanmuColorButton button, boolean isChecked);
    }
}
