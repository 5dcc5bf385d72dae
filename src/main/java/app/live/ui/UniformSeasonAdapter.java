/*
 * Holds the seasons for BangumiCinemaMineFragment's follow list as one BaseListAdapter section,
 * with a second index by seasonId so removeSeason can find an entry by key. addSeasons fills both
 * collections and UniformSeasonHolder.bind turns each season into a card. Each card shows the type
 * and areas, then either the publish time for a season that has not started, or the progress and,
 * in mode 2, a newest-episode line. bind tags each item view with its season, which the fragment's
 * click handler reads back.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.uniform.BangumiUniformSimpleSeason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UniformSeasonAdapter extends BaseListAdapter {
    private List<BangumiUniformSimpleSeason> seasons;
    /**
     * Keyed by seasonId; every add puts into it, while the clear done by addSeasons with append
     * false touches only the list.
     */
    private HashMap<String, BangumiUniformSimpleSeason> seasonsById;

    public UniformSeasonAdapter() {
        seasons = new ArrayList<>();
        seasonsById = new HashMap<>();
    }

    @Override
    protected void buildSections(SectionBuilder builder) {
        builder.addSection(seasons.size(), 100);
    }

    /**
     * Takes the season out of the map by key, removes that same object from the list, then
     * redraws.
     */
    public void removeSeason(String name) {
        BangumiUniformSimpleSeason season = seasonsById.remove(name);
        seasons.remove(season);
        notifyDataChanged();
    }

    /**
     * append false clears the list before the null check, so a refresh that returns nothing
     * empties it. A later season with the same seasonId replaces the map entry but is still
     * appended to the list.
     */
    public void addSeasons(List<BangumiUniformSimpleSeason> seasons, boolean append) {
        if (append == false) {
            this.seasons.clear();
        }
        if (seasons == null || seasons.isEmpty()) {
            return;
        }
        for (BangumiUniformSimpleSeason season : seasons) {
            this.seasonsById.put(season.seasonId, season);
            this.seasons.add(season);
        }
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return UniformSeasonHolder.create(parent, this);
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position, View payload) {
        if (holder instanceof UniformSeasonHolder) {
            UniformSeasonHolder seasonHolder = (UniformSeasonHolder) holder;
            // Indexes by the holder's current adapter position instead of the position argument.
            int pos = holder.getAdapterPosition();
            seasonHolder.bind(seasons.get(pos));
        }
    }

    public static class UniformSeasonHolder extends BaseViewHolder {

        ImageView coverView;
        TextView badgeView;
        TextView titleView;
        TextView areaView;
        TextView newestEpView;
        TextView progressView;
        TextView pubTimeView;

        public UniformSeasonHolder(View itemView, AdapterHost host) {
            super(itemView, host);
            coverView = (ImageView) BangumiUtils.findChildView(itemView, R.id.cover);
            badgeView = (TextView) BangumiUtils.findChildView(itemView, R.id.badge);
            titleView = (TextView) BangumiUtils.findChildView(itemView, R.id.title);
            areaView = (TextView) BangumiUtils.findChildView(itemView, R.id.area);
            newestEpView = (TextView) BangumiUtils.findChildView(itemView, R.id.new_episode);
            progressView = (TextView) BangumiUtils.findChildView(itemView, 2131300732);
            pubTimeView = (TextView) BangumiUtils.findChildView(itemView, R.id.season_pub_time);
        }

        public static UniformSeasonHolder create(ViewGroup parent, AdapterHost host) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bangumi_item_uniform_season, parent, false);
            return new UniformSeasonHolder(view, host);
        }

        private void bind(BangumiUniformSimpleSeason bangumiCard) {
            if (bangumiCard == null) {
                return;
            }
            Context context = itemView.getContext();
            BangumiUtils.loadThumbnail(context, coverView, bangumiCard.cover);
            BadgeBinder.bind(badgeView, bangumiCard);
            titleView.setText(bangumiCard.title);
            // Builds the area line from the type name, adding " | " and the areas only when a type
            // name exists; for example type Movie with the single area Japan gives "Movie |
            // Japan". With no type name the areas are ignored and the view is hidden.
            final StringBuilder areaAndType = new StringBuilder();
            if (!TextUtils.isEmpty(bangumiCard.seasonTypeName)) {
                areaAndType.append(bangumiCard.seasonTypeName);
            }
            if ((areaAndType.length() != 0) && bangumiCard.areas != null && !bangumiCard.areas.isEmpty()) {
                for (int i = 0; i < bangumiCard.areas.size(); i++) {
                    if (i == 0) {
                        areaAndType.append(" | ").append(bangumiCard.areas.get(i).name);
                    } else {
                        areaAndType.append("").append(bangumiCard.areas.get(i).name);
                    }
                }
            }
            areaView.setText(areaAndType);
            areaView.setVisibility(areaAndType.length() == 0 ? View.GONE : View.VISIBLE);
            // A season that has not started shows only its publish-time text.
            if (!bangumiCard.isStarted) {
                // 未开播状态，必显示pub time
                newestEpView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                pubTimeView.setVisibility(View.VISIBLE);
                pubTimeView.setText(bangumiCard.pubTimeShow + "");
            } else {
                // A started season always shows its progress; the newest-episode line can appear
                // only in mode 2.
                boolean showNewest = false;
                progressView.setVisibility(View.VISIBLE);
                pubTimeView.setVisibility(View.GONE);
                if (bangumiCard.mode == 2) {
                    // A finished season always shows the line; a totalCount other than -1 becomes
                    // its text in the theme colour, while -1 leaves the text and colour as they
                    // were.
                    if (bangumiCard.isFinish) {
                        if (bangumiCard.totalCount == -1) {
                            showNewest = true;
                        } else {
                            showNewest = true;
                            newestEpView.setText("" + bangumiCard.totalCount + "");
                            newestEpView.setTextColor(ColorUtils3.getColor(context, R.color.daynight_color_text_theme));
                        }
                    } else {
                        // An ongoing season shows the line only when newestEpIndex is set, in the
                        // theme colour once the user has watched the newest episode and in the
                        // update colour otherwise.
                        showNewest = !TextUtils.isEmpty(bangumiCard.newestEpIndex);
                        newestEpView.setText(BangumiUtils.formatIndexText(bangumiCard.newestEpIndex, true));
                        newestEpView.setTextColor(bangumiCard.isWatchNewest ?
                                ColorUtils3.getColor(context, R.color.daynight_color_text_theme) :
                                ColorUtils3.getColor(context, R.color.daynight_color_text_update));
                    }
                }

                newestEpView.setVisibility(showNewest ? View.VISIBLE : View.GONE);
                // Null or empty progress shows as empty text.
                progressView.setText(TextUtils.isEmpty(bangumiCard.progress) ? "" : bangumiCard.progress);
            }
            // BangumiCinemaMineFragment's item click handler reads this tag to get the seasonId.
            itemView.setTag(bangumiCard);
        }
    }
}
