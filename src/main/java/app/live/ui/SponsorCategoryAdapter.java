/*
 * Holds a list of season entries and shows each one as a grid card in a single section of view
 * type 100. setData either replaces the list or appends to it, depending on the loadmore flag and
 * on whether the sort type changed, and it does not notify the adapter; clearData empties the list
 * and does notify. bindItem picks the caption from the sort type, the episode text from the
 * entry's fields, and stores the entry as the item view's tag. The click listener reads that tag
 * back to open the season page.
 */
package app.live.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiCategoryIndex;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class SponsorCategoryAdapter extends BaseListAdapter {
    /**
     * Rows in arrival order; later pages are appended after earlier ones.
     */
    List<BangumiCategoryIndex.Bangumi> categoryList = new ArrayList<>();
    /**
     * The fragment passes its filter id here, so in practice this is 1, 2 or 3.
     */
    private int sortType = 1;

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return CategoryItemHolder.create(parent, this);
    }

    @Override
    public void bindHolder(BaseViewHolder viewHolder, int position, View itemView) {
        if (viewHolder instanceof CategoryItemHolder) {
            CategoryItemHolder categoryItemHolder = (CategoryItemHolder) viewHolder;
            categoryItemHolder.bindItem(sortType, categoryList.get(viewHolder.getAdapterPosition()));
        }
    }

    @Override
    protected void buildSections(SectionBuilder builder) {
        // One section only, and every row uses type 100, which the span lookup and the item
        // decoration treat as a one-column card.
        builder.addSection(categoryList.size(), 100);
    }

    //填入数据
    public void setData(int sortType, List<BangumiCategoryIndex.Bangumi> dataList, boolean loadmore) {
        //刷新的初始化
        if (!loadmore || this.sortType != sortType) {
            // Appending is allowed only within the same sort type: for example, stored 1 and
            // incoming 2 clears the list even when loadmore is true, so cards from different sorts
            // never mix.
            categoryList.clear();
        }
        // A null or empty page adds nothing, but any clear above has already happened.
        if (dataList != null && !dataList.isEmpty()) {
            categoryList.addAll(dataList);
        }
        // Stored after the comparison above, so that comparison sees the previous value.
        this.sortType = sortType;
    }

    public void clearData() {
        categoryList.clear();
        notifyDataChanged();
    }

    @Override
    public void bindItemListeners(BaseViewHolder baseViewHolder) {
        if (baseViewHolder instanceof CategoryItemHolder) {
            ((CategoryItemHolder) baseViewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, SponsorCategoryAdapter.class);
                    // The tag is set at the end of bindItem; a view that has never been bound has
                    // no entry, and the click does nothing.
                    if (v.getTag() instanceof BangumiCategoryIndex.Bangumi) {
                        BangumiCategoryIndex.Bangumi season = (BangumiCategoryIndex.Bangumi) v.getTag();
                        Router.openAvidPage(v.getContext(), season.seasonId, 17);
                    }
                }
            });
        }
    }

    public static class CategoryItemHolder extends BaseViewHolder {
        private TextView timeView;
        private TextView titleView;
        private TextView updateView;
        private ImageView coverView;

        public CategoryItemHolder(View itemView, AdapterHost adapterHost) {
            super(itemView, adapterHost);
            timeView = (TextView) itemView.findViewById(R.id.time);
            titleView = (TextView) itemView.findViewById(R.id.title);
            updateView = (TextView) itemView.findViewById(R.id.update);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
        }

        public static CategoryItemHolder create(ViewGroup parent, AdapterHost host) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_category, parent, false);
            return new CategoryItemHolder(root, host);
        }

        private void bindItem(int sortType, BangumiCategoryIndex.Bangumi bangumi) {
            if (bangumi == null) {
                return;
            }
            // The cover is loaded first, so it is set even when later fields produce an empty
            // caption.
            BangumiUtils.loadThumbnail(itemView.getContext(), coverView, bangumi.cover);
            String timeTip = "";
            if (sortType == 1) {
                // Sort 1 shows the favourites count, with "0" passed as the formatter's fallback.
                timeTip = NumberFormatter.formatStringCountOr(bangumi.favorites, "0") + itemView.getResources().getString(R.string.bangumi_sponsor_recommend_favorites);
            } else if (sortType == 2) {
                // updateTime is multiplied by 1000L, a long, to turn seconds into milliseconds
                // without overflowing int arithmetic.
                timeTip = TimeUtils2.formatRelativeToNow(bangumi.updateTime * 1000L) + itemView.getResources().getString(R.string.bangumi_sponsor_recommend_updatetime);
            } else {
                // Any other sort uses the publish time; a pubTime of 0 or less leaves the caption
                // empty.
                if (bangumi.pubTime > 0) {
                    timeTip = TimeUtils2.formatRelativeToNow(bangumi.pubTime * 1000L) + itemView.getResources().getString(R.string.bangumi_sponsor_recommend_pubtime);
                }
            }
            timeView.setText(timeTip);
            titleView.setText(bangumi.title);
            timeView.setVisibility(View.VISIBLE);
            //判断更新了多少集
            String update = String.format(itemView.getResources().getString(R.string.bangumi_sponsor_recommend_newest), bangumi.newestIndex);
            //是否是-1
            if (bangumi.newestIndex.equalsIgnoreCase("-1")) {
                // A newest index of "-1" means no episode number to show; the text then depends on
                // whether the publish time, in milliseconds, is already past.
                update = System.currentTimeMillis() > bangumi.pubTime * 1000L ? itemView.getResources().getString(R.string.bangumi_sponsor_recommend_newest_play) : itemView.getResources().getString(R.string.bangumi_sponsor_recommend_newest_first);
                // Under the update-time sort, these entries hide the caption; INVISIBLE keeps its
                // space, so card heights stay aligned.
                if (sortType == 2) {
                    timeView.setText("");
                    timeView.setVisibility(View.INVISIBLE);
                }
            } else {
                // A value of 2 switches to the finished text with the total episode count,
                // overriding the newest-index format built above.
                if (bangumi.isFinish == 2) {
                    update = String.format(itemView.getResources().getString(R.string.bangumi_sponsor_recommend_countsfinish), bangumi.totalCount);
                } else {
                    // Only an index made purely of digits, such as "12", uses the counts-now text;
                    // something like "SP" keeps the generic newest format.
                    if (TextUtils.isDigitsOnly(bangumi.newestIndex.trim())) {
                        update = String.format(itemView.getResources().getString(R.string.bangumi_sponsor_recommend_countsnow), bangumi.newestIndex);
                    }
                }
            }
            updateView.setText(update);
            // Read back by the click listener in bindItemListeners.
            itemView.setTag(bangumi);
        }
    }
}
