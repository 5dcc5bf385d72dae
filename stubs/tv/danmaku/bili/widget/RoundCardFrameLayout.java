package tv.danmaku.bili.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's widget library: a card frame. It draws no shadow, so the card's
 * padding and offset are both 0.
 */
public class RoundCardFrameLayout extends FrameLayout {
    public RoundCardFrameLayout(Context context) {
        super(context);
    }

    public RoundCardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getCardPadding(Context context) {
        return 0;
    }

    public static int getCardOffset(Context context) {
        return 0;
    }

    /** The round corner is drawn by the given drawable, laid over the card. */
    public void setRoundDrawableRes(int resId) {
        setForeground(getResources().getDrawable(resId));
    }
}
