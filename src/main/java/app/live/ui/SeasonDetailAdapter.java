/*
 * Builds the season detail page as an ordered run of typed sections. buildSections decides which
 * section types appear and how many rows each gets, createHolder maps each type to a holder, and
 * bindHolder fills the per-row holders from the season, the recommendation list and two comment
 * lists. Seven sections reuse single holders made in the constructor and bound up front by
 * setSeason; the rest get a new holder per row. viewState (10 initial, 11 empty, 12 loaded) gates
 * most sections, and the click and comment callbacks change the lists and then call
 * notifyDataChanged.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.app.comm.comment.widget.CommentLayoutFollowing;
import com.bilibili.bangumi.api.uniform.BangumiUniformEpisode;
import com.bilibili.bangumi.api.uniform.BangumiUniformRecommend;
import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bilibili.bangumi.api.uniform.BangumiUniformSimpleSeason;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class SeasonDetailAdapter extends BaseListAdapter {
    private BangumiUniformSeason season;
    private List<BangumiUniformSimpleSeason> recommendList = new ArrayList<>();
    /**
     * Page of recommendations being shown. Each tap on the recommendation header's more text adds
     * one, and resetState leaves it unchanged.
     */
    private int pageIndex = 0;
    /**
     * 10 after resetState, 11 after setEmptyState, 12 after setLoadedState, and 0 until one of
     * them runs; only 12 counts as loaded in buildSections.
     */
    private int viewState;
    /**
     * Pinned comment, uploader-pinned comment and hot comments, shown as type 114 rows;
     * setComments fills this list only while it is empty.
     */
    private List<BiliComment> hotComments = new ArrayList<>();
    /**
     * Ordinary comments, shown as type 116 rows; each setComments call appends to it, and
     * prependComment inserts at its head.
     */
    private List<BiliComment> normalComments = new ArrayList<>();
    public EpisodeListViewHolder episodeSection;
    private CommentHeaderHolder footerSection;
    public SeasonCardViewHolder recommendSection;
    private SeasonInfoViewHolder moreSection;
    public SeasonListHolder promoSection;
    public BangumiSeasonActionHolder seasonHeaderSection;
    private SponsorHolder seasonSection;

    /**
     * Creates the shared section holders once; createHolder hands back these same objects for
     * types 101, 102, 104, 106, 107, 108 and 113 instead of building new ones.
     */
    public SeasonDetailAdapter(Context context, EpisodeListAdapter episodeAdapter) {
        this.seasonHeaderSection = new BangumiSeasonActionHolder(context, this);
        this.recommendSection = new SeasonCardViewHolder(context, this);
        this.promoSection = new SeasonListHolder(context, this);
        this.episodeSection = new EpisodeListViewHolder(context, this, episodeAdapter);
        this.moreSection = new SeasonInfoViewHolder(context, this);
        this.seasonSection = new SponsorHolder(context, this);
        this.footerSection = new CommentHeaderHolder(context, this);
    }

    @Override
    protected void buildSections(SectionBuilder sectionBuilder) {
        boolean isLoaded;
        int count;
        prepareItems();
        if (this.viewState == 12) {
            isLoaded = true;
        } else {
            isLoaded = false;
        }
        // The season header row appears only once data is loaded.
        if (isLoaded) {
            sectionBuilder.addSection(1, 101);
        }
        // The season list row depends only on the season count, not on the load state.
        if (BangumiSeasonUtils.getSeasonCount(this.season) > 1) {
            sectionBuilder.addSection(1, 102);
        }
        // One loading row while not loaded and none after; LoadingViewHolder shows the current
        // viewState.
        if (!isLoaded) {
            count = 1;
        } else {
            count = 0;
        }
        sectionBuilder.addSection(count, 103);
        // The episode grid needs loaded data, at least one episode and a season that is not in
        // single-episode mode.
        if (isLoaded && !BangumiSeasonUtils.isEpisodesEmpty(this.season) && !BangumiSeasonUtils.isSingleEpisodeMode(this.season)) {
            sectionBuilder.addSection(1, 104);
        }
        if (isLoaded) {
            // The recommendation card row's divider type 105 is replaced by -1 when there is at
            // most one season and no episodes.
            int dividerType = 105;
            if (BangumiSeasonUtils.getSeasonCount(this.season) <= 1 && BangumiSeasonUtils.isEpisodesEmpty(this.season)) {
                dividerType = -1;
            }
            sectionBuilder.addSection(1, 106, dividerType);
        }
        // The info row 107 needs loaded data and a non-null season with no area limit and no
        // operation activity, and then any of: status two, not paid, or status thirteen. For
        // example, loaded, no limit, no activity, paid and status two gives the row.
        if (!(!isLoaded || this.season == null || BangumiSeasonUtils.hasAreaLimit(this.season))) {
            if (!BangumiSeasonUtils.hasOperationActivity(this.season) && (BangumiSeasonUtils.isStatusTwo(this.season) || !BangumiSeasonUtils.isPaid(this.season) || BangumiSeasonUtils.isStatusThirteen(this.season))) {
                sectionBuilder.addSection(1, 107);
            }
        }
        if (isLoaded && BangumiSeasonUtils.allowsBp(this.season)) {
            sectionBuilder.addSection(1, 108);
        }
        if (isLoaded && BangumiSeasonUtils.hasCompleteOperation(this.season)) {
            sectionBuilder.addSection(1, 109);
        }
        // At most three recommendation rows per page; with five items the count is 3. Type 110 is
        // passed only when the count is positive, and type 112 only when it is positive and the
        // season has episodes.
        if (isLoaded && this.recommendList != null) {
            count = Math.min(3, this.recommendList.size());
        } else {
            count = 0;
        }
        sectionBuilder.addSection(count, 111, count > 0 ? 110 : -1, (count <= 0 || BangumiSeasonUtils.isEpisodesEmpty(this.season)) ? -1 : 112);
        if (isLoaded && !BangumiSeasonUtils.isEpisodesEmpty(this.season)) {
            sectionBuilder.addSection(1, 113);
        }
        // Hot comments are passed together with type 115 only when there is at least one of them.
        if (isLoaded && this.hotComments != null) {
            count = this.hotComments.size();
        } else {
            count = 0;
        }
        sectionBuilder.addSection(count, 114, -1, count > 0 ? 115 : -1);
        // Ordinary comment rows come after the hot ones and, like them, are left out until loaded.
        if (isLoaded) {
            count = this.normalComments.size();
        } else {
            count = 0;
        }
        sectionBuilder.addSection(count, 116);
    }

    /**
     * Attaches listeners by holder class: more text on section headers, clicks on recommendation
     * cards, and delete, report and follow callbacks on both comment holder kinds. Each callback
     * reads the item from the view's tag when it fires, so it still acts on the right item after
     * the holder is rebound.
     */
    @Override
    public void bindItemListeners(final BaseViewHolder baseViewHolder) {
        SectionHeaderViewHolder sectionHeaderViewHolder;
        if (baseViewHolder instanceof SectionHeaderViewHolder) {
            sectionHeaderViewHolder = (SectionHeaderViewHolder) baseViewHolder;
            sectionHeaderViewHolder.moreText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, SeasonDetailAdapter.class);
                    // Only the recommendation header pages forward; the new pageIndex shifts which
                    // three recommendations bindHolder picks on the rebuild.
                    if (baseViewHolder.getItemType() == 110) {
                        SeasonDetailAdapter.this.pageIndex++;
                        SeasonDetailAdapter.this.notifyDataChanged();
                        UniformSeasonReporter.reportSeasonRank(SeasonDetailAdapter.this.season);
                    }
                }
            });
        }
        if (baseViewHolder instanceof BangumiCardViewHolder) {
            baseViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, SeasonDetailAdapter.class);
                    // Opens the detail screen for the tagged season with code 14, then reports the
                    // show with the row index that bindHolder stored under TAG_1.
                    if (view.getTag() instanceof BangumiUniformSimpleSeason) {
                        BangumiUniformSimpleSeason simpleSeason = (BangumiUniformSimpleSeason) view.getTag();
                        view.getContext().startActivity(Router.createDetailIntent(view.getContext(), simpleSeason.seasonId, simpleSeason.title, 14));
                        UniformSeasonReporter.reportSimpleSeasonShow(simpleSeason, ((Integer) view.getTag(R.id.TAG_1)).intValue());
                    }
                }
            });
        }
        if (baseViewHolder instanceof CommentV2ViewHolder) {
            ((CommentV2ViewHolder) baseViewHolder).commentLayout.setCommentActionCallBack(new CommentItemView.CommentActionToaster(baseViewHolder.itemView.getContext()) {
                @Override
                public void onSucceed() {
                    View view = baseViewHolder.itemView;
                    if (view.getTag() instanceof BiliComment) {
                        BiliComment biliComment = (BiliComment) view.getTag();
                        // On delete, the item type picks which list to remove from; the toast and
                        // the rebuild happen only when the comment was actually in that list.
                        if (baseViewHolder.getItemType() == 114) {
                            if (SeasonDetailAdapter.this.hotComments != null && SeasonDetailAdapter.this.hotComments.remove(biliComment)) {
                                ToastUtils.showToast(view.getContext(), view.getContext().getString(R.string.comment_delete_success));
                                SeasonDetailAdapter.this.notifyDataChanged();
                            }
                        } else if (SeasonDetailAdapter.this.normalComments != null && SeasonDetailAdapter.this.normalComments.remove(biliComment)) {
                            ToastUtils.showToast(view.getContext(), view.getContext().getString(R.string.comment_delete_success));
                            SeasonDetailAdapter.this.notifyDataChanged();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    // On report, nothing happens if the activity is gone or finishing. Otherwise
                    // the layout marks the comment blocked, the comment itself is flagged, and the
                    // page is rebuilt.
                    Activity activity = ThemeUtils.getActivity(baseViewHolder.itemView.getContext());
                    if (activity != null && !activity.isFinishing()) {
                        ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.comment_report_success));
                        Object tag = baseViewHolder.itemView.getTag();
                        if (tag instanceof BiliComment) {
                            if (((CommentV2ViewHolder) baseViewHolder).commentLayout != null) {
                                ((CommentV2ViewHolder) baseViewHolder).commentLayout.markBlocked(activity, (BiliComment) tag);
                            }
                            ((BiliComment) tag).setCommentBlocked();
                            SeasonDetailAdapter.this.notifyDataChanged();
                        }
                    }
                }
            });
        }
        // Hot comments (type 114) use this holder, so it gets the same delete and report handling
        // as above plus a follow callback.
        if (baseViewHolder instanceof CommentFollowingViewHolder) {
            ((CommentFollowingViewHolder) baseViewHolder).commentLayout.setCommentActionCallBack(new CommentItemView.CommentActionToaster(baseViewHolder.itemView.getContext()) {
                @Override
                public void onSucceed() {
                    View view = baseViewHolder.itemView;
                    if (view.getTag() instanceof BiliComment) {
                        BiliComment biliComment = (BiliComment) view.getTag();
                        if (baseViewHolder.getItemType() == 114) {
                            if (SeasonDetailAdapter.this.hotComments != null && SeasonDetailAdapter.this.hotComments.remove(biliComment)) {
                                ToastUtils.showToast(view.getContext(), view.getContext().getString(R.string.comment_delete_success));
                                SeasonDetailAdapter.this.notifyDataChanged();
                            }
                        } else if (SeasonDetailAdapter.this.normalComments != null && SeasonDetailAdapter.this.normalComments.remove(biliComment)) {
                            ToastUtils.showToast(view.getContext(), view.getContext().getString(R.string.comment_delete_success));
                            SeasonDetailAdapter.this.notifyDataChanged();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    Activity activity = ThemeUtils.getActivity(baseViewHolder.itemView.getContext());
                    if (activity != null && !activity.isFinishing()) {
                        ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.comment_report_success));
                        Object tag = baseViewHolder.itemView.getTag();
                        if (tag instanceof BiliComment) {
                            if (((CommentFollowingViewHolder) baseViewHolder).commentLayout != null) {
                                ((CommentFollowingViewHolder) baseViewHolder).commentLayout.markBlocked(activity, (BiliComment) tag);
                            }
                            ((BiliComment) tag).setCommentBlocked();
                            SeasonDetailAdapter.this.notifyDataChanged();
                        }
                    }
                }
            });
            ((CommentFollowingViewHolder) baseViewHolder).commentLayout.setCommentFollowCallback(new CommentLayoutFollowing.FollowCallback() {
                @Override
                public void onFollowFailed(Throwable th) {
                }

                @Override
                public void onFollowStatusChanged(BiliComment biliComment) {
                    // Copies the new follow state onto the comment now tagged on this row, then
                    // rebuilds so the row shows it.
                    Object tag = baseViewHolder.itemView.getTag();
                    if (tag instanceof BiliComment) {
                        ((BiliComment) tag).setFollowStatus(biliComment.isFollowed());
                        SeasonDetailAdapter.this.notifyDataChanged();
                    }
                }
            });
        }
    }

    /**
     * Inserts at the head of the ordinary list without rebuilding the page.
     */
    public void prependComment(BiliComment biliComment) {
        this.normalComments.add(0, biliComment);
    }

    /**
     * Replaces the recommendations; a null response or a null list leaves the list empty, and
     * pageIndex is not reset.
     */
    public void setRecommend(BangumiUniformRecommend bangumiUniformRecommend) {
        this.recommendList.clear();
        if (!(bangumiUniformRecommend == null || bangumiUniformRecommend.list == null)) {
            this.recommendList.addAll(bangumiUniformRecommend.list);
        }
    }

    /**
     * Passes the same season to every shared holder except the comment header; only the episode
     * section also gets the chosen episode.
     */
    public void setSeason(BangumiUniformSeason bangumiUniformSeason, BangumiUniformEpisode bangumiUniformEpisode) {
        this.season = bangumiUniformSeason;
        this.seasonHeaderSection.setSeason(this.season);
        this.recommendSection.bind(this.season);
        this.promoSection.bindSeasons(this.season);
        this.episodeSection.bind(this.season, bangumiUniformEpisode);
        this.moreSection.bind(this.season);
        this.seasonSection.bindSeason(this.season);
    }

    /**
     * With append false, both lists are cleared first. Hot comments are filled only while the hot
     * list is empty, in the order pinned, uploader-pinned, then the hot list, so an appended page
     * adds only ordinary comments. For example, a first page with a pinned comment, 2 hot and 20
     * ordinary gives 3 and 20, and an appended page of 20 gives 3 and 40. The comment header is
     * bound even when the list is null, using the combined count.
     */
    public void setComments(boolean append, BiliCommentList biliCommentList, String str, TextView textView, TextView textView2) {
        if (!append) {
            this.hotComments.clear();
            this.normalComments.clear();
        }
        if (biliCommentList != null) {
            if (this.hotComments.isEmpty()) {
                if (biliCommentList.mTop != null) {
                    this.hotComments.add(biliCommentList.mTop);
                }
                if (!(biliCommentList.mUpperInfo == null || biliCommentList.mUpperInfo.top == null)) {
                    this.hotComments.add(biliCommentList.mUpperInfo.top);
                }
                if (!(biliCommentList.mHotList == null || biliCommentList.mHotList.isEmpty())) {
                    this.hotComments.addAll(biliCommentList.mHotList);
                }
            }
            if (!(biliCommentList.mList == null || biliCommentList.mList.isEmpty())) {
                this.normalComments.addAll(biliCommentList.mList);
            }
        }
        this.footerSection.bindCommentHeader(biliCommentList, getCommentCount(), str, textView, textView2);
    }

    /**
     * Types 103 and 109 to 116, except 113, get a new holder for each row; any unknown type
     * returns null.
     */
    @Override
    public BaseViewHolder createHolder(ViewGroup viewGroup, int i) {
        if (i == 101) {
            return this.seasonHeaderSection;
        }
        if (i == 102) {
            return this.promoSection;
        }
        if (i == 103) {
            return new LoadingViewHolder(viewGroup, this);
        }
        if (i == 104) {
            return this.episodeSection;
        }
        if (i == 106) {
            return this.recommendSection;
        }
        if (i == 107) {
            return this.moreSection;
        }
        if (i == 108) {
            return this.seasonSection;
        }
        if (i == 109) {
            return new CoverViewHolder(viewGroup, this);
        }
        if (i == 110) {
            return new SectionHeaderViewHolder(viewGroup, this);
        }
        if (i == 111) {
            return new BangumiCardViewHolder(viewGroup, this, true);
        }
        if (i == 112 || i == 105) {
            return new DividerHolder(viewGroup, this);
        }
        if (i == 113) {
            return this.footerSection;
        }
        if (i == 114) {
            return new CommentFollowingViewHolder(viewGroup, this);
        }
        if (i == 115) {
            return new ActionViewHolder(viewGroup, this);
        }
        if (i == 116) {
            return new CommentV2ViewHolder(viewGroup, this);
        }
        return null;
    }

    /**
     * Shared holders were bound in setSeason or refresh, so only per-row holders are filled here,
     * using the index from getDataIndex. Any exception is reported and the row is left as it is.
     */
    @Override
    public void bindHolder(BaseViewHolder baseViewHolder, int i, View view) {
        try {
            if (baseViewHolder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) baseViewHolder).setLoadingState(this.viewState);
            }
            if (baseViewHolder instanceof CoverViewHolder) {
                ((CoverViewHolder) baseViewHolder).bind(this.season);
            }
            if (baseViewHolder instanceof SectionHeaderViewHolder) {
                ((SectionHeaderViewHolder) baseViewHolder).bind(this.recommendList);
            }
            // No card rows exist when the list is empty, so the modulo never divides by zero. For
            // example, row 1 on page 2 of a 7-item list reads item (1 + 6) % 7 = 0.
            if (baseViewHolder instanceof BangumiCardViewHolder) {
                // each page shows the next three recommendations, wrapping around the list
                int dataIndex = getDataIndex(i) + (pageIndex * 3);
                ((BangumiCardViewHolder) baseViewHolder).bindSeason(this.recommendList.get(dataIndex % this.recommendList.size()));
                ((BangumiCardViewHolder) baseViewHolder).itemView.setTag(R.id.TAG_1, Integer.valueOf(getDataIndex(i)));
            }
            if (baseViewHolder instanceof CommentV2ViewHolder) {
                int index = getDataIndex(i);
                baseViewHolder.getItemType();
                ((CommentV2ViewHolder) baseViewHolder).bind(this.normalComments.get(index), index, false);
            }
            if (baseViewHolder instanceof CommentFollowingViewHolder) {
                int index = getDataIndex(i);
                baseViewHolder.getItemType();
                CommentFollowingViewHolder commentFollowingViewHolder = (CommentFollowingViewHolder) baseViewHolder;
                BiliComment biliComment = this.hotComments.get(index);
                // Only the final hot comment is told it is last; with 3 hot comments, that is
                // index 2.
                boolean isLast = index == this.hotComments.size() + -1;
                commentFollowingViewHolder.bind(biliComment, -1, isLast);
                return;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Returns to the initial state and drops recommendations and comments; the season, pageIndex
     * and the shared holders are kept.
     */
    public void resetState() {
        this.viewState = 10;
        this.recommendList.clear();
        this.hotComments.clear();
        this.normalComments.clear();
    }

    public void setLoadedState() {
        this.viewState = 12;
    }

    public void setEmptyState() {
        this.viewState = 11;
    }

    public boolean isInitialState() {
        return this.viewState == 10;
    }

    /**
     * Rebuilds the page and binds the current season again to the moreSection and seasonSection
     * holders.
     */
    public void refresh() {
        notifyDataChanged();
        this.moreSection.bind(this.season);
        this.seasonSection.bindSeason(this.season);
    }

    public List<BiliComment> getNormalComments() {
        return this.normalComments;
    }

    public int getRecommendCount() {
        return this.recommendList.size();
    }

    /**
     * Searches only for positive ids and only among hot comments. The first match is flagged
     * blocked and the page is rebuilt; with no match nothing changes.
     */
    public void blockComment(int i) {
        if (i > 0) {
            for (int i2 = 0; i2 < this.hotComments.size(); i2++) {
                BiliComment biliComment = this.hotComments.get(i2);
                if (biliComment.mRpId == i) {
                    biliComment.setCommentBlocked();
                    notifyDataChanged();
                    return;
                }
            }
        }
    }

    /**
     * Hot plus ordinary comments; setComments passes this total to the comment header.
     */
    public int getCommentCount() {
        return this.hotComments.size() + this.normalComments.size();
    }
}
