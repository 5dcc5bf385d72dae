package com.bilibili.bililive.im.conversation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The stack of cards over a conversation: a card taken away leaves it. */
public class DragFrameLayout extends FrameLayout {
    public DragFrameLayout(Context context) {
        super(context);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeCardAt(int index) {
        if (index >= 0 && index < getChildCount()) {
            removeViewAt(index);
        }
    }
}
