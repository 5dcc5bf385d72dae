package com.bilibili.bilibililive.uibase.propstream;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.live.ui.CardItem;

/**
 * Stand-in for the maker's live widget library: the stream of gifts sent in the room, one line each
 * ("user giftName xN"), newest last, at most the set number of lines (the oldest leaves first).
 */
public class LiveNoComboPropStreamDisplayView extends LinearLayout {
    private int maxItemCount = 2;

    public LiveNoComboPropStreamDisplayView(Context context) {
        this(context, null);
    }

    public LiveNoComboPropStreamDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMaxItemCount(int count) {
        this.maxItemCount = count;
        trim();
    }

    public void addItem(CardItem item) {
        TextView line = new TextView(getContext());
        line.setTag(item);
        line.setText(describe(item, item.giftNum));
        addView(line);
        trim();
    }

    public void clearItems() {
        removeAllViews();
    }

    static String describe(CardItem item, int count) {
        return item.userName + " " + item.giftName + " x" + count;
    }

    private void trim() {
        while (getChildCount() > maxItemCount) {
            removeViewAt(0);
        }
    }
}
