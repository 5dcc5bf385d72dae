/*
 * Appends a space and the count to a tab's text, remembering the count per index so that hiding
 * trims exactly that suffix off again.
 */
package tv.danmaku.bili.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the maker's widget library: a tab strip that keeps a message count (badge) per tab.
 */
public class MsgCountPagerSlidingTabStrip extends PagerSlidingTabStrip {
    private final SparseIntArray counts = new SparseIntArray();

    public MsgCountPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public MsgCountPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the count after the tab's title. */
    public void showMsgCount(int index, int count) {
        hideMsgCount(index);
        TextView tab = tabAt(index);
        if (tab != null) {
            counts.put(index, count);
            tab.append(" " + count);
        }
    }

    public void hideMsgCount(int index) {
        TextView tab = tabAt(index);
        int count = counts.get(index, -1);
        if (tab != null && count >= 0) {
            CharSequence text = tab.getText();
            tab.setText(text.subSequence(0, text.length() - (" " + count).length()));
        }
        counts.delete(index);
    }

    private TextView tabAt(int index) {
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        View tab = index >= 0 && index < tabs.getChildCount() ? tabs.getChildAt(index) : null;
        return tab instanceof TextView ? (TextView) tab : null;
    }
}
