/*
 * Builds the sectioned list for a media review detail screen. buildSections reads the current view
 * mode and the ReviewMediaDetail passed to setReviewDetail, and decides which sections appear and
 * how many rows each one has. createHolder turns each section constant into its view holder, and
 * bindHolder feeds the shared detail, plus an index within the section for review rows, into that
 * holder. Both fields are read every time sections are built or rows are bound, so callers set the
 * mode and the detail before a rebuild. Most holders react to clicks by opening another screen
 * through Router and sending a ReviewReporter event; the edit and rating rows first send users who
 * are not logged in to a separate page.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bilibili.bangumi.R;
import com.bilibili.bangumi.api.review.ReviewMediaDetail;
import com.bilibili.bangumi.api.review.ReviewPublishInfo;
import com.bilibili.bangumi.api.review.UserReview;
import com.bilibili.bangumi.ui.review.ReviewDetailActivity;
import com.bilibili.bangumi.widget.ratingbar.ReviewRatingBar;
import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.drawee.view.StaticImageView;

import java.util.Arrays;
import java.util.regex.Pattern;

import tv.danmaku.bili.widget.LoadingImageView;

/**
 * Implements the three hooks of BaseSectionAdapter: building the section layout, creating a holder
 * for a section type, and binding a holder to its row.
 */
public class ReviewDetailAdapter extends BaseSectionAdapter {
    public static final String TAG = StringDecoder.decode(new byte[]{});

    /**
     * Section ids double as view types in createHolder, so each value must be unique among these
     * constants and must have a matching case there.
     */
    private static final int SECTION_MEDIA_HEADER = 1;
    private static final int SECTION_EVALUATE = 2;
    private static final int SECTION_USER_RATING = 3;
    private static final int SECTION_MEDIA_PLAY_INFO = 4;
    private static final int SECTION_SHORT_REVIEW_EDIT = 5;
    private static final int SECTION_LONG_REVIEW_EDIT = 6;
    private static final int SECTION_SHORT_REVIEW_ITEM = 7;
    private static final int SECTION_LONG_REVIEW_ITEM = 8;
    private static final int SECTION_SHORT_REVIEW_COUNT = 9;
    private static final int SECTION_LONG_REVIEW_COUNT = 10;
    private static final int SECTION_LOADING = 11;

    /**
     * View modes live in their own value space, stored in viewMode and compared only against these
     * constants. They are never used as view types, so sharing the numbers 10 and 11 with section
     * ids does not collide.
     */
    private static final int VIEW_MODE_EMPTY = 10;
    private static final int VIEW_MODE_LOADING = 11;
    private static final int VIEW_MODE_ERROR = 12;
    private static final String EMPTY_STRING = "";
    /**
     * Passed as the source argument to every Router call made here and returned from the review
     * card listener's getFrom.
     */
    private static final int SOURCE_CODE_DETAIL = 27;

    /**
     * The header holder binds directly onto this existing view instead of inflating a layout from
     * the parent.
     */
    private View rootView;

    private ReviewMediaDetail reviewDetail;
    /**
     * Starts at 0, which matches no mode constant. Until a setter runs, isModeEmpty returns false,
     * buildSections shows the loading row, and LoadingHolder shows empty tips because 0 is not
     * VIEW_MODE_LOADING.
     */
    private int viewMode;
    private ReviewDetailActivity activity;

    public ReviewDetailAdapter(ReviewDetailActivity host, View rootView) {
        this.activity = host;
        this.rootView = rootView;
    }

