/*
 * Keeps a growing list of bangumi entries and renders each one as a card through
 * BangumiViewHolder. setData either replaces or extends the list and records a page mode and a
 * finished flag. bindHolder hands both values, with the item's index, to the holder's bind. There
 * the page mode picks the subtitle text and the finished flag decides whether the first three rows
 * show a rank marker. setData does not notify the adapter, unlike clear, so whoever calls it has
 * to trigger the refresh afterwards.
 */
package app.live.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiCategoryIndex;

import java.util.ArrayList;
import java.util.List;

public class BangumiCategoryIndexAdapter extends BaseListAdapter {
    /**
     * One entry per row; a holder's position indexes straight into this list.
     */
    List<BangumiCategoryIndex.Bangumi> items = new ArrayList<>();
    /**
     * bind treats this as a mode rather than a count: 1 selects the favorites subtitle, 0 the
     * update-time subtitle, and any other value the publish-time subtitle.
     */
    private int page = 0;
    /**
     * When true, rows 0 to 2 get rank markers 1 to 3 in bind.
     */
    private boolean finished;

    @Override
    protected void buildSections(SectionBuilder sectionBuilder) {
        // The section size comes from the current item count, so it follows whatever setData or
        // clear last left in the list.
        sectionBuilder.setup(this.items.size(), 100);
    }

    public void setData(List<BangumiCategoryIndex.Bangumi> bangumis, boolean reset, int page, boolean finished) {
        // reset true replaces the list; false appends, which is how later pages extend earlier
        // ones.
        if (reset) {
            this.items.clear();
        }

        // A null or empty batch leaves the list as it is, but page and finished below are still
        // overwritten.
        if (bangumis != null && !bangumis.isEmpty()) {
            this.items.addAll(bangumis);
        }

        this.page = page;
        this.finished = finished;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return BangumiCategoryIndexAdapter.BangumiViewHolder.create(parent, this);
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position, View section) {
        if (holder instanceof BangumiCategoryIndexAdapter.BangumiViewHolder) {
            // The holder's own position, not the position argument, is used both to fetch the item
            // and as the rank index passed to bind.
            int p = holder.getPosition();
            BangumiCategoryIndexAdapter.BangumiViewHolder vh = (BangumiCategoryIndexAdapter.BangumiViewHolder)holder;
            BangumiCategoryIndex.Bangumi bangumi = this.items.get(p);
            vh.bind(this.page, this.finished, p, bangumi);
        }

    }

    /**
     * Unlike setData, this notifies the adapter itself.
     */
    public void clear() {
        this.items.clear();
        this.notifyDataChanged();
    }

    public int getBangumiCount() {
        return this.items.size();
    }

    public static class BangumiViewHolder extends BaseViewHolder {
        private TextView subtitleView;
        private ImageView coverView;
        private TextView statusView;
        private TextView titleView;
        private TextView badgeView;
        View rankLayout;
        ImageView rankIcon;
        TextView rankText;

        /**
         * Each child view is looked up once here, so bind only sets content on cached references.
         */
        public BangumiViewHolder(View holderView, AdapterHost host) {
            super(holderView, host);
            this.subtitleView = (TextView)BangumiUtils.findChildView(holderView, 2131300122);
            this.titleView = (TextView)BangumiUtils.findChildView(holderView, 2131300240);
            this.statusView = (TextView)BangumiUtils.findChildView(holderView, 2131300531);
            this.coverView = (ImageView)BangumiUtils.findChildView(holderView, 2131297058);
            this.badgeView = (TextView)BangumiUtils.findChildView(holderView, 2131296513);
            this.rankLayout = BangumiUtils.findChildView(holderView, 2131298242);
            this.rankIcon = (ImageView)BangumiUtils.findChildView(holderView, 2131298156);
            this.rankText = (TextView)BangumiUtils.findChildView(holderView, 2131300439);
        }

