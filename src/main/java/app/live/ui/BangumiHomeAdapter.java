/*
 * Feeds a sectioned list for an anime home screen: the update methods copy server data into the
 * adapter's lists, and each calls refresh(), which rebuilds the rows through buildSections.
 * createHolder maps each integer view type to a holder class, and bindHolder fills a holder from
 * the list that matches its class and type. Follow-related rows appear only for a logged-in user
 * and depend on the follow list, the hasMore flag and the unread counters. Delay notices the user
 * has closed are kept as a comma-separated id list in app preferences, so they stay hidden across
 * later updates. The nested holders read shared adapter state through getHost(), and
 * CountHintHolder also resets it.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiBanner;
import com.bilibili.bangumi.api.BangumiBrief;
import com.bilibili.bangumi.api.BangumiFollowHome;
import com.bilibili.bangumi.api.BangumiFollowMine;
import com.bilibili.bangumi.api.BangumiFollowMine.BangumiDelayNotice;
import com.bilibili.bangumi.api.BangumiRecommend;
import com.bilibili.bangumi.api.BiliBangumiSeason;
import com.bilibili.bangumi.api.BiliBangumiSeason.UserSeason;
import com.bilibili.bangumi.api.review.RecommendReview;
import com.bilibili.bangumi.api.review.ReviewAuthor;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.R;
import tv.danmaku.bili.widget.ForegroundRelativeLayout;

public class BangumiHomeAdapter extends BaseListAdapter {
    private static final String DECODED_TEXT = StringDecoder.decode(new byte[]{});

    /**
     * Types 1, 3, 4, 5 and 7 have no named constant and appear as literals in buildSections,
     * createHolder and bindHolder, so any renumbering must change those literals too.
     */
    private static final int TYPE_DELAY_NOTICE = 2;
    private static final int TYPE_TODAY_CHINA = 6;
    private static final int TYPE_TODAY_DOMESTIC_CARD = 8;
    private static final int TYPE_TODAY_DOMESTIC_SEC = 9;
    private static final int TYPE_TODAY_DOMESTIC = 10;
    private static final int TYPE_ENTRANCE_COVER = 11;
    private static final int TYPE_PROMOTION_COVER = 12;
    private static final int TYPE_BANNER_AD = 13;
    private static final int TYPE_DIVIDER = 14;
    private static final int TYPE_RECOMMEND_SEC = 15;
    private static final int TYPE_RECOMMEND = 16;
    private static final int TYPE_REVIEW_SEC = 17;
    private static final int TYPE_REVIEW = 18;

    /**
     * Every list is created in the constructor and only cleared and refilled afterwards, so it is
     * never null while the adapter is in use.
     */
    private List<BangumiRecommend> activityBangumis;
    private List<BangumiBanner> adBanners;
    private List<BangumiRecommend> activityDomestics;
    private List<BangumiDelayNotice> delayNotices;
    private List<BiliBangumiSeason> followSeasons;
    /**
     * Set by updateFollow and read by buildSections: a logged-in user with no follows sees the
     * promotion cover only when this is true.
     */
    private boolean hasMore = false;
    private List<BangumiBrief> videoBangumis;
    private List<BangumiBrief> videoDomestics;
    private List<BangumiRecommend> recommends;
    /**
     * May be null; buildSections then leaves out the entrance and follow rows, but the card,
     * review and recommend sections still appear.
     */
    private Context context;
    private List<RecommendReview> reviews;
    /**
     * Read by CountHintHolder.bindCount; the unread hint appears only when this is above 3.
     */
    private int totalCount;
    /**
     * Written by updateFollow, shown by CountHintHolder and zeroed by its consumeUnread.
     */
    private int unreadCount;
    private int noticeState;

    public BangumiHomeAdapter(Context context) {
        this.adBanners = new ArrayList<>();
        this.followSeasons = new ArrayList<>();
        this.videoBangumis = new ArrayList<>();
        this.videoDomestics = new ArrayList<>();
        this.activityBangumis = new ArrayList<>();
        this.activityDomestics = new ArrayList<>();
        this.delayNotices = new ArrayList<>();
        this.recommends = new ArrayList<>();
        this.reviews = new ArrayList<>();
        this.context = context;
    }

    /**
     * Parses the stored id string and keeps only the notices whose mId is not in it. For example,
     * stored "4,7" and incoming ids 3 and 4 give a list holding only notice 3. An empty stored
     * string skips parsing, so every notice is kept; a non-numeric entry makes Integer.parseInt
     * throw NumberFormatException.
     */
    private List<BangumiDelayNotice> filterNotices(List<BangumiDelayNotice> delayNotices) {
        List<BangumiDelayNotice> list = new ArrayList<>();

        String savedDelayNoticeIdsString = AppPreferences.getInstance(context).getString4(StringDecoder.decode(new byte[]{}), "");
        List<Integer> savedDelayNoticeIdList = new ArrayList<>();
        if (!savedDelayNoticeIdsString.equals("")) {
            for (String id : savedDelayNoticeIdsString.split(",")) {
                savedDelayNoticeIdList.add(Integer.parseInt(id));
            }
        }

        for (BangumiDelayNotice notice : delayNotices) {
            if (!savedDelayNoticeIdList.contains(notice.mId)) {
                list.add(notice);
            }
        }
        return list;
    }

    /**
     * Writes the ids of the given notices first, then the ids already stored, as one comma-joined
     * string. For example, stored "4,7" and closed notice 9 give "9,4,7". The key comes from
     * StringDecoder, the same call filterNotices makes, so both methods read the same list.
     */
    private void saveNotices(List<BangumiDelayNotice> delayNotices) {
        List<Integer> delayNoticesIdList = new ArrayList<>();
        for (BangumiDelayNotice notice : delayNotices) {
            delayNoticesIdList.add(notice.mId);
        }

        PreferenceStore preferences = AppPreferences.getInstance(this.context);
        String savedDelayNoticeIdsString = preferences.getString4(StringDecoder.decode(new byte[]{}), "");
        if (!savedDelayNoticeIdsString.equals("")) {
            for (String id : savedDelayNoticeIdsString.split(",")) {
                delayNoticesIdList.add(Integer.parseInt(id));
            }
        }

        preferences.putString7(StringDecoder.decode(new byte[]{}), TextUtils.join(",", delayNoticesIdList));
    }

    /** Whether the delay notices were closed (1) by the user. */
    void setNoticeState(int state) {
        // Only the close button in bindHolder calls this, with 1; nothing in this adapter reads
        // the value back.
        noticeState = state;
    }

    private boolean hasDelayNotices() {
        // True only for a non-null, non-empty list. buildSections uses it to put the notice row in
        // the place of the divider after the entrance.
        return (this.delayNotices == null || this.delayNotices.size() <= 0) ? false : true;
    }

    @Override
    protected void buildSections(SectionBuilder builder) {
        int followSeasonCount;
        int trailer;
        int requestedBangumiCardCount = this.videoBangumis.size();
        int requestedDomesticCardCount = this.videoDomestics.size();
        int requestedBannersAdCount = this.adBanners.size();
        int requesesteBangumiRecommendCount = this.recommends.size();
        // At most three reviews are shown; with seven reviews this is 3. bindHolder uses the same
        // cap to find the last card.
        int requestedBangumiReviewCount = Math.min(this.reviews.size(), 3);

        if (this.context != null) {
            // Logged out: entrance (1), divider and entrance cover (11), only when at least one
            // card section has data.
            if (!BangumiUtils.isLoggedIn(this.context)) {
                if (requestedBangumiCardCount > 0 || requestedDomesticCardCount > 0) {
                    builder.add(1, 1);
                    builder.add(1, 14);
                    builder.add(1, 11);
                }
            } else if (this.followSeasons.size() == 0) {
                if (this.hasMore) {
                    builder.add(1, 1);
                    builder.add(1, 14);
                    builder.add(1, 12);
                } else if (requestedBangumiCardCount > 0 || requestedDomesticCardCount > 0) {
                    builder.add(1, 1);
                    builder.add(1, 14);
                }
            } else {
                builder.add(1, 1);

                if (hasDelayNotices()) {
                    builder.add(1, TYPE_DELAY_NOTICE);
                } else {
                    builder.add(1, 14);
                }

                // At most three followed seasons get rows, so five follows give 3 rows of type 4.
                // They sit under a count-hint header (3) and are followed by the banner ad (13)
                // only when banners exist.
                followSeasonCount = Math.min(this.followSeasons.size(), 3);

                if (requestedBannersAdCount > 0) {
                    trailer = 13;
                } else {
                    trailer = -1;
                }

                builder.add(followSeasonCount, 4, 3, trailer);
            }
        }

        if (requestedBangumiCardCount > 0) {
            builder.add(1, 14);

            if (this.activityBangumis.size() > 0) {
                // The trailing promotion card (7) appears only when the server sent activity
                // entries; bindHolder then shows the first one.
                trailer = 7;
            } else {
                trailer = -1;
            }

            builder.add(requestedBangumiCardCount, 6, 5, trailer);
        }

        if (requestedDomesticCardCount > 0) {
            builder.add(1, 14);

            if (this.activityDomestics.size() > 0) {
                trailer = 8;
            } else {
                trailer = -1;
            }

            builder.add(requestedDomesticCardCount, TYPE_TODAY_DOMESTIC, TYPE_TODAY_DOMESTIC_SEC, trailer);
        }

        if (requestedBangumiReviewCount > 0) {
            builder.add(1, 14);
            builder.add(requestedBangumiReviewCount, TYPE_REVIEW, TYPE_REVIEW_SEC);
        }

        if (requesesteBangumiRecommendCount > 0) {
            builder.add(1, 14);
            builder.add(requesesteBangumiRecommendCount, TYPE_RECOMMEND, TYPE_RECOMMEND_SEC, -1);
        }
    }

    /**
     * Each list is cleared before it is refilled, so data missing from a response empties that
     * section instead of leaving old rows. A null data argument empties all four groups.
     */
    public void updateHome(BangumiFollowHome data) {

        // ad banners
        this.adBanners.clear();
        if (data != null && data.adBanners != null && data.adBanners.size() > 0) {
            this.adBanners.addAll(data.adBanners);
        }

        // bangumi videos
        this.videoBangumis.clear();
        this.activityBangumis.clear();
        if (data != null && data.recommendBangumi != null) {
            if (data.recommendBangumi.videoBeanList != null) {
                this.videoBangumis.addAll(data.recommendBangumi.videoBeanList);
            }
            if (data.recommendBangumi.activityList != null) {
                this.activityBangumis.addAll(data.recommendBangumi.activityList);
            }
        }

        // domestic videos
        this.videoDomestics.clear();
        this.activityDomestics.clear();
        if (data != null && data.recommendDomestic != null) {
            if (data.recommendDomestic.videoBeanList != null) {
                this.videoDomestics.addAll(data.recommendDomestic.videoBeanList);
            }
            if (data.recommendDomestic.activityList != null) {
                this.activityDomestics.addAll(data.recommendDomestic.activityList);
            }
        }

        // reviews
        this.reviews.clear();
        if (data != null && data.recommendReview != null) {
            this.reviews.addAll(data.recommendReview);
        }

        refresh();
    }

    /**
     * Replaces follows and delay notices, dropping notices whose ids were already closed. When any
     * remain, their titles and season ids are joined with commas and reported once; titles A,B
     * with ids 10,20 give "A,B" and "10,20". The last character is cut only after the loop, so the
     * trailing comma is removed.
     */
    public void updateFollow(BangumiFollowMine data, boolean hasMore, int unreadCount, int totalCount) {
        this.followSeasons.clear();
        this.delayNotices.clear();

        if (data != null) {
            this.followSeasons.addAll(data.mFollowSeasons);
            this.delayNotices.addAll(filterNotices(data.mNoticeList));

            if (this.delayNotices.size() > 0) {
                String seasons = "";
                String seasonIds = "";
                for (BangumiDelayNotice notice : this.delayNotices) {
                    seasons = seasons + notice.mTitle + ",";
                    seasonIds = seasonIds + String.valueOf(notice.mSeasonId) + ",";
                }
                seasonIds = seasonIds.substring(0, seasonIds.length() - 1);
                seasons = seasons.substring(0, seasons.length() - 1);
                BangumiReport.SeasonReport.reportSeasonItemShow(seasons, seasonIds);
            }
        }

        // The counters are stored even when data is null, so the follow header can still show a
        // count.
        this.unreadCount = unreadCount;
        this.totalCount = totalCount;
        this.hasMore = hasMore;

        refresh();
    }

    public void updateRecommends(List<BangumiRecommend> recommends) {
        this.recommends.clear();
        // A null or empty argument leaves the recommend list empty, and buildSections then drops
        // the whole section.
        if (!(recommends == null || recommends.isEmpty())) {
            this.recommends.addAll(recommends);
        }

        refresh();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return EntranceHolder.create(parent, this);
            case TYPE_DELAY_NOTICE /*2*/:
                return DelayNoticeHolder.create(parent, this);
            case 3:
                return new CountHintHolder(parent, this);
            case 4:
                return SeasonHolder.create(parent, this);
            case 5:
            case TYPE_TODAY_DOMESTIC_SEC /*9*/:
                return new TextHolder(parent, this);
            case TYPE_TODAY_CHINA /*6*/:
                return new BangumiBriefHolder(parent, this, true);
            case 7:
            case TYPE_TODAY_DOMESTIC_CARD /*8*/:
            case TYPE_RECOMMEND /*16*/:
                return new CardHolder(parent, this);
            case TYPE_TODAY_DOMESTIC /*10*/:
                return new RecommendBriefHolder(parent, this, true);
            case TYPE_ENTRANCE_COVER /*11*/:
            case TYPE_PROMOTION_COVER /*12*/:
                return CoverHolder.create(parent, this);
            case TYPE_BANNER_AD /*13*/:
                return new BangumiImageViewHolder(parent, this, true);
            case TYPE_DIVIDER /*14*/:
                return new DividerHolder(parent, this);
            case TYPE_RECOMMEND_SEC /*15*/:
                return new SectionHeaderHolder(parent, this);
            case TYPE_REVIEW_SEC /*17*/:
                return new RecommendHeaderHolder(parent, this);
            case TYPE_REVIEW /*18*/:
                return ReviewCardViewHolder.create(parent, this);
            default:
                return null;
        }
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position, View view) {

        // follow season
        if (holder instanceof SeasonHolder) {
            int pos = getIndexInSection(position);
            if (pos >= 0 && pos < this.followSeasons.size()) {
                ((SeasonHolder) holder).bindSeason(this.followSeasons.get(pos));
            }
        }

        // banner ad
        if (holder instanceof BangumiImageViewHolder
                && this.adBanners.size() > 0
                && this.followSeasons.size() > 0
                && this.adBanners.get(0) != null) {
            // Only the first banner is ever shown. The check on followSeasons matches
            // buildSections, which adds the banner only in the follow section.
            BangumiBanner ad = this.adBanners.get(0);
            ((BangumiImageViewHolder) holder).bindImageAndTag(ad.cover, ad);
        }

        // cards
        if (holder instanceof BangumiBriefHolder) {
            int pos = getIndexInSection(position);
            if (pos >= 0 && pos < this.videoBangumis.size()) {
                ((BangumiBriefHolder) holder).bindBrief(this.videoBangumis.get(pos));
            }
        }
        if (holder instanceof RecommendBriefHolder) {
            int pos = getIndexInSection(position);
            if (pos >= 0 && pos < this.videoDomestics.size()) {
                ((RecommendBriefHolder) holder).bindBrief(this.videoDomestics.get(pos));
            }
        }

        // section promotions
        if (holder instanceof CardHolder) {
            // Promotion types 7 and 8 always show the first activity entry, while type 16 is
            // indexed like a list item.
            int type = holder.getViewType();
            if (type == 7 && this.activityBangumis.size() > 0) {
                ((CardHolder) holder).bindCard(this.activityBangumis.get(0));
            } else if (type == 8 && this.activityDomestics.size() > 0) {
                ((CardHolder) holder).bindCard(this.activityDomestics.get(0));
            } else if (type == 16 && this.recommends.size() > 0) {
                int pos = getIndexInSection(position);
                if (pos >= 0 && pos < this.recommends.size()) {
                    ((CardHolder) holder).bindCard(this.recommends.get(pos));
                }
            }
        }

        // follow entrance cover
        if (holder instanceof CoverHolder) {
            int type = holder.getViewType();

            // The cover drawable changes with the type, and applyCover sets the height again on
            // every bind, so a recycled holder fits its new row.
            if (type == TYPE_ENTRANCE_COVER) {
                ((CoverHolder) holder).applyCover(R.drawable.ic_bangumi_follow_entrance_cover);
            } else if (type == TYPE_PROMOTION_COVER) {
                ((CoverHolder) holder).applyCover(R.drawable.ic_bangumi_follow_promotion);
            }
        }

        // count hint
        if (holder instanceof CountHintHolder) {
            ((CountHintHolder) holder).bindCount(this.unreadCount);
        }

        // section headers
        if (holder instanceof TextHolder) {
            int type = holder.getViewType();

            // Section headers for types 5 and 9 are bound here, because createHolder gives both
            // types a plain TextHolder.
            if (type == 5) {
                ((TextHolder) holder).bindText(R.drawable.ic_remen_bg, R.string.feed_section_sec, R.string.view_all);
            } else if (type == TYPE_TODAY_DOMESTIC_SEC) {
                ((TextHolder) holder).bindText(R.drawable.ic_zhuizhu_bg, R.string.section_discover, R.string.rl_view_all);
            }
        }

        // delay notice
        if (holder instanceof DelayNoticeHolder) {
            ((DelayNoticeHolder) holder).showNotices(this.delayNotices);
            ((DelayNoticeHolder) holder).closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, BangumiHomeAdapter.class);
                    BangumiHomeAdapter.this.setNoticeState(1);
                    // The ids must be saved before the clear: delayNotices is the same list
                    // object, and clearing it first would save nothing. refresh() then rebuilds
                    // the rows with a divider where the notice row was.
                    BangumiHomeAdapter.this.saveNotices(BangumiHomeAdapter.this.delayNotices);
                    BangumiHomeAdapter.this.delayNotices.clear();
                    BangumiHomeAdapter.this.refresh();

                    // The tag holds the notice showNotice displayed last, so the report names the
                    // notice that was visible at close time.
                    Object delayTag = ((DelayNoticeHolder) holder).delayText.getTag();
                    if (delayTag instanceof BangumiDelayNotice) {
                        BangumiDelayNotice notice = (BangumiDelayNotice) delayTag;
                        BangumiReport.SeasonReport.reportSeasonSortShow(notice.mTitle, notice.mSeasonId);
                    }
                }
            });
        }

        // reviews
        if (holder instanceof ReviewCardViewHolder) {
            // Unlike the other sections there is no range check here; buildSections limits the
            // rows to three, so pos stays below the list size.
            int pos = getIndexInSection(position);
            ((ReviewCardViewHolder) holder).bind(this.reviews.get(pos), false, new ReviewCardViewHolder.ReviewActionListener() {
                public void onReviewClick(RecommendReview review) {
                    BangumiReport.SeasonReport.reportSeasonReviewShow(review);
                }

                public void onAuthorClick(ReviewAuthor author) {
                }

                public int getSourceType() {
                    return 9;
                }
            });

            // The first card gets margin mode 1 and the last of at most three gets mode 2. With
            // one review only mode 1 applies, because the first branch wins; with two reviews, pos
            // 0 gets 1 and pos 1 gets 2.
            if (pos == 0) {
                ((ReviewCardViewHolder) holder).adjustMargins(1);
            } else if (pos == Math.min(this.reviews.size(), 3) - 1) {
                ((ReviewCardViewHolder) holder).adjustMargins(2);
            }
        }
    }

    public int getFollowCount() {
        // Returns the full follow count, not the count of at most three rows that buildSections
        // shows.
        return this.followSeasons.size();
    }

    // Static class

    static class SectionHeaderHolder extends TextHolder {
        /**
         * Binds a fixed header in the constructor and hides textView, so bindHolder never has to
         * bind type 15.
         */
        public SectionHeaderHolder(ViewGroup parent, AdapterHost host) {
            super(parent, host);
            bindText(R.drawable.ic_fanju_bg, R.string.section_guoman, R.string.view_all);
            this.textView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one delay notice, or cycles through several with a fade animation. The notices list is
     * shared with the animator's listener, so a later showNotices call changes what the running
     * animator shows.
     */
    public static class DelayNoticeHolder extends BaseViewHolder {
        ImageView closeButton;
        public TextView delayText;
        public ImageView icon;
        public final List<BangumiDelayNotice> notices = new ArrayList<>();
        private ValueAnimator alphaAnimator;

        public DelayNoticeHolder(View itemView, AdapterHost host) {
            super(itemView, host);
            this.icon = (ImageView) BangumiUtils.findChildView(itemView, R.id.icon);
            this.delayText = (TextView) BangumiUtils.findChildView(itemView, R.id.delay);
            this.closeButton = (ImageView) BangumiUtils.findChildView(itemView, R.id.close);
        }

        static DelayNoticeHolder create(ViewGroup parent, AdapterHost host) {
            return new DelayNoticeHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bangumi_item_recent_delay_entrance_notice, parent, false), host);
        }

        private void showNotice(final BangumiDelayNotice notice) {
            // getDelayString receives the view itself, so the text is built only once the view has
            // a width. Until layout gives it one, the call retries every 500 ms.
            if (this.delayText.getMeasuredWidth() == 0) {
                this.delayText.postDelayed(new Runnable() {
                    public void run() {
                        DelayNoticeHolder.this.showNotice(notice);
                    }
                }, 500);
                return;
            }
            this.delayText.setText(notice.getDelayString(this.delayText));
            this.delayText.setTag(notice);
            this.delayText.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, BangumiHomeAdapter.class);
                    BangumiReport.SeasonReport.reportSeasonSortTap(notice.mTitle, notice.mSeasonId);
                    // Opens the target page for this notice's mId, and the same click is reported
                    // with its title and season id.
                    Router.openPageWithTypeThree(view.getContext(), notice.mId);
                }
            });
        }

        private void showNotices(List<BangumiDelayNotice> list) {
            this.notices.clear();
            this.notices.addAll(list);
            // A single notice is shown as is, with no animation.
            if (this.notices.size() == 1) {
                showNotice(this.notices.get(0));
                return;
            }

            // The animator is built and started once per holder and then repeats without end.
            // Later binds only replace the contents of notices.
            if (this.alphaAnimator == null) {
                // The value rises 0 to 800 and falls back over 4800 ms. Values above 100 are
                // clamped, so alpha is 1 for most of the cycle and fades only near each end, when
                // the text changes.
                this.alphaAnimator = ValueAnimator.ofInt(new int[]{0, 800, 0});
                this.alphaAnimator.setDuration(4800);
                this.alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
                this.alphaAnimator.setRepeatCount(-1);
                this.alphaAnimator.addUpdateListener(new AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int progress;
                        if (((Integer) animation.getAnimatedValue()).intValue() > 100) {
                            progress = 100;
                        } else {
                            progress = ((Integer) animation.getAnimatedValue()).intValue();
                        }

                        DelayNoticeHolder.this.delayText.setAlpha(progress / 100.0f);
                    }
                });

                this.alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    int curIndex = 0;

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // curIndex lives in the listener and persists across repeats. With three
                        // notices, start shows index 0 and each repeat moves on: 1, 2, 0, 1 and so
                        // on.
                        showNotice(notices.get(this.curIndex));
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        this.curIndex++;
                        // One subtraction wraps the index back to the start when it passes the
                        // last notice.
                        if (this.curIndex >= notices.size()) {
                            this.curIndex -= notices.size();
                        }
                        showNotice(notices.get(this.curIndex));
                    }
                });
                alphaAnimator.start();
            }
        }
    }

    public static class BangumiBriefHolder extends BangumiCardViewHolder {
        public BangumiBriefHolder(ViewGroup parent, AdapterHost host, boolean horizontal) {
            super(parent, host, horizontal);
        }

        private void bindBrief(BangumiBrief brief) {
            // Both brief holders pass the same arguments to the shared base bindBrief.
            super.bindBrief(brief, 101, true);
        }
    }

    static class RecommendHeaderHolder extends TextHolder {
        public RecommendHeaderHolder(ViewGroup parent, AdapterHost host) {
            super(parent, host);
            // The header text is fixed at construction; bindHolder does not bind type 17 again.
            bindText(R.drawable.ic_tuijian_bg, R.string.bangumi_recommend_review_see_all, R.string.long_review);
        }
    }

    public static class CoverHolder extends BaseViewHolder {
        ImageView cover;
        public ForegroundRelativeLayout coverFrame;

        private CoverHolder(View itemView, AdapterHost host) {
            super(itemView, host);
            this.cover = (ImageView) BangumiUtils.findChildView(itemView, R.id.cover);
            this.coverFrame = (ForegroundRelativeLayout) BangumiUtils.findChildView(itemView, R.id.cover_frame);
        }

        private int computeCoverHeight() {
            DisplayMetrics outMetrics = this.itemView.getResources().getDisplayMetrics();
            // The height is 25/72 of the screen width; at 1080 px wide that is 25 * 1080 / 72 =
            // 375 px. Integer division drops any remainder.
            return (25 * outMetrics.widthPixels) / 72;
        }

        static CoverHolder create(ViewGroup parent, AdapterHost host) {
            return new CoverHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bangumi_item_recent_follow_cover, parent, false), host);
        }

        private void applyCover(@DrawableRes int res) {
            // New RelativeLayout params are made each time so the height follows the current
            // display metrics.
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computeCoverHeight());
            this.cover.setLayoutParams(params);
            BangumiUtils.loadImageRes(this.cover, res);
        }
    }

    public static class SeasonHolder extends BaseViewHolder {
        TextView badge;
        Context context;
        ImageView coverImage;
        TextView lastEpText;
        TintTextView scoreText;
        TextView title;

        private SeasonHolder(View itemView, AdapterHost host) {
            super(itemView, host);
            this.context = itemView.getContext();
            this.coverImage = (ImageView) BangumiUtils.findChildView(itemView, 2131297058);
            this.title = (TextView) BangumiUtils.findChildView(itemView, R.id.title);
            this.lastEpText = (TextView) BangumiUtils.findChildView(itemView, R.id.played);
            this.scoreText = (TintTextView) BangumiUtils.findChildView(itemView, R.id.player);
            this.badge = (TextView) BangumiUtils.findChildView(itemView, R.id.badge);
        }

        static SeasonHolder create(ViewGroup parent, AdapterHost host) {
            return new SeasonHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bangumi_item_recent_follow, parent, false), host);
        }

        private void bindSeason(BiliBangumiSeason season) {
            fillSeason(season);
            // The season is stored as the item view's tag next to the bound fields.
            this.itemView.setTag(season);
        }

        private void fillSeason(BiliBangumiSeason season) {
            boolean isPlayedAllEpisodes = true;
            Resources resources = this.context.getResources();
            BangumiUtils.loadThumbnail(this.context, this.coverImage, season.mCover);
            this.title.setText(season.mTitle);
            UserSeason progress = season.mUserSeason;
            // Without any watch progress the "update all" text is shown instead of an episode
            // label.
            if (progress == null || TextUtils.isEmpty(progress.mLastEpIndex)) {
                this.lastEpText.setText(R.string.bangumi_update_all);
            } else {
                this.lastEpText.setText(BangumiUtils.getEpisodeText(this.itemView.getContext(), progress.mLastEpIndex, true));
            }

            // The color is reset first because holders are recycled; without the reset, a row
            // could keep the secondary color of a season bound earlier.
            this.scoreText.setTextColor(resources.getColor(R.color.daynight_color_primary_text_default));

            // The user counts as caught up only when their last episode index equals the season's
            // latest one, for example "12" and "12". Any missing progress counts as not caught up.
            if (progress == null || TextUtils.isEmpty(progress.mLastEpIndex) || !progress.mLastEpIndex.equals(season.mLastEPIndex)) {
                isPlayedAllEpisodes = false;
            }

            // Only an ongoing season that the user has not caught up on gets the secondary color;
            // finished seasons keep the default color.
            if (!season.mIsFinished && !isPlayedAllEpisodes) {
                this.scoreText.setTextColorById(R.color.daynight_color_primary_text_secondary);
            }

            this.scoreText.setText(BangumiUtils.getSeasonStatus(season, true));
            BadgeBinder.bindBadge(this.badge, season.seasonStatus, season.badge);
        }
    }

    public static class EntranceHolder extends BaseViewHolder {
        public ImageView hintIcon;
        public ImageView iconOne;
        public ImageView iconTwo;
        public RelativeLayout layoutOne;
        public RelativeLayout layoutThree;
        public RelativeLayout layoutTwo;

        public EntranceHolder(View itemView, AdapterHost host) {
            super(itemView, host);
            this.iconOne = (ImageView) BangumiUtils.findChildView(itemView, R.id.rl_bangumi_index);
            this.iconTwo = (ImageView) BangumiUtils.findChildView(itemView, R.id.rl_bangumi_index_two);
            this.layoutOne = (RelativeLayout) BangumiUtils.findChildView(itemView, R.id.rl_bangumi_index_frame);
            this.layoutTwo = (RelativeLayout) BangumiUtils.findChildView(itemView, R.id.rl_bangumi_index_frame_two);
            this.layoutThree = (RelativeLayout) BangumiUtils.findChildView(itemView, R.id.rl_bangumi_index_frame_three);
            this.hintIcon = (ImageView) BangumiUtils.findChildView(itemView, R.id.hint_icon);
            // The hint icon's visibility is decided once, when the holder is built, and is not
            // checked again on later binds.
            if (ReviewIndexFragment.isTipShown(itemView.getContext())) {
                this.hintIcon.setVisibility(View.VISIBLE);
            } else {
                this.hintIcon.setVisibility(View.GONE);
            }
        }

        static EntranceHolder create(ViewGroup parent, AdapterHost host) {
            return new EntranceHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bangumi_item_recent_follow_invoker, parent, false), host);
        }
    }

    public static class RecommendBriefHolder extends BangumiCardViewHolder {
        public RecommendBriefHolder(ViewGroup parent, AdapterHost host, boolean horizontal) {
            super(parent, host, horizontal);
        }

        private void bindBrief(BangumiBrief brief) {
            super.bindBrief(brief, 101, true);
        }
    }

    public static class CountHintHolder extends TextHolder {
        Context context;

        private CountHintHolder(ViewGroup parent, AdapterHost host) {
            super(parent, host);
            this.context = parent.getContext();
        }

        /**
         * The plain header is shown when nothing is unread or when totalCount is 3 or less.
         * Otherwise the unread count is formatted into a tip, the characters from index 5 to the
         * end get the secondary theme color (flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE), and a tip
         * drawable is put on the right.
         */
        private void bindCount(int count) {
            if (this.context != null) {
                this.textView.setTextColorById(R.color.daynight_color_primary_text_default);
                String title;
                SpannableString s;
                // getHost() is cast without an instanceof check, so this holder needs a
                // BangumiHomeAdapter host here, unlike consumeUnread.
                if (count <= 0 || ((BangumiHomeAdapter) getHost()).totalCount <= 3) {
                    bindText(R.drawable.ic_texing_bg, R.string.section_follow, 2131690020);
                    return;
                }

                title = this.context.getString(R.string.section_follow);
                s = new SpannableString(String.format(this.context.getString(R.string.bangumi_follow_unread_tip), new Object[]{count}));
                s.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(this.context, R.color.daynight_color_primary_text_secondary)), 5, s.length(), 33);
                bindText(R.drawable.ic_texing_bg, title, s);
                this.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bangumi_follow_tip, 0);
            }
        }

        /**
         * Reads the adapter's unread count and sets it to zero, so only the first call after
         * updateFollow returns true. A host of another type gives false.
         */
        public boolean consumeUnread() {
            int unreadCount;
            AdapterHost host = getHost();
            if (host instanceof BangumiHomeAdapter) {
                unreadCount = ((BangumiHomeAdapter) host).unreadCount;
                ((BangumiHomeAdapter) host).unreadCount = 0;
            } else {
                unreadCount = 0;
            }

            if (unreadCount != 0) {
                return true;
            }
            return false;
        }
    }
}
