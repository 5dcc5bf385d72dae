package app.live.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A paged panel of items to pick (texts, images): the pages in a pager over the subclass's
 * adapter, set before init runs, and a page indicator. A pick goes to the item click listener.
 */
public class BasePanel extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(Object item);
    }

    protected ViewPager viewPager;
    protected View indicator;
    protected BasePagerAdapter adapter;
    protected CommentData.Data panelData;
    protected OnItemClickListener onItemClickListener;

    public BasePanel(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        indicator = new View(context);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (4 * getResources().getDisplayMetrics().density)));
    }

    /** The items are in: the pages are made again from them. */
    protected void hidePanel() {
        adapter.notifyDataSetChanged();
    }
}
