package com.bilibili.bilibililive.uibase.propstream;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.live.ui.CardItem;

/**
 * Stand-in for the maker's live widget library: the stream of combo gifts; a gift that continues a shown combo
 * (same user, gift and combo id) raises that line's count instead of adding a line.
 */
public class LiveComboPropStreamDisplayView extends LiveNoComboPropStreamDisplayView {

    public LiveComboPropStreamDisplayView(Context context) {
        super(context);
    }

    public LiveComboPropStreamDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addItem(CardItem item) {
        for (int i = 0; i < getChildCount(); i++) {
            CardItem shown = (CardItem) getChildAt(i).getTag();
            if (shown.userId == item.userId && shown.giftId == item.giftId && String.valueOf(shown.randomNum).equals(String.valueOf(item.randomNum))) {
                shown.giftNum += item.giftNum;
                ((TextView) getChildAt(i)).setText(describe(shown, shown.giftNum));
                return;
            }
        }
        super.addItem(item);
    }
}
