/*
 * Shows a ranked list of review media for one region in a swipe-refresh list. setRegion stores the
 * region, hands it to the adapter and calls markRefreshStart, which runs loadRanking. loadRanking
 * cancels any pending request and enqueues a fetch by region id. The shared callback stops the
 * refresh indicator and replaces the adapter's items: on error it clears them and toasts the
 * message; on success it shows the result, shows the empty view when there is none, and scrolls
 * back to the top. Each row is filled by RankingViewHolder, which tints its rank badge by position
 * and, on click, reports the item with the adapter's region and opens its page.
 */
package app.live.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiApiResponse;
import com.bilibili.bangumi.api.review.ReviewMediaBase;
import com.bilibili.bangumi.api.review.ReviewRankingRegion;
import com.bilibili.bangumi.widget.ratingbar.ReviewRatingBar;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.StaticImageView;

import java.util.ArrayList;
import java.util.List;

public class ReviewRankingFragment extends BaseSwipeRecyclerViewFragment implements Named {

    private static final String fragmentName = "com.bilibili.bangumi.ui.review.ranking.ReviewRankingFragment";
    private RankingAdapter adapter;
    private ReviewRankingRegion region;
    private ApiCall<BangumiApiResponse<List<ReviewMediaBase>>> request;
    /**
     * One callback instance serves every request this fragment enqueues; isActivityDead answers
     * with activityDie().
     */
    private ApiCallback<List<ReviewMediaBase>> requestCallback = new ApiCallback<List<ReviewMediaBase>>() {
        @Override
        public void onError(Throwable t) {
            stopRefreshing();
            // Clearing the list keeps a previous region's ranking from staying on screen after a
            // failed load.
            adapter.setItems(null);
            // A null or empty message shows no toast, only the cleared list.
            if (!TextUtils.isEmpty(t.getMessage())) {
                ToastUtils.showToast(getContext(), t.getMessage());
            }
        }

        @Override
        public void onSuccess(List<ReviewMediaBase> medias) {
            stopRefreshing();
            adapter.setItems(medias);
            // On success the list is read directly, so it is expected to be non-null; an empty one
            // swaps in the no-content tips from showEmpty.
            if (medias.size() == 0) {
                showEmpty();
            }
            // Jumping to the top makes a freshly loaded list start at rank 1 instead of at the
            // previous scroll offset.
            recyclerView3.getLayoutManager().scrollToPosition(0);
        }

        @Override
        public boolean isActivityDead() {
            return activityDie();
        }
    };


    /**
     * Set in onRecyclerViewCreated; the success callback scrolls through it.
     */
    private RecyclerView recyclerView3;

    /**
     * Does nothing until a region is set. The previous request is cancelled and dropped before the
     * new one is created, so the field only ever holds the latest fetch.
     */
    private void loadRanking() {
        if (region == null) {
            return;
        }
        startRefreshing();
        hideProgress();
        if (request != null) {
            request.cancel();
            request = null;
        }
        request = RankingApi.fetchRanking(region.id);
        request.enqueue(requestCallback);
    }

    @Override
    public String _getName() {
        try {
            return fragmentName;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        adapter = new RankingAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(R.color.review_list_bg);
        this.recyclerView3 = recyclerView;
        recyclerView3.addOnScrollListener(new ScrollPauseListener());
    }

    /**
     * A null region is ignored and the previous region stays in force. Otherwise every call
     * reloads, even for the same region.
     */
    public void setRegion(ReviewRankingRegion region) {
        if (region == null)
            return;
        this.region = region;
        adapter.setRegion(this.region);
        markRefreshStart();
    }

    /**
     * The base view is set up first, then its text and image are replaced with the
     * ranking-specific empty state.
     */
    @Override
    public void showEmpty() {
        super.showEmpty();
        loadingView.setTipsText(R.string.review_no_content_ranking);
        loadingView.setImageResource(R.drawable.ic_no_void_tv);
    }

    /**
     * Every refresh start, including the one setRegion triggers, ends in a new fetch through
     * loadRanking.
     */
    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        loadRanking();
    }