        public static BangumiCategoryIndexAdapter.BangumiViewHolder create(ViewGroup parent, AdapterHost host) {
            // attachToRoot is false because the list attaches the row itself; the inflater only
            // uses the parent for layout params.
            return new BangumiCategoryIndexAdapter.BangumiViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131427459, parent, false), host);
        }

        private void bind(int page, boolean finished, int position, BangumiCategoryIndex.Bangumi bangumi) {
            // A null item leaves whatever the recycled view showed before, including its tag.
            if (bangumi != null) {
                BangumiUtils.loadThumbnail(this.itemView.getContext(), this.coverView, bangumi.cover);
                // Stays empty when the mode is neither 0 nor 1 and pubTime is not positive.
                String subtitle = "";
                if (page == 1) {
                    subtitle = NumberFormatter.formatStringCountOr(bangumi.favorites, "0") + this.itemView.getResources().getString(2131690055);
                } else if (page == 0) {
                    // The timestamps are in seconds; multiplying by the long literal 1000L makes
                    // the product a long millisecond value, e.g. 1500000000 becomes 1500000000000.
                    subtitle = TimeUtils2.formatRelativeToNow(bangumi.updateTime * 1000L) + this.itemView.getResources().getString(2131690056);
                } else if (bangumi.pubTime > 0L) {
                    subtitle = TimeUtils2.formatRelativeToNow(bangumi.pubTime * 1000L) + this.itemView.getResources().getString(2131690054);
                }

                this.subtitleView.setText(subtitle);
                this.titleView.setText(bangumi.title);
                // Visibility is reset on every bind because the "-1" branch below can hide the
                // subtitle, and recycled views would otherwise keep it hidden.
                this.subtitleView.setVisibility(View.VISIBLE);
                // This is the default status; the branches below may replace it.
                String status = String.format(this.itemView.getResources().getString(2131690048), bangumi.newestIndex);
                // A newestIndex of "-1" switches to comparing the publish time with the current
                // clock instead of showing an episode index.
                if (bangumi.newestIndex.equalsIgnoreCase("-1")) {
                    if (System.currentTimeMillis() > bangumi.pubTime * 1000L) {
                        status = this.itemView.getResources().getString(2131690051);
                    } else {
                        status = this.itemView.getResources().getString(2131690047);
                        if (page == 0) {
                            this.subtitleView.setText("");
                            this.subtitleView.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (bangumi.isFinish == 2) {
                    // Only reached when newestIndex is not "-1"; an isFinish value of 2 shows the
                    // total episode count instead of the newest index.
                    status = String.format(this.itemView.getResources().getString(2131690049), bangumi.totalCount);
                } else if (TextUtils.isDigitsOnly(bangumi.newestIndex.trim())) {
                    // Only an index made entirely of digits after trimming gets this format; e.g.
                    // " 12 " does, while a non-numeric index keeps the default from above.
                    status = String.format(this.itemView.getResources().getString(2131690050), bangumi.newestIndex);
                }

                this.statusView.setText(status);
                BadgeBinder.bind(this.badgeView, bangumi);
                // Hidden first on every bind so a recycled view does not keep a rank from its
                // previous position.
                this.rankLayout.setVisibility(View.INVISIBLE);
                // Positions 0, 1 and 2 show ranks 1, 2 and 3, and only once the list is marked
                // finished.
                if (finished && position < 3) {
                    this.rankLayout.setVisibility(View.VISIBLE);
                    this.rankText.setText(String.valueOf(position + 1));
                    // rank icons are looked up by name with the 1-based rank appended
                    int top3Resid = this.itemView.getResources().getIdentifier(StringDecoder.decode(new byte[0]) + (position + 1), StringDecoder.decode(new byte[0]), this.itemView.getContext().getPackageName());
                    this.rankIcon.setImageResource(top3Resid);
                }

                // The item is stored on the view so click handlers can read it back from the view.
                this.itemView.setTag(bangumi);
            }

        }
    }
}
