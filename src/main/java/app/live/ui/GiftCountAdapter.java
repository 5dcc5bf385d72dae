/*
 * Offers a list of selectable send amounts for a gift or a package, read from that object's count
 * map, whose keys are amounts and whose values are labels. setGift or setPackage rebuilds a
 * SortedList of CountItem ordered by numeric amount, marks amount "1" as selected and refreshes
 * the whole list. Tapping a row moves the single selection to that row, and getSelectedCount reads
 * the selection back. The SortedList callbacks are empty, so changes reach the RecyclerView only
 * through explicit notifyDataSetChanged calls.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBaseGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import android.support.v7.util.SortedList;

import java.util.Iterator;
import java.util.Map;

public class GiftCountAdapter extends RecyclerView.Adapter<GiftCountAdapter.CountViewHolder> {
    /**
     * Last gift or package passed to setGift or setPackage, kept even when its count map is null;
     * callers must check its type.
     */
    private Object source;
    /**
     * Kept sorted by CountComparator, so adapter positions follow ascending numeric amount.
     */
    private SortedList<GiftCountAdapter.CountItem> sortedItems = new SortedList(GiftCountAdapter.CountItem.class, new GiftCountAdapter.CountComparator());

    public GiftCountAdapter() {
    }

    private void setCounts(@NonNull Map<String, String> cm) {
        // Cleared first so a new gift or package never mixes with the previous one's amounts.
        this.sortedItems.clear();
        // Ensures amount 1 is always offered and preselected. The added item has an empty label,
        // so bindItem shows it with the icon instead of a label. Example: the map {"10": "a",
        // "99": "b"} gives rows 1, 10 and 99, with 1 selected.
        if (!cm.containsKey("1")) {
            GiftCountAdapter.CountItem key = new GiftCountAdapter.CountItem("1", "");
            key.selected = true;
            this.sortedItems.add(key);
        }

        Iterator keyIterator = cm.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key1 = (String) keyIterator.next();
            GiftCountAdapter.CountItem item = new GiftCountAdapter.CountItem(key1, cm.get(key1));
            // Map keys are unique, so only the item for amount 1 starts selected.
            if ("1".equals(key1)) {
                item.selected = true;
            }

            this.sortedItems.add(item);
        }

    }

    @Override
    public int getItemCount() {
        return this.sortedItems.size();
    }

    @Override
    public GiftCountAdapter.CountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftCountAdapter.CountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_app_view_cell_count_select, parent, false));
    }

    @Override
    public void onBindViewHolder(GiftCountAdapter.CountViewHolder holder, int position) {
        holder.bindItem(this.sortedItems.get(position));
    }

    public void setGift(@NonNull BiliLiveBaseGift gift) {
        if (gift != null) {
            this.source = gift;
            Map counts = gift.getCountMap();
            if (counts != null) {
                this.setCounts(counts);
                this.notifyDataSetChanged();
            }
        }

    }

    public void setPackage(BiliLivePackage pkg) {
        if (pkg != null) {
            this.source = pkg;
            Map counts = pkg.getCountMap();
            if (counts != null) {
                this.setCounts(counts);
                this.notifyDataSetChanged();
            }
        }

    }

    /**
     * Returns the amount of the first selected row, or 0 when no row is selected or its amount
     * isn't an integer.
     */
    public int getSelectedCount() {
        for (int i = 0; i < this.sortedItems.size(); ++i) {
            GiftCountAdapter.CountItem item = this.sortedItems.get(i);
            if (item.selected) {
                try {
                    return Integer.parseInt(item.count);
                } catch (Exception ex) {
                    return 0;
                }
            }
        }

        return 0;
    }

    public Object getSource() {
        return this.source;
    }

    static class CountItem {
        public final String count;
        public final String label;
        public boolean selected;

        public CountItem(String count, String label) {
            this.label = label;
            this.count = count;
        }
    }

    /**
     * Because areItemsTheSame returns false, SortedList never treats a new item as a replacement,
     * so items that compare equal are all kept.
     */
    static class CountComparator extends SortedList.Callback<GiftCountAdapter.CountItem> {
        private CountComparator() {
        }

        /**
         * Orders by parsed integer amount, ascending; if either amount fails to parse, the two are
         * reported equal.
         */
        public int compare(GiftCountAdapter.CountItem item1, GiftCountAdapter.CountItem item2) {
            try {
                int e = Integer.parseInt(item1.count);
                int i2 = Integer.parseInt(item2.count);
                return e - i2;
            } catch (Exception ex) {
                return 0;
            }
        }

        public boolean areContentsTheSame(GiftCountAdapter.CountItem item1, GiftCountAdapter.CountItem item2) {
            return false;
        }

        public boolean areItemsTheSame(GiftCountAdapter.CountItem item1, GiftCountAdapter.CountItem item2) {
            return false;
        }

        /**
         * Left empty; the adapter notifies RecyclerView itself after each change.
         */
        public void onInserted(int position, int count) {
        }

        public void onRemoved(int position, int count) {
        }

        public void onMoved(int position, int count) {
        }

        public void onChanged(int position, int count) {
        }
    }

    @Instrumented
    class CountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView countView;
        private View emptyMarkView;
        private TextView labelView;
        private View selectedMarkView;

        public CountViewHolder(View itemView) {
            super(itemView);
            this.labelView = (TextView) itemView.findViewById(R.id.label);
            this.countView = (TextView) itemView.findViewById(R.id.count);
            this.selectedMarkView = itemView.findViewById(R.id.selected);
            this.emptyMarkView = itemView.findViewById(R.id.icon);
        }

        public void bindItem(GiftCountAdapter.CountItem item) {
            this.labelView.setText(item.label);
            this.labelView.setSelected(item.selected);
            this.countView.setText(item.count);
            this.countView.setSelected(item.selected);
            // A row with no label shows the icon view carrying the selection state; a labelled row
            // shows the label and the separate selected mark instead. Both branches set every
            // visibility, so a recycled holder never keeps the previous row's layout.
            if (TextUtils.isEmpty(item.label)) {
                this.labelView.setVisibility(View.GONE);
                this.emptyMarkView.setVisibility(View.VISIBLE);
                this.emptyMarkView.setSelected(item.selected);
                this.selectedMarkView.setVisibility(View.GONE);
            } else {
                this.labelView.setVisibility(View.VISIBLE);
                this.selectedMarkView.setVisibility(View.VISIBLE);
                this.selectedMarkView.setSelected(item.selected);
                this.emptyMarkView.setVisibility(View.GONE);
            }

            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, GiftCountAdapter.class);
            if (v == this.itemView) {
                int position = this.getAdapterPosition();
                // getAdapterPosition is negative when the holder is no longer bound to a position,
                // and the click is ignored then.
                if (position >= 0) {
                    // Every item's flag is rewritten so that only the clicked one stays selected;
                    // the full refresh redraws both the old and the new selection.
                    for (int i = 0; i < GiftCountAdapter.this.sortedItems.size(); ++i) {
                        GiftCountAdapter.this.sortedItems.get(i).selected = i == position;
                    }

                    GiftCountAdapter.this.notifyDataSetChanged();
                }
            }

        }
    }
}