    /**
     * Keeps its own list, so later changes to a list passed to setItems do not reach it. The
     * region is held only so the row click handler can report it.
     */
    static class RankingAdapter extends AdapterHost {
        private ReviewRankingRegion region;
        private List<ReviewMediaBase> items = new ArrayList<>();

        public RankingAdapter() {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            return RankingViewHolder.create(parent, this);
        }

        /**
         * Rank is the position plus one: the first row, position 0, is shown as rank 1.
         */
        @Override
        public void bindHolder(BaseViewHolder holder, int position, View convertView) {
            ((RankingViewHolder) holder).bind(items.get(position), position + 1);
        }

        public void setRegion(ReviewRankingRegion region) {
            this.region = region;
        }

        /**
         * Null behaves like an empty list. The whole list is redrawn on each call.
         */
        public void setItems(@Nullable List<ReviewMediaBase> items) {
            this.items.clear();
            if (items != null) this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    static class RankingViewHolder extends BaseViewHolder {
        private StaticImageView cover;
        private TextView rankView;
        private TextView titleView;
        private TextView tagsView;
        private TextView scoreView;
        private ReviewRatingBar ratingBar;
        private TextView votersView;

        /**
         * Null until the first bind, so a click before then neither reports nor navigates.
         */
        private ReviewMediaBase media;

        public RankingViewHolder(View itemView, AdapterHost adapter) {
            super(itemView, adapter);
            cover = (StaticImageView) ViewHelper.findChildView(itemView, R.id.cover);
            rankView = (TextView) ViewHelper.findChildView(itemView, R.id.ranking);
            titleView = (TextView) ViewHelper.findChildView(itemView, R.id.title);
            tagsView = (TextView) ViewHelper.findChildView(itemView, R.id.tag);
            scoreView = (TextView) ViewHelper.findChildView(itemView, R.id.rating);
            ratingBar = (ReviewRatingBar) ViewHelper.findChildView(itemView, R.id.rating_bar);
            votersView = (TextView) ViewHelper.findChildView(itemView, R.id.voters);

            // The report sends the tags exactly as displayed in tagsView. The page is opened with
            // the media id and the fixed code 36.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ReviewRankingFragment.class);
                    if (media != null) {
                        ReviewReporter.RankingSender.sendRanking(media, ((RankingAdapter) getAdapter()).region, tagsView.getText().toString());
                        Router.openPageWithFromCode(v.getContext(), media.mediaId, 36);
                    }
                }
            });
        }

        public static RankingViewHolder create(ViewGroup parent, AdapterHost adapter) {
            return new RankingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ranking_media, parent, false), adapter);
        }

        /**
         * Expects rating to be present on the media. For the row at position 2, rank is 3: the
         * badge reads "3" and is tinted with ranking_third.
         */
        public void bind(ReviewMediaBase media, @IntRange(from = 1) int rank) {
            this.media = media;
            ImageLoader2.getInstance().displayUri(this.media.coverUrl, cover);
            titleView.setText(this.media.title);
            tagsView.setText(this.media.formatTags());
            scoreView.setText(String.valueOf(this.media.rating.mediaScore));
            ratingBar.setRating(this.media.rating.mediaScore);
            votersView.setText(context.getResources().getString(R.string.pgc_review_rating_voter_count, NumberFormatter.formatCount(this.media.rating.voterCount)));
            rankView.setText(String.valueOf(rank));
            // Tints the badge's current background with the rank colour and sets the result back,
            // so the drawable is replaced on every bind.
            Drawable drawable = ColorUtils3.tint(rankView.getBackground(), context.getResources().getColor(rankColor(rank)));
            rankView.setBackgroundDrawable(drawable);
        }

        @ColorRes
        public static int rankColor(@IntRange(from = 1) int rank) {
            switch (rank) {
                case 1:
                    return R.color.ranking_first;
                case 2:
                    return R.color.ranking_second;
                case 3:
                    return R.color.ranking_third;
                default:
                    return R.color.ranking_tails;
            }
        }
    }
}
