/*
 * Adapter for waterfall pages that appends new pages in place and maps view types to layouts.
 */
package app.live.ui;

import android.content.Context;

import java.util.List;

public class WaterfallAdapter extends PaintingListAdapter {

    public WaterfallAdapter(Context context, List<PaintingListItem> data, int spanCount, int pageType) {
        super(context, data, spanCount, pageType);
    }

    /** Adds a page of paintings after those shown. */
    public void addData(List<PaintingListItem> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Inserts after the current last item: with 20 shown and 20 new, it notifies the range
        // starting at 20 with count 20, and existing rows are not rebound.
        int start = items.size();
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public int getLayoutResId(int type) {
        switch (type) {
            case 99:
                return R.layout.bili_live_painting_list_item_wx_rank;
            case 100:
                return R.layout.bili_app_list_item_trending_title;
            default:
                return -1;
        }
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, int position, PaintingListItem item) {
        // Only type 99 rows are bound; type 100 rows keep their inflated layout as is.
        switch (item.getType()) {
            case 99:
                bindItem(holder, item);
                break;
        }
    }
}
