/*
 * Shows a list of BangumiBriefPlus entries as one section of a BaseListAdapter. Each row is a
 * BriefViewHolder that inflates a layout, finds six child views once, and fills them from one
 * entry in bind. appendItems either replaces or extends the list without notifying anyone.
 * clearItems empties the list and calls notifyDataChanged.
 */
package app.live.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiBriefPlus;

import java.util.ArrayList;
import java.util.List;

public class BangumiBriefAdapter extends BaseListAdapter {
    @Override
    protected void buildSections(SectionBuilder builder) {
        // The section length is read from items each time sections are built, so changes to items
        // show only after the sections are rebuilt.
        builder.addSection(items.size(), 100);
    }

    List<BangumiBriefPlus> items;

    public BangumiBriefAdapter() {
        items = new ArrayList<>();
    }

    /**
     * Null or empty input returns at once, so a replacing call (append false) with an empty list
     * keeps the old items instead of clearing them; unlike clearItems, no change notification is
     * sent here.
     */
    public void appendItems(List<BangumiBriefPlus> papers, boolean append) {
        if (papers == null || papers.isEmpty()) {
            return;
        }
        if (!append) {
            items.clear();
        }
        items.addAll(papers);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return BriefViewHolder.create(parent, this);
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int sectionIndex, View view) {
        if (holder instanceof BriefViewHolder) {
            BriefViewHolder viewHolder = (BriefViewHolder) holder;
            // The holder position is used directly as an index into items, which holds because the
            // adapter builds exactly one section.
            viewHolder.bind(items.get(viewHolder.getPosition()));
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataChanged();
    }

    static public class BriefViewHolder extends BaseViewHolder {
        ImageView cover;
        TextView title;
        TextView introduction;
        TextView subtitle;
        TextView favourites;
        TextView pubTime;

        public BriefViewHolder(View view, AdapterHost host) {
            super(view, host);
            cover = BangumiUtils.findChildView(view, 2131297058);
            title = BangumiUtils.findChildView(view, 2131300240);
            introduction = BangumiUtils.findChildView(view, 2131297561);
            subtitle = BangumiUtils.findChildView(view, 2131298653);

            favourites = BangumiUtils.findChildView(view, 2131297582);
            pubTime = BangumiUtils.findChildView(view, 2131299135);

        }

        public static BriefViewHolder create(ViewGroup parent, AdapterHost host) {
            return new BriefViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131427462, parent, false),
                    host);
        }

        private void bind(BangumiBriefPlus data) {
            if (data == null) return;

            // Each field is set on every bind, so a recycled row never keeps values from the entry
            // it showed before.
            BangumiUtils.loadThumbnail(itemView.getContext(), cover, data.cover);

            title.setText(data.title);
            introduction.setText(data.introduction);
            subtitle.setText(BangumiUtils.getBriefPlusStatus(data));

            String displayForFavourite = NumberFormatter.formatIntCountOr(data.favouritesOld, "0");
            favourites.setText(displayForFavourite + "");

            // Keeps at most the first eight characters and then drops the first two hyphens, e.g.
            // "2017-04-01" becomes "2017-04-" and then "201704"; a null or empty pubTime blanks
            // the view so a recycled row shows no stale date.
            if (!TextUtils.isEmpty(data.pubTime)) {
                String pub = data.pubTime.substring(0, Math.min(8, data.pubTime.length())).replaceFirst("-", "")
                        .replaceFirst("-", "");
                pubTime.setText(pub);
            }
            else {
                pubTime.setText("");
            }
            // The row view carries the entry it shows as its tag.
            itemView.setTag(data);
        }
    }

}
