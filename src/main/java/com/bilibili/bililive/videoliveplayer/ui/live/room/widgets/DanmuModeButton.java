package com.bilibili.bililive.videoliveplayer.ui.live.room.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveDanmakuMode;

/**
 * A mode of the danmaku panel (scrolling, top), named by the mode. A tap on an open mode (status 1) checks it;
 * a tap on a closed one is handed on as a click, for the panel to tell why.
 */
public class DanmuModeButton extends TextView implements View.OnClickListener {
    private BiliLiveDanmakuMode mode;
    private OnClickCallback callback;
    private boolean checked;

    public DanmuModeButton(Context context) {
        this(context, null);
    }

    public DanmuModeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setDanmukuMode(BiliLiveDanmakuMode mode) {
        this.mode = mode;
        setText(mode == null ? null : mode.mName);
        setAlpha(mode != null && mode.mStatus == 1 ? 1f : 0.4f);
    }

    public BiliLiveDanmakuMode getMode() {
        return mode;
    }

    public void setOnClickCallback(OnClickCallback callback) {
        this.callback = callback;
    }

    public void setCheckState(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        if (mode == null || callback == null) {
            return;
        }
        if (mode.mStatus != 1) {
            callback.onClick(this);
        } else if (!checked) {
            setCheckState(true);
            callback.onCheckStateChanged(this, true);
        }
    }

    public interface OnClickCallback {
        void onClick(DanmuModeButton button);

        void onCheckStateChanged(DanmuModeButton button, boolean isChecked);
    }
}
