package com.bilibili.bililive.videoliveplayer.player.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A row of danmaku options of which one is chosen: a tap on a child selects it alone and tells the listener. */
public class SingleChoiceDanmakuOptionsLayout extends LinearLayout {
    public interface OnSingleChoiceListener {
        void onChoiceSelected(View child);
    }

    private OnSingleChoiceListener listener;

    public SingleChoiceDanmakuOptionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSingleChoiceListener(OnSingleChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(v);
                    if (listener != null) {
                        listener.onChoiceSelected(v);
                    }
                }
            });
        }
    }

    /** Selects this child and no other. */
    protected void choose(View chosen) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == chosen);
        }
    }
}
