/*
 * RecyclerView adapter that lays a list of sections end to end and answers each row query by
 * finding the section that owns the row. setItems copies the sections and rebuilds a flat index
 * with one entry per row, and gives each section its start position. Item count, view type,
 * binding and ids all read through that index. Sections whose counts change need rebuildIndex or
 * rebuildIndexAndNotify called again, because the index does not refresh on its own.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.android.log.BLog;

public abstract class SectionedAdapter<VH extends SectionedAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Sections in display order. The adapter owns this list and copies the caller's list into it.
     */
    private List<SectionItem> items = new ArrayList<SectionItem>();
    /**
     * One entry per visible row, each pointing at the section that owns that row.
     */
    private IndexedList<SectionItem> index = new IndexedList<SectionItem>();

    @Override
    public final int getItemCount() {
        return index.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        SectionItem item = getItem(position);
        if (item != null) {
            // The section receives the flat adapter position, not a section-relative one; it can
            // convert it with getRelativePosition.
            holder.bind(item.getItem(position));
        }
    }

    public final void setItems(List<? extends SectionItem> items) {
        this.items.clear();
        this.index.clear();
        this.items.addAll(items);
        rebuildIndex();
    }

    public void onDataChanged(boolean notifyDataSetChanged) {
    }

    @Override
    public int getItemViewType(int position) {
        SectionItem item = getItem(position);
        if (item == null) {
            // Rows with no owning section fall back to view type 0.
            return 0;
        }
        return item.getViewType(position);
    }

    public final SectionItem getItem(int position) {
        return index.get(position);
    }

    protected final void rebuildIndex() {
        rebuildIndexAndNotify(true);
    }

    protected final void rebuildIndexAndNotify(boolean notifyDataSetChanged) {
        index.clear();
        // j is the running start position. With sections of 3 and 2 rows, the first gets position
        // 0 and rows 0 to 2, and the second gets 3 and rows 3 to 4, for five rows in total. A
        // section with count 0 still gets a position but adds no rows.
        int j = 0;
        for (SectionItem item : items) {
            item.setPosition(j);
            int count = item.getCount();
            for (int i = 0; i < count; i++) {
                index.add(j + i, item);
            }
            j += count;
        }
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Data still held when the object is collected is logged and then released.
        if (index.size() > 0 || items.size() > 0) {
            BLog.i(StringDecoder.decode((new byte[]{})),
                    this + StringDecoder.decode((new byte[]{})));
            release();
        }
        super.finalize();
    }

    public void release() {
        clearItems();
    }

    public final void clearItems() {
        // Clears without notifying, so callers must notify the RecyclerView themselves.
        index.clear();
        items.clear();
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Object data);
    }

    @Override
    public long getItemId(int position) {
        // Without stable ids the base adapter's id is used and the sections are not asked.
        if (!hasStableIds()) {
            return super.getItemId(position);
        }
        SectionItem item = getItem(position);
        if (item != null) {
            return item.getItemId(position);
        }
        return super.getItemId(position);
    }
}
