package app.live.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bililive.painting.api.entity.HotActivityContent;
import com.bilibili.bililive.painting.api.entity.HotActivityTag;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Row layout: a 0 header at index 0; while tags are loaded, a 1 title and a 2 tag strip at indexes
 * 1 and 2; a 3 row added before the first appended batch; then appended rows such as 99 and 100.
 * clearTags depends on indexes 1 and 2.
 */
public class HotActivityAdapter extends PaintingListAdapter {

    private List<HotActivityTag> tags;
    private boolean tagsLoaded = false;
    private int variant;
    private boolean hasEndMarker = false;
    private int appendedCount = 0;

    public HotActivityAdapter(Context context, List<PaintingListItem> items, int visibleSpans, int variant) {
        super(context, items, visibleSpans, variant);
        // The header row is always at index 0; showTags inserts after it.
        this.items.add(new PaintingListItem(0));
        tags = new ArrayList<>();
        this.variant = variant;
    }


    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.createHolder(parent, viewType);
        switch (viewType) {
            case 0:
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, HotActivityAdapter.class);
                        // Clicks are dropped unless the listener is a HotActivityListener. The
                        // clicked view's tag must be a String, or the cast throws.
                        if (listener == null || !(listener instanceof HotActivityListener))
                            return;
                        ((HotActivityListener) listener).onActivityClick((String) v.getTag());
                    }
                };
                // Which views get the listener depends on the layout getLayoutResId chose for the
                // variant.
                if (variant == 1) {
                    holder.getView(R.id.tag_main)
                            .setOnClickListener(clickListener);
                    holder.getView(R.id.tag_sub_1)
                            .setOnClickListener(clickListener);
                    holder.getView(R.id.tag_sub_2)
                            .setOnClickListener(clickListener);
                } else if (variant == 2) {
                    holder.getView(R.id.tag_main_v2)
                            .setOnClickListener(clickListener);
                    holder.getView(R.id.tag_1)
                            .setOnClickListener(clickListener);
                }
                break;
        }
        return holder;
    }

    final void onMoreClick(View v) {
        if (listener != null && listener instanceof HotActivityListener) {
            ((HotActivityListener) listener).onMoreClick();
        }
    }

    final void onTagClick(View v, int position, HotActivityTag tag) {
        if (listener != null && listener instanceof HotActivityListener) {
            ((HotActivityListener) listener).onTagClick(tag);
        }
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, int position, PaintingListItem item) {
        switch (item.getType()) {
            case 0:
                if (ThemeHelper.isDarkTheme()) {
                    if (variant == 1) {
                        holder.getView(R.id.tag_main).setAlpha(0.7f);
                        holder.getView(R.id.tag_sub_1).setAlpha(0.7f);
                        holder.getView(R.id.tag_sub_2).setAlpha(0.7f);
                    } else if (variant == 2) {
                        holder.getView(R.id.tag_main_v2).setAlpha(0.7f);
                        holder.getView(R.id.tag_1).setAlpha(0.7f);
                    }
                }
                break;
            case 1:
                holder.setImageResource(R.id.cover, R.drawable.sh_btn_icon_shaiwode)
                        .setText(R.id.tag, context.getString(R.string.sh_label_placeholder_my_painting));
                break;
            case 2:
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.hot_activity_list);
                // Built only when missing or empty, so rebinding keeps the existing inner adapter.
                // That adapter holds the tags list it was given at creation.
                if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() <= 0) {

                    HotTagAdapter adapter = new HotTagAdapter(context, tags);

                    adapter.setItemAction(new HotTagClickAdapter(this));

                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setAdapter(adapter);
                }
                break;
            case 3:
                holder.setImageResource(R.id.cover, R.drawable.ic_hot_more)
                        .setText(R.id.tag, context.getString(R.string.sh_hot_activity_more));
                if (ThemeHelper.isDarkTheme()) {
                    holder.getView(R.id.cover).setAlpha(0.7f);
                }
                break;
            case 99:
                bindItem(holder, item);
                break;
            case 100:
                holder.setOnClickListener(R.id.more_container, new HotActivityMoreListener(this));
                break;
        }
    }

    @Override
    public void setItems(List<PaintingListItem> items) {
        // Rows are managed by showTags, clearTags, appendItems and removeFooters, which rely on
        // fixed indexes, so replacing the whole list is refused.
        throw new UnsupportedOperationException();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    public static interface HotActivityListener extends PaintingListAdapter.Listener {

        void onActivityClick(String activityName);

        void onTagClick(HotActivityTag tag);

        void onMoreClick();
    }

    /**
     * Empty content is ignored and the current tags stay. Clearing first keeps showTags from
     * inserting a second pair of rows.
     */
    public void setContent(HotActivityContent content) {
        if (content == null || content.content == null || content.content.size() <= 0) {
            return;
        }
        clearTags();
        showTags(content.content);
    }

    public void showTags(List<HotActivityTag> tags) {
        if (tags == null || tags.size() <= 0) {
            return;
        }
        tagsLoaded = true;
        // Assumes the header is at index 0. Calling again without clearTags adds duplicate rows.
        items.add(1, new PaintingListItem(1));
        items.add(2, new PaintingListItem(2));
        // Kept by reference; clearTags later empties this same list in place.
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId(int viewType) {
        switch (viewType) {
            case 0:
                if (variant == 1) {
                    return R.layout.sh_card_holder_hot_activity_v1;
                } else if (variant == 2) {
                    return R.layout.sh_card_holder_hot_activity_v2;
                }
                // A header with an unknown variant gets 0.
                return 0;
            case 1:
            case 3:
                return R.layout.sh_card_holder_hot_activity_title;
            case 2:
                return R.layout.sh_card_holder_hot_activity_tags;
            case 99:
                return R.layout.sh_card_holder_painting_placeholder_2;
            case 100:
                return R.layout.sh_footer_info_flow_placeholder;
        }
        return -1;
    }

    public void clearTags() {
        if (!tagsLoaded) {
            return;
        }
        tagsLoaded = false;
        // Removes the two rows showTags put at indexes 1 and 2.
        for (int i = 0; i < 2; i++) {
            items.remove(1);
        }
        tags.clear();
        notifyDataSetChanged();
    }

    public void appendItems(List<PaintingListItem> list) {
        if (list == null || list.size() <= 0)
            return;
        // The 3 row is added once, before the first batch, and is not counted in appendedCount.
        if (!hasEndMarker) {
            items.add(new PaintingListItem(3));
            notifyItemInserted(items.size() - 1);
        }
        int insertCount = list.size();
        hasEndMarker = true;
        // A trailing 100 row is dropped so it doesn't end up between batches.
        if (items.size() > 0 && items.get(items.size() - 1)
                    .getType() == 100) {
            items.remove(items.size() - 1);
            notifyItemRemoved(items.size());
        }
        // Measured after the marker is added and a trailing 100 row dropped, so the notified range
        // covers only list. E.g. header only, first batch of 10: marker at 1, range 2..11.
        int oldSize = items.size();
        items.addAll(list);
        appendedCount += list.size();
        notifyItemRangeInserted(oldSize, insertCount);
    }

    public void refreshItems(List<PaintingListItem> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        removeFooters();
        // Old footers go first, so the marker is added again before the new rows.
        appendItems(items);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void removeFooters() {
        // Nothing to do before the first append.
        if (appendedCount <= 0) {
            return;
        }
        hasEndMarker = false;
        for (Iterator<PaintingListItem> iterator = items.iterator(); iterator.hasNext(); ) {
            PaintingListItem next = iterator.next();
            // Removes every 3, 99 and 100 row wherever it sits; the header, tag rows and appended
            // rows of other types stay.
            if (next.getType() == 3 || next.getType() == 99 || next.getType() == 100){
                iterator.remove();
            }
        }
        appendedCount = 0;
        notifyDataSetChanged();
    }

    public int getAppendedCount() {
        return appendedCount;
    }

    public int computeItemCount() {
        // Fixed rows only: header, two tag rows if loaded, marker if present. E.g. all present
        // gives 4. Appended rows are not counted.
        return 1 + (tagsLoaded ? 2 : 0) + (hasEndMarker ? 1 : 0);
    }

    public int getVariant() {
        return variant;
    }
}
