/*
 * Lists earlier anime seasons: each BangumiPrevious entry becomes a section whose header row (view
 * type 100) shows its year and starting month and whose rows (view type 101) show its titles.
 * Holders store their data in view tags during bind, and one click listener per holder reads those
 * tags to open either an index filter for the whole season or the page of a single title. Both
 * click paths report a timing start keyed by the same year-and-month label from buildSeasonKey.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiBrief;
import com.bilibili.bangumi.api.BangumiPrevious;
import com.bilibili.bangumi.ui.category.index.IndexFilterParam;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;

public class PreviousSeasonAdapter extends BaseSectionAdapter {
    /**
     * Starting month of each quarter, indexed by season minus one: season 1 maps to 1, 2 to 4, 3
     * to 7 and 4 to 10.
     */
    private static final int[] SEASON_MONTHS = new int[]{1,4,7,10};
    private ArrayList<BangumiPrevious> previousList = new ArrayList<>();

    /**
     * Keeps the caller's list by reference, replacing the initial empty list; a null list is
     * allowed, since buildSections then adds no sections.
     */
    public PreviousSeasonAdapter(ArrayList<BangumiPrevious> list) {
        this.previousList = list;
    }

    @Override
    protected void buildSections(SectionBuilder builder) {
        if (previousList == null || previousList.isEmpty()) {
            return;
        }

        for (BangumiPrevious category : previousList) {
            int size = category.bangumis == null ? 0 : category.bangumis.size();
            // A season whose bangumis is null still gets a header of type 100, but with zero rows
            // of type 101.
            builder.addSection(size, 101, 100,
                    -1);
        }
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position, View view) {
        if (holder instanceof PreviousSeasonViewHolder) {
            // Headers need only the section index; title rows also need the index within the
            // section to pick their BangumiBrief.
            int index = getSectionIndex(position);
            PreviousSeasonViewHolder viewHolder = (PreviousSeasonViewHolder) holder;
            viewHolder.bind(previousList.get(index));
        }
        if (holder instanceof BangumiBriefViewHolder) {
            int sectionIndex = getSectionIndex(position);
            int rowIndex = getIndexInSection(position);
            BangumiPrevious previous = previousList.get(sectionIndex);
            BangumiBrief brief = previous.bangumis.get(rowIndex);
            ((BangumiBriefViewHolder) holder).bind(previous, brief);
        }
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 100) {
            return new PreviousSeasonViewHolder(parent, this);
        }
        if (viewType == 101) {
            return BangumiBriefViewHolder.create(parent, this);
        }
        return null;
    }

    @Override
    public void bindItemListeners(final BaseViewHolder holder) {
        // The holder type is checked at click time and the data comes from tags set in bind, so a
        // click on a view that has not been bound fails the tag checks and does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, PreviousSeasonAdapter.class);
                if (holder instanceof PreviousSeasonViewHolder) {
                    if (v.getTag() instanceof BangumiPrevious) {
                        BangumiPrevious previous = (BangumiPrevious) v.getTag();
                        Context context = ((PreviousSeasonViewHolder) holder).itemView.getContext();
                        BangumiReport.TimeReport.reportTimeStarted(buildSeasonKey(previous));

                        IndexFilterParam param = new IndexFilterParam();
                        // The filter uses the clicked season's year and season numbers as strings;
                        // indexType is fixed at "2".
                        param.season = String.valueOf(previous.season);
                        param.year = String.valueOf(previous.year);
                        param.indexType = "2";
                        Router.openIndexFilterDefault(context, param);
                    }
                } else if (holder instanceof BangumiBriefViewHolder) {
                    if (v.getTag(R.id.holder_data) instanceof BangumiPrevious &&
                            v.getTag(R.id.holder_data_b) instanceof BangumiBrief) {
                        Context context = ((BangumiBriefViewHolder) holder).itemView.getContext();
                        BangumiPrevious previous = (BangumiPrevious) v.getTag(R.id.holder_data);
                        BangumiBrief brief = (BangumiBrief) v.getTag(R.id.holder_data_b);
                        BangumiReport.TimeReport.reportTimeStart(brief, buildSeasonKey(previous));
                        Router.openAvidPage(context, brief.seasonId, 9);
                    }
                }
            }
        });
    }

    @NonNull
    private String buildSeasonKey(BangumiPrevious previous) {
        try {
            return previous.year + "" + SEASON_MONTHS[previous.season - 1] + "";
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return "";
    }

    static class BangumiBriefViewHolder extends BaseViewHolder {
        ImageView coverImage;
        TextView favouritesText;
        TintTextView titleText;
        TintTextView badgeView;
        TintTextView ratingView;

        public static BangumiBriefViewHolder create(ViewGroup viewGroup, PreviousSeasonAdapter adapter) {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(
                    2131427466, viewGroup, false);
            return new BangumiBriefViewHolder(root, adapter);
        }

        public BangumiBriefViewHolder(View itemView, PreviousSeasonAdapter adapter) {
            super(itemView, adapter);
            coverImage = (ImageView) BangumiUtils.findChildView(itemView, R.id.cover);
            favouritesText = (TextView) BangumiUtils.findChildView(itemView, R.id.favourites);
            titleText = (TintTextView) BangumiUtils.findChildView(itemView, R.id.title);
            badgeView = (TintTextView) BangumiUtils.findChildView(itemView, R.id.update_badge);
            ratingView = (TintTextView) BangumiUtils.findChildView(itemView, R.id.rating_badge);
        }

        public void bind(BangumiPrevious previous, BangumiBrief brief) {
            ImageUrlBuilder.buildImageUrl(itemView.getContext(), brief.cover);
            BangumiUtils.loadThumbnail(itemView.getContext(), coverImage, brief.cover);
            titleText.setText(brief.title);
            badgeView.setVisibility(View.GONE);
            // Hidden when the count is zero or negative; the text is still set either way.
            favouritesText.setVisibility(brief.favourites > 0 ?
                    View.VISIBLE : View.GONE);
            favouritesText.setText(itemView.getResources().getString(
                    2131689985,
                    NumberFormatter.formatCount(brief.favourites)));
            BadgeBinder.bind(ratingView, brief);
            // The click listener reads both tags under these ids to find the season and the title.
            itemView.setTag(R.id.holder_data, previous);
            itemView.setTag(R.id.holder_data_b, brief);
        }
    }

    static class PreviousSeasonViewHolder extends TextHolder {
        public PreviousSeasonViewHolder(ViewGroup viewGroup, AdapterHost adapterHost) {
            super(viewGroup, adapterHost);
        }

        public void bind(BangumiPrevious previous) {
            Context context = itemView.getContext();
            try {
                // Uses the same year-and-month text as buildSeasonKey; any exception, including a
                // season outside 1 to 4, is reported and the header may be left without its tag,
                // in which case clicking it does nothing.
                titleView.setText(previous.year + "" + SEASON_MONTHS[previous.season - 1] + "");
                int resId = context.getResources().getIdentifier(StringDecoder.decode(
                        new byte[]{}) + previous.season,
                        StringDecoder.decode(new byte[]{}), context.getPackageName());
                iconView.setImageResource(resId);
                subtitleView.setText(2131694503);
                // Set last; the click listener reads this tag to find the season.
                itemView.setTag(previous);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }
}
