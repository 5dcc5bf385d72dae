/*
 * Turns a list of followed seasons into one BaseListAdapter section of cards, each filled in by
 * BiliBangumiSeasonHolder. addSeasons replaces or extends the list without notifying, so callers
 * trigger the redraw, and the SeasonDatabase given at construction decides for each card whether
 * the update flag shows.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.BiliBangumiSeason;

import java.util.ArrayList;
import java.util.List;

public class BiliBangumiSeasonAdapter extends BaseListAdapter {
    private List<BiliBangumiSeason> seasons;
    /**
     * Asked through hasUpdate in bind, and only for seasons that are not finished.
     */
    private SeasonDatabase callback;

    public BiliBangumiSeasonAdapter(SeasonDatabase callback) {
        this.callback = callback;
        seasons = new ArrayList<>();
    }

    @Override
    protected void buildSections(SectionBuilder builder) {
        // One section with one row per season, all of view type 100.
        builder.addSection(seasons.size(), 100);
    }

    /**
     * append false clears first, so a null or empty list with append false leaves the adapter
     * empty, while with append true it changes nothing.
     */
    public void addSeasons(List<BiliBangumiSeason> seasons, boolean append) {
        if (append == false) {
            this.seasons.clear();
        }
        if (seasons == null || seasons.isEmpty()) {
            return;
        }
        this.seasons.addAll(seasons);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return BiliBangumiSeasonHolder.create(parent, this);
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position, View payload) {
        if (holder instanceof BiliBangumiSeasonHolder) {
            BiliBangumiSeasonHolder seasonHolder = (BiliBangumiSeasonHolder) holder;
            // Indexes seasons by the holder's current adapter position rather than the position
            // argument.
            int pos = holder.getAdapterPosition();
            seasonHolder.bind(seasons.get(pos), callback);
        }
    }

    public static class BiliBangumiSeasonHolder extends BaseViewHolder {

        ImageView coverView;
        ImageView flagView;
        TextView statusView;
        TextView ratingView;
        TextView titleView;
        TextView lastEpView;

        public BiliBangumiSeasonHolder(View itemView, AdapterHost host) {
            super(itemView, host);
            coverView = (ImageView) BangumiUtils.findChildView(itemView, R.id.cover);
            flagView = (ImageView) BangumiUtils.findChildView(itemView, R.id.flag);
            statusView = (TextView) BangumiUtils.findChildView(itemView, R.id.badge);
            titleView = (TextView) BangumiUtils.findChildView(itemView, R.id.title);
            lastEpView = (TextView) BangumiUtils.findChildView(itemView, R.id.last_episode);
            ratingView = (TextView) BangumiUtils.findChildView(itemView, 2131298653);
        }

        public static BiliBangumiSeasonHolder create(ViewGroup parent, AdapterHost host) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bangumi_item_follow, parent, false);
            return new BiliBangumiSeasonHolder(view, host);
        }

        /**
         * Null cards are skipped. Flag visibility and rating colour are reset on every bind
         * because holders are reused: the flag starts hidden and the rating text in the theme
         * colour, and both change to the update colour only for an unfinished season that
         * callback.hasUpdate reports.
         */
        private void bind(BiliBangumiSeason bangumiCard, SeasonDatabase callback) {
            if (bangumiCard == null) {
                return;
            }
            Context context = itemView.getContext();
            BangumiUtils.loadThumbnail(context, coverView, bangumiCard.mCover);
            titleView.setText(bangumiCard.mTitle);
            BiliBangumiSeason.UserSeason season = bangumiCard.mUserSeason;
            // Shows the last-watched episode text when the user season has one, and otherwise the
            // none-watched string.
            if (season != null && !TextUtils.isEmpty(season.mLastEpIndex)) {
                lastEpView.setText(BangumiUtils.getEpisodeText(context, season.mLastEpIndex, true));
            } else {
                lastEpView.setText(R.string.bangumi_season_follow_none_watch);
            }
            ratingView.setTextColor(context.getResources().getColor(R.color.daynight_color_text_theme));
            ratingView.setText(BangumiUtils.getSeasonTotalText(bangumiCard, true));
            flagView.setVisibility(View.GONE);
            // if not finished, check if has update
            if (!bangumiCard.mIsFinished && callback.hasUpdate(bangumiCard)) {
                flagView.setVisibility(View.VISIBLE);
                flagView.setBackgroundColor(ColorUtils3.getColor(context, R.color.daynight_color_text_update));
                ratingView.setTextColor(ColorUtils3.getColor(context, R.color.daynight_color_text_update));
            }
            // When bindStatus reports that it showed a status badge, the badge wins and the update
            // flag is hidden again.
            if (BadgeBinder.bindStatus(statusView, bangumiCard.seasonStatus, bangumiCard.badge)) {
                // 状态存在则关注状态不存在
                flagView.setVisibility(View.GONE);
            }
            itemView.setTag(bangumiCard);
        }
    }
}