    /**
     * Any view type without a case returns null, so every section id added in buildSections needs
     * a branch here.
     */
    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case SECTION_MEDIA_HEADER:
                return new MediaHeaderHolder(rootView, this);
            case SECTION_EVALUATE:
                return EvaluateHolder.create(parent, this);
            case SECTION_USER_RATING:
                return UserRatingHolder.create(parent, this);
            case SECTION_MEDIA_PLAY_INFO:
                return MediaInfoHolder.create(parent, this);
            case SECTION_SHORT_REVIEW_ITEM:
                return ReviewItemViews.ReviewItemHolder.create(parent, this);
            case SECTION_LONG_REVIEW_ITEM:
                return ReviewCards.ReviewCardHolder.create(parent, this);
            case SECTION_SHORT_REVIEW_EDIT:
                return ShortReviewEditHolder.create(parent, this);
            case SECTION_LONG_REVIEW_EDIT:
                return LongReviewEditHolder.create(parent, this);
            case SECTION_SHORT_REVIEW_COUNT:
                return ShortReviewCountHolder.create(parent, this);
            case SECTION_LONG_REVIEW_COUNT:
                return LongReviewCountHolder.create(parent, this);
            case SECTION_LOADING:
                return LoadingHolder.create(parent, this);
            default:
                return null;
        }
    }

    /**
     * Dispatches on the holder's runtime class rather than on a view type. Each holder class
     * therefore has to stay distinct, or the first matching instanceof branch would take the row.
     */
    @Override
    public void bindHolder(BaseViewHolder holder, int position, View view) {
        // Used below as an index into the short or long review list, so it must count from the
        // start of the current section and not from the top of the adapter.
        int pos = getSectionPosition(position);
        if (holder instanceof MediaHeaderHolder) {
            ((MediaHeaderHolder) holder).bind(reviewDetail);
        } else if (holder instanceof EvaluateHolder) {
            ((EvaluateHolder) holder).bind(reviewDetail);
        } else if (holder instanceof UserRatingHolder) {
            ((UserRatingHolder) holder).bind(reviewDetail);
        } else if (holder instanceof MediaInfoHolder) {
            ((MediaInfoHolder) holder).bind(reviewDetail);
        } else if (holder instanceof ShortReviewEditHolder) {
            // The hint on the edit row shows when there is no detail or no short reviews, which is
            // the same condition under which buildSections adds no short review items.
            boolean isEmpty = reviewDetail == null || reviewDetail.getShortReviewSize() == 0;
            ((ShortReviewEditHolder) holder).bind(reviewDetail, isEmpty);
        } else if (holder instanceof LongReviewEditHolder) {
            boolean isEmpty = reviewDetail == null || reviewDetail.getLongReviewSize() == 0;
            ((LongReviewEditHolder) holder).bind(reviewDetail, isEmpty);
        } else if (holder instanceof ReviewItemViews.ReviewItemHolder) {
            // reviewDetail cannot be null here, because buildSections adds review item rows only
            // when the review size is above 0, and that needs a non-null detail.
            UserReview mediaReviewInfo = reviewDetail.shortReview.list.get(pos);
            // Marks whether the server holds more short reviews than were loaded. For example,
            // total 25 with 20 loaded gives true, while total 20 with 20 loaded gives false.
            boolean hasMore = reviewDetail.shortReview.total > reviewDetail.shortReview.list.size();
            ((ReviewItemViews.ReviewItemHolder) holder).bind(reviewDetail, mediaReviewInfo, hasMore);
        } else if (holder instanceof ReviewCards.ReviewCardHolder) {
            UserReview mediaReviewInfo = reviewDetail.longReview.list.get(pos);
            ((ReviewCards.ReviewCardHolder) holder).bind(reviewDetail, mediaReviewInfo);
            ((ReviewCards.ReviewCardHolder) holder).setListener(new ReviewCards.ReviewCardHolder.Listener() {
                @Override
                public int getFrom() {
                    return SOURCE_CODE_DETAIL;
                }

                @Override
                public void onReviewClicked(@NonNull UserReview mediaReviewInfo) {
                    // A click on a long review card reports only that review's title; opening the
                    // review is left to the card holder.
                    ReviewReporter.DetailSender.sendQuery(mediaReviewInfo.reviewTitle);
                }
            });
        } else if (holder instanceof ShortReviewCountHolder) {
            ((ShortReviewCountHolder) holder).bind(reviewDetail);
        } else if (holder instanceof LongReviewCountHolder) {
            ((LongReviewCountHolder) holder).bind(reviewDetail);
        } else if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).setLoadingState(viewMode);
        }
    }

    /**
     * Only stores the reference. The list reflects the new detail the next time buildSections and
     * bindHolder run.
     */
    public void setReviewDetail(ReviewMediaDetail reviewDetailInfo) {
        this.reviewDetail = reviewDetailInfo;
    }

    @Override
    protected void buildSections(SectionBuilder builder) {
        // The header row comes first in every mode, including loading and empty.
        builder.addItem(1, SECTION_MEDIA_HEADER);
        // Only mode 12 shows the content sections; every other mode shows the loading item.
        boolean showContent = viewMode == VIEW_MODE_ERROR;
        // Returning here skips every detail and review section. In the loading, empty and initial
        // modes the list is therefore just the header plus one loading row.
        if (!showContent) {
            builder.addItem(1, SECTION_LOADING);
            return;
        }
        // Each detail section gets exactly one row when a detail exists and zero otherwise, so the
        // detail holders can read the detail without a null check.
        int mediaSize = reviewDetail == null ? 0 : 1;
        builder.addItem(mediaSize, SECTION_EVALUATE);
        mediaSize = reviewDetail == null ? 0 : 1;
        builder.addItem(mediaSize, SECTION_USER_RATING);
        mediaSize = reviewDetail == null || reviewDetail.copyRight == null ? 0 : 1;
        builder.addItem(mediaSize, SECTION_MEDIA_PLAY_INFO);
        // Long reviews come before short ones. Both branches add the edit row first, and only a
        // non-empty list adds item rows and possibly a "more" row.
        mediaSize = reviewDetail == null ? 0 : reviewDetail.getLongReviewSize();
        if (mediaSize == 0) {
            builder.addItem(1, SECTION_LONG_REVIEW_EDIT);
        } else {
            builder.addItem(1, SECTION_LONG_REVIEW_EDIT);
            builder.addItem(mediaSize, SECTION_LONG_REVIEW_ITEM);
            // Adds the "more" row only when the total is above the loaded count. For example, 3
            // loaded of 10 gives the edit row, 3 items and the count row, while 3 of 3 gives no
            // count row.
            if (reviewDetail.longReview.total > mediaSize)
                builder.addItem(1, SECTION_LONG_REVIEW_COUNT);
        }
        // The short review block follows the same pattern: edit row, then items, then a count row
        // when shortReview.total exceeds the loaded size.
        int reviewSize = reviewDetail == null ? 0 : reviewDetail.getShortReviewSize();
        if (reviewSize == 0) {
            builder.addItem(1, SECTION_SHORT_REVIEW_EDIT);
        } else {
            builder.addItem(1, SECTION_SHORT_REVIEW_EDIT);
            builder.addItem(reviewSize, SECTION_SHORT_REVIEW_ITEM);
            if (reviewDetail.shortReview.total > reviewSize)
                builder.addItem(1, SECTION_SHORT_REVIEW_COUNT);
        }
    }

    /**
     * The mode setters only change the field. The list changes only once sections are rebuilt by
     * the caller.
     */
    public void setModeEmpty() {
        viewMode = VIEW_MODE_EMPTY;
    }

    public void setModeError() {
        viewMode = VIEW_MODE_ERROR;
    }

    public void setModeLoading() {
        viewMode = VIEW_MODE_LOADING;
    }

    /**
     * Lets the host ask whether the last mode set was empty; mode 0 and the other modes return
     * false.
     */
    public boolean isModeEmpty() {
        return viewMode == VIEW_MODE_EMPTY;
    }

    /**
     * Fills the header with cover and banner images, type and area labels, episode text, tags, and
     * the aggregate score with its voter count.
     */
    static class MediaHeaderHolder extends BaseViewHolder {

        private StaticImageView coverImage;
        private ScalableImageView bannerView;
        private View typeContainer;
        private TextView typeView;
        private TextView areaView;
        private TextView episodeView;
        private TextView tagsView;
        private TextView scoreView;
        private ReviewRatingBar ratingBar;
        private TextView countView;

        /**
         * Child views are looked up once, here, and reused on every bind.
         */
        MediaHeaderHolder(View itemView, AdapterHost adapterHost) {
            super(itemView, adapterHost);
            coverImage = (StaticImageView) BangumiUtils.findChildView(itemView, R.id.cover_image);
            bannerView = (ScalableImageView) BangumiUtils.findChildView(itemView, R.id.banner_image);
            typeContainer = BangumiUtils.findChildView(itemView, R.id.type_area_container);
            typeView = (TextView) BangumiUtils.findChildView(itemView, R.id.type);
            areaView = (TextView) BangumiUtils.findChildView(itemView, R.id.area);
            episodeView = (TextView) BangumiUtils.findChildView(itemView, R.id.episode);
            tagsView = (TextView) BangumiUtils.findChildView(itemView, R.id.tags);
            scoreView = (TextView) BangumiUtils.findChildView(itemView, R.id.rating_score);
            ratingBar = (ReviewRatingBar) BangumiUtils.findChildView(itemView, R.id.rating_bar_small);
            countView = (TextView) BangumiUtils.findChildView(itemView, R.id.rating_count);
        }

        /**
         * Concatenates the decoded prefix, the package name, a slash and the resource id, so
         * package p with id 42 ends in "p/42".
         */
        private String buildCoverUri(String packageName, int resId) {
            return StringDecoder.decode(new byte[]{}) + packageName + "/" + resId;
        }


        /**
         * The rating bar is hidden first and turned visible only in the scored branch, so both
         * unscored states leave it hidden with a rating of 0.
         */
        private void bindRating(ReviewMediaDetail detailInfo) {
            ratingBar.setVisibility(View.GONE);
            // Not-started wins over the score check, and publish must be non-null because it is
            // read here before any other field.
            if (!detailInfo.publish.isStart) {
                scoreView.setText(R.string.bangumi_rating_not_start);
                scoreView.setTextColor(itemView.getContext()
                        .getResources().getColor(R.color.daynight_color_text_details_second));
                scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ratingBar.setRating(0);
                // Type 2 gets its own "coming" string, and every other type shares the generic
                // one.
                if (detailInfo.typeId == 2) {
                    countView.setText(R.string.bangumi_movie_score_coming);
                } else {
                    countView.setText(R.string.bangumi_score_coming);
                }
            } else if (detailInfo.rating == null || detailInfo.rating.mediaScore == 0) {
                scoreView.setText(R.string.bangumi_rating_not_start);
                scoreView.setTextColor(itemView.getContext()
                        .getResources().getColor(R.color.daynight_color_text_details_second));
                scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ratingBar.setRating(0);
                countView.setText(R.string.bangumi_score_not_voter);
            } else {
                // The score string and the bar both take mediaScore unchanged; the text is drawn
                // larger here (28dp) than in the unscored states (14dp).
                scoreView.setText(String.valueOf(detailInfo.rating.mediaScore));
                scoreView.setTextColor(itemView.getResources().getColor(R.color.theme_color_secondary));
                scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(detailInfo.rating.mediaScore);
                // Falls back to "--" when formatIntCountOr cannot produce a count from voterCount.
                String countText = NumberFormatter.formatIntCountOr(detailInfo.rating.voterCount, "--");
                countText = countText + EMPTY_STRING;
                countView.setText(countText);
            }
        }

        /**
         * The tag line is whatever formatTags on the detail returns, set as is.
         */
        private void bindTags(ReviewMediaDetail detailInfo) {
            String tagsText = detailInfo.formatTags();
            tagsView.setText(tagsText);
        }

        /**
         * The container ends up visible only when both the type name and the primary area are
         * non-empty; either one being empty hides it.
         */
        private void bindType(ReviewMediaDetail detailInfo) {
            typeContainer.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(detailInfo.typeName)) {
                typeContainer.setVisibility(View.GONE);
                typeView.setVisibility(View.GONE);
            } else {
                typeView.setText(detailInfo.typeName);
            }
            if (TextUtils.isEmpty(detailInfo.getPrimaryArea())) {
                typeContainer.setVisibility(View.GONE);
                areaView.setVisibility(View.GONE);
            } else {
                areaView.setText(detailInfo.getPrimaryArea());
            }
        }

        /**
         * A null detail returns at once and leaves whatever the view last showed.
         */
        public void bind(ReviewMediaDetail detailInfo) {
            if (detailInfo == null) return;
            String coverUrl = detailInfo.coverUrl;
            // With a cover URL, both banner and cover load it. Without one, only the cover gets a
            // local placeholder URI and the banner is left untouched.
            if (!TextUtils.isEmpty(coverUrl)) {
                ImageLoader2.getInstance().displayUri(coverUrl, bannerView);
                BangumiUtils.loadFrescoImage(coverUrl, coverImage, 5, 15);
            } else {
                coverUrl = buildCoverUri(itemView.getContext().getPackageName(), R.drawable.bg_placeholder_16_9);
                BangumiUtils.loadFrescoImage(coverUrl, (GenericDraweeView) coverImage, 5, 15);
            }
            // Type, episode, tags and rating are bound in that order; each step writes only its
            // own views.
            bindType(detailInfo);
            if (detailInfo.episodeIndex != null) {
                episodeView.setVisibility(View.VISIBLE);
                episodeView.setText(detailInfo.episodeIndex.indexDesc);
            } else {
                episodeView.setVisibility(View.GONE);
            }
            bindTags(detailInfo);
            bindRating(detailInfo);
        }
    }

    /**
     * Shows the detail's evaluation text. After the text is first laid out, a pre-draw pass
     * rewrites the visible last line so that a colored suffix sits at its right edge. Clicking the
     * text or the action button opens the episode screen.
     */
    @Instrumented
    static class EvaluateHolder extends BaseViewHolder implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
        private View emptyView;
        private TextView actionButton;
        private TextView evaluateText;
        private String evaluateContent;
        private ReviewMediaDetail detailInfo;

        EvaluateHolder(View itemView, AdapterHost adapterHost) {
            super(itemView, adapterHost);
            emptyView = BangumiUtils.findChildView(itemView, R.id.empty_container);
            actionButton = (TextView) BangumiUtils.findChildView(itemView, R.id.action_btn);
            evaluateText = (TextView) BangumiUtils.findChildView(itemView, R.id.evaluate);
            actionButton.setOnClickListener(this);
            evaluateText.setOnClickListener(this);
        }

        public static EvaluateHolder create(ViewGroup parent, AdapterHost host) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_review_detail_evaluate, parent, false);
            return new EvaluateHolder(view, host);
        }

        /**
         * Measures the suffix, reserves its width from the layout width, and lets breakText say
         * how many characters of the line fit in the rest. It then pads with spaces to fill the
         * leftover width and appends the suffix. For example, width 600 with a suffix of 100 gives
         * 500; if the fitting characters measure 430, the 70 left at a space width of 10 adds 7
         * spaces.
         */
        private String cutAndAppendEllipsis(Layout layout, String text) {
            TextPaint paint = layout.getPaint();
            float[] remainingSpaceWidthWrapper = new float[1];
            StringBuilder builder = new StringBuilder();
            float actionWidth = paint.measureText(StringDecoder.decode(new byte[]{}));
            int lineWidth = layout.getWidth() - (int) actionWidth;
            // Counts characters measured forwards; the width of the characters that fit is written
            // into the wrapper array and drives the padding below.
            int length = paint.breakText(text, true, lineWidth, remainingSpaceWidthWrapper);
            // When the line is longer than the space left, it is cut at the break point; otherwise
            // it is kept whole and the padding fills the gap.
            if (length < text.length()) {
                builder.append(text, 0, length).append("");
            } else {
                builder.append(text);
                lineWidth = (int) (lineWidth + paint.measureText(""));
            }
            // A zero or negative leftover width adds no padding at all.
            float remainingWidth = lineWidth - remainingSpaceWidthWrapper[0];
            if (remainingWidth > 0f) {
                float spaceWidth = paint.measureText(" ");
                int spaceCount = 0;
                // Guards the division, so a zero space width yields no padding instead of an
                // infinite count.
                if (spaceWidth > 0f)
                    spaceCount = (int) (remainingWidth / spaceWidth);
                if (spaceCount > 0) {
                    char[] charArray = new char[spaceCount];
                    Arrays.fill(charArray, ' ');
                    builder.append(charArray);
                }
            }
            // The suffix is appended after the padding so that it lands at the end of the rebuilt
            // line.
            builder.append(StringDecoder.decode(new byte[]{}));
            return builder.toString();
        }


        /**
         * Null text becomes an empty string; otherwise every match of the decoded pattern is
         * removed. The pattern is compiled afresh on each call.
         */
        private String processContent(String evaluateText) {
            String evaluate = "";
            if (evaluateText != null) {
                // replaceAll with "" deletes matches rather than replacing them with other text.
                evaluate = Pattern.compile(StringDecoder.decode(new byte[]{})).matcher(evaluateText).replaceAll("");
            }
            return evaluate;
        }

        /**
         * Rebuilds the text as all lines before the chosen line, unchanged, followed by that line
         * rewritten with its suffix. Any lines after the chosen line are dropped.
         */
        private void processText() {
            Layout layout = evaluateText.getLayout();
            int lineCount = layout.getLineCount() > 3 ?
                    2 : layout.getLineCount() - 1;
            int end = layout.getLineEnd(lineCount);
            int start = layout.getLineStart(lineCount);
            String lastString = "";
            // The layout's line end can point past evaluateContent, so the substring is clamped to
            // the end of the string in that case.
            if (evaluateContent.length() >= end) {
                lastString = evaluateContent.substring(start, end);
            } else {
                lastString = evaluateContent.substring(start);
            }
            String evaluatedString = cutAndAppendEllipsis(layout, lastString);
            SpannableStringBuilder text = new SpannableStringBuilder(evaluateContent.substring(0, start));
            text.append(evaluatedString);
            // Colors the final six characters of the rebuilt text. The text must be at least six
            // characters long for this span range to be valid.
            text.setSpan(new ForegroundColorSpan(ColorUtils3.getColor(itemView.getContext(), R.color.evaluate_more_text)),
                    text.length() - 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            evaluateText.setText(text);
        }

        /**
         * A null detail returns without touching the views. An empty evaluation shows the empty
         * container instead of the text.
         */
        public void bind(ReviewMediaDetail detailInfo) {
            if (detailInfo == null) return;
            this.detailInfo = detailInfo;
            if (TextUtils.isEmpty(detailInfo.evaluate)) {
                emptyView.setVisibility(View.VISIBLE);
                evaluateText.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                evaluateText.setVisibility(View.VISIBLE);
                // Processing and re-laying out happen only when the incoming text differs from the
                // cached evaluateContent, so repeated binds of the same text skip this work.
                if (!detailInfo.evaluate.equals(evaluateContent)) {
                    evaluateContent = processContent(detailInfo.evaluate);
                    // The listener is registered before setText, so the next pre-draw, which comes
                    // after layout, sees the new lines and can trim them.
                    evaluateText.getViewTreeObserver().addOnPreDrawListener(this);
                    evaluateText.setText(evaluateContent);
                    evaluateText.setOnClickListener(this);
                }
            }
        }

        /**
         * The tracking calls run before the null check, so they fire even when no detail is bound
         * yet.
         */
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ReviewDetailAdapter.class);
            if (this.detailInfo == null) return;
            Router.openReviewMediaEpisode(v.getContext(), this.detailInfo, SOURCE_CODE_DETAIL);
            ReviewReporter.DetailSender.sendReset();
        }


        /**
         * Runs once after the text is laid out.
         */
        @Override
        public boolean onPreDraw() {
            // Returning false cancels this frame and leaves the listener registered for the next
            // one.
            if (evaluateContent == null || evaluateText == null)
                return false;
            // The listener is removed before processText calls setText, so the re-layout that call
            // causes does not run the trimming a second time.
            evaluateText.getViewTreeObserver().removeOnPreDrawListener(this);
            processText();
            return true;
        }
    }

    /**
     * Shows either a prompt to rate or the user's own score bar with an image and optional short
     * comment. Clicking either state opens the short review publish screen.
     */
    @Instrumented
    static class UserRatingHolder extends BaseViewHolder implements View.OnClickListener {
        private View emptyView;
        private ReviewRatingBar ratingBar;
        private View userRatingView;
        private StaticImageView coverView;
        private ReviewRatingBar userRatingBar;
        private TextView commentView;
        private ReviewMediaDetail detailInfo;

        UserRatingHolder(View itemView, AdapterHost adapterHost) {
            super(itemView, adapterHost);
            emptyView = BangumiUtils.findChildView(itemView, R.id.user_rating_empty);
            ratingBar = (ReviewRatingBar) BangumiUtils.findChildView(itemView, R.id.user_rating_bar);
            userRatingView = BangumiUtils.findChildView(itemView, R.id.user_rating_summary);
            coverView = (StaticImageView) BangumiUtils.findChildView(itemView, R.id.cover);
            userRatingBar = (ReviewRatingBar) BangumiUtils.findChildView(itemView, R.id.rating_bar_small);
            commentView = (TextView) BangumiUtils.findChildView(itemView, R.id.comment);
            emptyView.setOnClickListener(this);
            userRatingView.setOnClickListener(this);
        }

        public static UserRatingHolder create(ViewGroup parent, AdapterHost host) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_review_detail_user_rating, parent, false);
            return new UserRatingHolder(view, host);
        }

        /**
         * Reads detailInfo without a null check. buildSections adds this row only when a detail
         * exists.
         */
        public void bind(ReviewMediaDetail detailInfo) {
            this.detailInfo = detailInfo;
            // The empty prompt appears when the user is logged out, has no rating object, or has a
            // score of 0; in that case the summary is hidden.
            if (!BangumiUtils.isLoggedIn(itemView.getContext()) || detailInfo.userRating == null || detailInfo.userRating.score == 0) {
                emptyView.setVisibility(View.VISIBLE);
                ratingBar.setRating(0);
                userRatingView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                userRatingView.setVisibility(View.VISIBLE);
                Math.abs(detailInfo.userRating.score / 2 - 1);
                userRatingBar.setRating(detailInfo.userRating.score);
                ImageLoader2.getInstance().displayUri(BangumiUtils.getSeasonTitle(itemView.getContext()), coverView);
                if (detailInfo.userRating.shortReview == null || TextUtils.isEmpty(detailInfo.userRating.shortReview.reviewContent)) {
                    commentView.setVisibility(View.GONE);
                } else {
                    commentView.setText(detailInfo.userRating.shortReview.reviewContent);
                    commentView.setVisibility(View.VISIBLE);
                }

            }
        }

        /**
         * A logged-out user is sent to another page and nothing else happens. A logged-in user
         * gets a short review (type 1) publish request built from their existing rating.
         */
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ReviewDetailAdapter.class);
            Context context = v.getContext();
            if (!BangumiUtils.isLoggedIn(context)) {
                Router.openPageNoArgs(context);
                return;
            }
            if (detailInfo == null) return;
            ReviewPublishInfo publishInfo = ReviewPublishInfo.createInstance();
            publishInfo.mediaInfo = this.detailInfo;
            // Edit mode is chosen only when a short review already exists; that review's id,
            // content and publish time are then copied so the publish screen starts from them.
            publishInfo.toBeEdit = (detailInfo.userRating != null
                    && detailInfo.userRating.shortReview != null);
            publishInfo.userReview.reviewType = 1;
            if (detailInfo.userRating != null) {
                if (detailInfo.userRating.shortReview != null) {
                    publishInfo.userReview.reviewId = detailInfo.userRating.shortReview.reviewId;
                    publishInfo.userReview.reviewContent = detailInfo.userRating.shortReview.reviewContent;
                    publishInfo.userReview.publishTime = detailInfo.userRating.shortReview.publishTime;
                }
                publishInfo.userReview.voterRating.score = detailInfo.userRating.score;
                publishInfo.userReview.hasCoinCost = detailInfo.userRating.hasCoinCost;
            }
            // Review-enabled users go through one Router method with request code 666, and all
            // others go through another with code 777. Both pass whether a long review exists.
            if (detailInfo.userRating != null && detailInfo.userRating.isReviewEnable) {
                Router.openReviewPublishWithFlag(context,
                        publishInfo,
                        666,
                        detailInfo.userRating.longReview != null,
                        SOURCE_CODE_DETAIL);
            } else {
                Router.openReviewPublishTypeFlag(context,
                        publishInfo,
                        777,
                        detailInfo.userRating != null && detailInfo.userRating.longReview != null,
                        SOURCE_CODE_DETAIL);
            }
            // Reports 0 as the first id when param is missing, alongside the detail's mediaId.
            int mediaId = 0;
            if (detailInfo.param != null) {
                mediaId = detailInfo.param.id;
            }
            ReviewReporter.DetailSender.sendPosition(mediaId, detailInfo.mediaId);
        }
    }

    /**
     * Shows play progress, a status label and a view or favourite count, choosing the text by
     * typeId. Clicking opens a playback page chosen by the same typeId.
     */
    @Instrumented
    static class MediaInfoHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView playIndexView, statusView, statView;
        private ReviewMediaDetail detailInfo;

        MediaInfoHolder(View itemView, AdapterHost adapterHost) {
            super(itemView, adapterHost);
            playIndexView = (TextView) BangumiUtils.findChildView(itemView, R.id.play_index);
            statusView = (TextView) BangumiUtils.findChildView(itemView, R.id.action_text);
            statView = (TextView) BangumiUtils.findChildView(itemView, R.id.stat);
            itemView.setOnClickListener(this);
        }

        public static MediaInfoHolder create(ViewGroup parent, AdapterHost host) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_review_detail_play_status, parent, false);
            return new MediaInfoHolder(view, host);
        }

        public void bind(ReviewMediaDetail detailInfo) {
            this.detailInfo = detailInfo;
            // Visibility follows stat presence first; the type branches below may hide it again,
            // and only fill it when stat is non-null.
            statView.setVisibility(detailInfo.stat == null ? View.GONE : View.VISIBLE);
            // Types 1 and 4 have three states: not started shows a favourite count, a recorded
            // last watched index shows that index with the finished label, and otherwise the
            // episode index shows with the movie label.
            if (detailInfo.typeId == 1 || detailInfo.typeId == 4) {
                if (!detailInfo.copyRight.isStarted) {
                    if (detailInfo.episodeIndex != null) {
                        playIndexView.setText(detailInfo.episodeIndex.playIndexDesc);
                    }
                    statusView.setText(EMPTY_STRING);
                    if (detailInfo.stat != null)
                        statView.setText(itemView.getContext().getString(R.string.bangumi_format_fav, NumberFormatter.formatLongCount(detailInfo.stat.favourites)));
                } else if (detailInfo.userSeason != null && !TextUtils.isEmpty(detailInfo.userSeason.lastIndexShow)) {
                    // The user's last watched index takes priority over the detail's episode index
                    // once play has started.
                    playIndexView.setText(detailInfo.userSeason.lastIndexShow);
                    statusView.setText(R.string.bangumi_finished);
                    if (detailInfo.stat != null)
                        statView.setText(itemView.getContext().getString(R.string.bangumi_format_views, NumberFormatter.formatLongCount(detailInfo.stat.views)));
                } else {
                    if (detailInfo.episodeIndex != null) {
                        playIndexView.setText(detailInfo.episodeIndex.playIndexDesc);
                    }
                    statusView.setText(R.string.bangumi_movie_finished);
                    if (detailInfo.stat != null)
                        statView.setText(itemView.getContext().getString(R.string.bangumi_format_views, NumberFormatter.formatLongCount(detailInfo.stat.views)));
                }
            } else if (detailInfo.typeId == 2) {
                // Type 2 always gets the movie finished label and a view count when stat exists.
                statusView.setText(R.string.bangumi_movie_finished);
                if (detailInfo.stat != null) {
                    statView.setText(itemView.getContext().getString(R.string.bangumi_format_views, NumberFormatter.formatLongCount(detailInfo.stat.views)));
                }
                // Before the start, the episode description is shown, or the publish date when
                // there is no episode index; once started the play index is cleared.
                if (detailInfo.copyRight != null && !detailInfo.copyRight.isStarted) {
                    if (detailInfo.episodeIndex != null) {
                        playIndexView.setText(detailInfo.episodeIndex.playIndexDesc);
                    } else {
                        playIndexView.setText(detailInfo.publish.pubDateShow);
                    }
                } else {
                    playIndexView.setText(EMPTY_STRING);
                }
            } else if (detailInfo.typeId != 5) {
                // Any type other than 1, 2, 4 and 5 hides the count line whatever the stat holds.
                statView.setVisibility(View.GONE);
                // A missing publish object is treated as already started.
                if (detailInfo.publish == null || detailInfo.publish.isStart) {
                    if (detailInfo.userSeason == null || TextUtils.isEmpty(detailInfo.userSeason.lastIndexShow)) {
                        playIndexView.setText(EMPTY_STRING);
                        statusView.setText(EMPTY_STRING);
                    } else {
                        playIndexView.setText(detailInfo.userSeason.lastIndexShow);
                        if (TextUtils.isEmpty(detailInfo.userSeason.lastEpIndex)) {
                            statusView.setText(EMPTY_STRING);
                        } else {
                            statusView.setText(EMPTY_STRING);
                        }
                    }
                } else if (detailInfo.userSeason != null && !TextUtils.isEmpty(detailInfo.userSeason.lastIndexShow)) {
                    playIndexView.setText(detailInfo.userSeason.lastIndexShow);
                    statusView.setText(EMPTY_STRING);
                } else {
                    playIndexView.setText(StringDecoder.decode(new byte[]{}));
                    statusView.setText(EMPTY_STRING);
                }
            } else {
                // Type 5 mirrors the started cases of types 1 and 4, and prefers the user's last
                // watched index when it is present.
                if (detailInfo.userSeason == null || TextUtils.isEmpty(detailInfo.userSeason.lastIndexShow)) {
                    if (detailInfo.episodeIndex != null) {
                        playIndexView.setText(detailInfo.episodeIndex.playIndexDesc);
                    }
                    statusView.setText(R.string.bangumi_movie_finished);
                    if (detailInfo.stat != null)
                        statView.setText(itemView.getContext().getString(R.string.bangumi_format_views, NumberFormatter.formatLongCount(detailInfo.stat.views)));
                } else {
                    playIndexView.setText(detailInfo.userSeason.lastIndexShow);
                    statusView.setText(R.string.bangumi_finished);
                    if (detailInfo.stat != null)
                        statView.setText(itemView.getContext().getString(R.string.bangumi_format_views, NumberFormatter.formatLongCount(detailInfo.stat.views)));
                }
            }
        }

        /**
         * Does nothing without a detail and its param. Types 1 and 4 pass the param id as a
         * string, type 2 passes the id, and every other type opens by aid.
         */
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ReviewDetailAdapter.class);
            Context context = v.getContext();
            // Returning here also skips the report below, so no event is sent for a click without
            // a param.
            if (detailInfo == null || detailInfo.param == null) return;
            if (detailInfo.typeId == 1 || detailInfo.typeId == 4)
                Router.openPageByStringAndInt(context, String.valueOf(detailInfo.param.id), SOURCE_CODE_DETAIL);
            else if (detailInfo.typeId == 2)
                Router.openPageTypeOne(context, detailInfo.param.id);
            else
                Router.openAvidPageSimple(context, detailInfo.param.aid);
            int mediaId = 0;
            if (detailInfo.param != null)
                mediaId = detailInfo.param.id;
            ReviewReporter.DetailSender.sendOffset(mediaId, detailInfo.mediaId);
        }
    }

    /**
     * Heads the long review block. Its title and action are set to EMPTY_STRING, and its hint
     * shows when there are no long reviews. Clicking the action opens the long review publish
     * screen.
     */
    @Instrumented
    static class LongReviewEditHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView actionView;
        private TextView hintView;
        private ReviewMediaDetail detailInfo;

        LongReviewEditHolder(View itemView, AdapterHost adapterHost) {
            super(itemView, adapterHost);
            titleView = (TextView) BangumiUtils.findChildView(itemView, R.id.title);
            actionView = (TextView) BangumiUtils.findChildView(itemView, R.id.action_text);
            hintView = (TextView) BangumiUtils.findChildView(itemView, R.id.content_hint);
            actionView.setOnClickListener(this);
        }

        public static LongReviewEditHolder create(ViewGroup parent, AdapterHost host) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_reviews_list_edit_layout, parent, false);
            return new LongReviewEditHolder(view, host);
        }

        /**
         * The hint flag comes from bindHolder and is true when the detail is null or holds no long
         * reviews.
         */
        public void bind(ReviewMediaDetail detailInfo, boolean shouldShowHint) {
            this.detailInfo = detailInfo;
            titleView.setText(EMPTY_STRING);
            actionView.setText(EMPTY_STRING);
            if (shouldShowHint) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(R.string.bangumi_empty_long_review_hint);
            } else {
                hintView.setVisibility(View.GONE);
            }
        }

        /**
         * Builds a long review (type 2) publish request. An existing long review switches it to
         * edit mode, carrying that review's id and the user's score.
         */
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ReviewDetailAdapter.class);
            Context context = v.getContext();
            if (!BangumiUtils.isLoggedIn(context)) {
                Router.openPageNoArgs(context);
                return;
            }
            if (detailInfo == null) return;
            ReviewPublishInfo publishInfo = ReviewPublishInfo.createInstance();
            publishInfo.mediaInfo = this.detailInfo;
            // Both userRating and its longReview must exist for edit mode; otherwise a new review
            // is started.
            if (detailInfo.userRating != null && detailInfo.userRating.longReview != null) {
                publishInfo.toBeEdit = true;
                publishInfo.userReview.reviewId = detailInfo.userRating.longReview.reviewId;
                publishInfo.userReview.voterRating.score = detailInfo.userRating.score;
                publishInfo.userReview.reviewType = 2;
            } else {
                // A new review still carries the user's current score and coin flag when a rating
                // exists.
                publishInfo.toBeEdit = false;
                publishInfo.userReview.reviewType = 2;
                if (detailInfo.userRating != null) {
                    publishInfo.userReview.voterRating.score = detailInfo.userRating.score;
                    publishInfo.userReview.hasCoinCost = detailInfo.userRating.hasCoinCost;
                }
            }
            // Request code 666 is used for review-enabled users and 777 otherwise, each through
            // its own Router method.
            if (detailInfo.userRating != null && detailInfo.userRating.isReviewEnable) {
                Router.openReviewPublishForResult(context,
                        publishInfo,
                        666, SOURCE_CODE_DETAIL);
            } else {
                Router.openReviewPublishType2(context,
                        publishInfo,
                        777, SOURCE_CODE_DETAIL);
            }
            int mediaId = 0;
            if (detailInfo.param != null) {
                mediaId = detailInfo.param.id;
            }
            ReviewReporter.DetailSender.sendZoom(mediaId,detailInfo.mediaId);
        }
    }

    /**
     * The "more short reviews" row, added only when the short review total exceeds the loaded
     * list; clicking it opens the full review list.
     */
    @Instrumented
    static class ShortReviewCountHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView countView;
        private ReviewMediaDetail detailInfo;

        ShortReviewCountHolder(View itemView, AdapterHost adapterHost) {
            super(itemView, adapterHost);
            countView = (TextView) BangumiUtils.findChildView(itemView, R.id.count);
            itemView.setOnClickListener(this);
        }

        public static ShortReviewCountHolder create(ViewGroup parent, AdapterHost host) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_review_detail_show_more, parent, false);
            return new ShortReviewCountHolder(view, host);
        }

        /**
         * The count text is set only when shortReview exists; otherwise the recycled view keeps
         * its earlier text.
         */
        public void bind(ReviewMediaDetail reviewMediaInfoInfo) {
            this.detailInfo = reviewMediaInfoInfo;
            if (detailInfo.shortReview != null)
                countView.setText(itemView.getResources().getString(R.string.bangumi_short_review_more, detailInfo.shortReview.total));
        }

        /**
         * Opens the review list for the bound detail with the detail source code.
         */
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ReviewDetailAdapter.class);
            if (this.detailInfo == null) return;
            Router.openReviewDetail(v.getContext(), this.detailInfo, SOURCE_CODE_DETAIL);
        }
    }

    /**
     * The "more long reviews" row, added only when the long review total exceeds the loaded list.
     */
    @Instrumented
    static class LongReviewCountHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView countView;
        private ReviewMediaDetail detailInfo;

        LongReviewCountHolder(View itemView, AdapterHost adapterHost) {
            super(itemView, adapterHost);
            countView = (TextView) BangumiUtils.findChildView(itemView, R.id.count);
            itemView.setOnClickListener(this);
        }

        public static LongReviewCountHolder create(ViewGroup parent, AdapterHost host) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_review_detail_show_more, parent, false);
            return new LongReviewCountHolder(view, host);
        }

        /**
         * Formats the long review total into the summary string; nothing is written when
         * longReview is null.
         */
        public void bind(ReviewMediaDetail reviewMediaInfoInfo) {
            this.detailInfo = reviewMediaInfoInfo;
            if (detailInfo.longReview != null)
                countView.setText(itemView.getResources().getString(R.string.bangumi_format_summary_count, detailInfo.longReview.total));
        }

        /**
         * Opens the review list with the flag set to false, unlike the short review row, which
         * uses a different Router method.
         */
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ReviewDetailAdapter.class);
            if (this.detailInfo == null) return;
            Router.openReviewDetailWithFlag(v.getContext(), this.detailInfo, false, SOURCE_CODE_DETAIL);
        }
    }

    /**
     * Heads the short review block, with a hint when there are no short reviews. Its action opens
     * the short review publish screen.
     */
    @Instrumented
    static class ShortReviewEditHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView actionView;
        private TextView hintView;
        private ReviewMediaDetail detailInfo;

        ShortReviewEditHolder(View itemView, AdapterHost adapterHost) {
            super(itemView, adapterHost);
            titleView = (TextView) BangumiUtils.findChildView(itemView, R.id.title);
            actionView = (TextView) BangumiUtils.findChildView(itemView, R.id.action_text);
            hintView = (TextView) BangumiUtils.findChildView(itemView, R.id.content_hint);
            actionView.setOnClickListener(this);
        }

        public static ShortReviewEditHolder create(ViewGroup parent, AdapterHost host) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_reviews_list_edit_layout, parent, false);
            return new ShortReviewEditHolder(view, host);
        }

        public void bind(ReviewMediaDetail detailInfo, boolean shouldShowHint) {
            this.detailInfo = detailInfo;
            titleView.setText(EMPTY_STRING);
            actionView.setText(EMPTY_STRING);
            if (shouldShowHint) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(R.string.bangumi_empty_short_review_hint);
            } else {
                hintView.setVisibility(View.GONE);
            }
        }

        /**
         * Builds the same publish request and follows the same 666 or 777 routing as
         * UserRatingHolder.onClick; only the report call at the end differs.
         */
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ReviewDetailAdapter.class);
            Context context = v.getContext();
            if (!BangumiUtils.isLoggedIn(context)) {
                Router.openPageNoArgs(context);
                return;
            }
            if (detailInfo == null) return;
            ReviewPublishInfo publishInfo = ReviewPublishInfo.createInstance();
            publishInfo.mediaInfo = this.detailInfo;
            publishInfo.toBeEdit = (detailInfo.userRating != null
                    && detailInfo.userRating.shortReview != null);
            publishInfo.userReview.reviewType = 1;
            if (detailInfo.userRating != null) {
                if (detailInfo.userRating.shortReview != null) {
                    publishInfo.userReview.reviewId = detailInfo.userRating.shortReview.reviewId;
                    publishInfo.userReview.reviewContent = detailInfo.userRating.shortReview.reviewContent;
                    publishInfo.userReview.publishTime = detailInfo.userRating.shortReview.publishTime;
                }
                publishInfo.userReview.voterRating.score = detailInfo.userRating.score;
                publishInfo.userReview.hasCoinCost = detailInfo.userRating.hasCoinCost;
            }
            if (detailInfo.userRating != null && detailInfo.userRating.isReviewEnable) {
                Router.openReviewPublishWithFlag(context,
                        publishInfo,
                        666,
                        detailInfo.userRating.longReview != null,
                        SOURCE_CODE_DETAIL);
            } else {
                Router.openReviewPublishTypeFlag(context,
                        publishInfo,
                        777,
                        detailInfo.userRating != null && detailInfo.userRating.longReview != null,
                        SOURCE_CODE_DETAIL);
            }
            int mediaId = 0;
            if (detailInfo.param != null) {
                mediaId = detailInfo.param.id;
            }
            ReviewReporter.DetailSender.sendScroll(mediaId,detailInfo.mediaId);
        }
    }

    /**
     * The single row shown in every mode except error. It shows a spinner in loading mode and
     * empty tips otherwise, and tapping it asks the host screen to reload.
     */
    @Instrumented
    static class LoadingHolder extends BaseViewHolder implements View.OnClickListener {
        private LoadingImageView loadingImage;

        LoadingHolder(View itemView, AdapterHost adapterHost) {
            super(itemView, adapterHost);
            loadingImage = (LoadingImageView) BangumiUtils.findChildView(itemView, R.id.loading_image);
            itemView.setOnClickListener(this);
        }

        public static LoadingHolder create(ViewGroup parent, AdapterHost host) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bangumi_layout_loading_image, parent, false);
            return new LoadingHolder(view, host);
        }

        /**
         * Any value other than VIEW_MODE_LOADING, including the empty mode and the initial 0,
         * shows the empty tips.
         */
        public void setLoadingState(int mode) {
            if (mode == VIEW_MODE_LOADING) {
                loadingImage.showLoading();
            } else {
                loadingImage.showEmptyTips();
            }
        }

        /**
         * A tap on the row triggers a reload whether it currently shows the spinner or the tips.
         */
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ReviewDetailAdapter.class);
            // Reload runs only when the context resolves to a ReviewDetailActivity; for any other
            // host the tap does nothing beyond tracking.
            Activity activity = ColorUtils3.getActivity(v.getContext());
            if (activity instanceof ReviewDetailActivity)
                ((ReviewDetailActivity) activity).reload();
        }
    }
}
