/*
 * List adapter for editor recommendation cards. It builds one section of view type 100, sized by
 * the item list, whose rows are CardHolders. A click on a row clears that item's new badge,
 * reports the tap and opens its link. The fragment feeds pages through updateItems and reads the
 * last item's cursor through getLastItem when paging.
 */
package app.live.ui;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bangumi.api.BangumiRecommend;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class EditorRecommendAdapter extends BaseListAdapter {

    private List<BangumiRecommend> items = new ArrayList<>();
    /**
     * Passed to the show report on each click, so the report follows the list mode the fragment
     * chose.
     */
    private boolean isFall;

    public EditorRecommendAdapter(boolean isFall) {
        this.isFall = isFall;
    }

    @Override
    protected void buildSections(SectionBuilder builder) {
        // The row count follows the item list, and view type 100 is the one createHolder
        // recognises.
        builder.addSection(
                items == null ? 0 : items.size(),
                100
        );
    }

    /**
     * With load true the page is appended after the current items; with false the list is
     * replaced, as on a refresh. The incoming list must be non-null, because addAll is called on
     * it.
     */
    public void updateItems(List<BangumiRecommend> items, boolean load) {
        if (!load) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifySectionChanged();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int list) {
        BaseViewHolder holder = null;
        // Only type 100 gets a holder; any other type returns null.
        if (list == 100) {
            holder = new CardHolder(parent, this);
        }
        return holder;
    }

    @Override
    public void bindHolder(final BaseViewHolder holder, int position, View payloads) {
        if (holder instanceof CardHolder) {
            ((CardHolder) holder).bindCard(getItem(position));

            // The bound position is captured so the click handler looks up the item it was bound
            // to.
            final int index = position;
            payloads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, EditorRecommendAdapter.class);
                    BangumiRecommend recommend = getItem(index);
                    if (recommend == null) {
                        return;
                    }
                    // Clears the flag on the model and hides the badge at once, then reports and
                    // navigates.
                    recommend.isNew = false;
                    BangumiReport.RecommendReport.reportRecommendTap(v.getContext(), recommend);
                    BangumiReport.RecommendReport.reportRecommendShowByMode(recommend, isFall);
                    ((CardHolder) holder).badgeView.setVisibility(View.GONE);
                    Router.openUri(v.getContext(), recommend.link);
                }
            });
        }
    }

    public List<BangumiRecommend> getItems() {
        return items;
    }

    public BangumiRecommend getLastItem() {
        // the last row is the footer, so the last item sits just before it
        if (getItemCount() > 1) {
            return getItem(getItemCount() - 2);
        }
        return null;
    }

    @Nullable
    public BangumiRecommend getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

}
