/*
 * Builds and binds one kind of feed card, leaving the card-specific parts to subclasses or a
 * CardTextProvider: the extra layout, JSON parsing, comment count and text lookups.
 * onCreateViewHolder inflates the base layout plus an optional extra section. It wires each
 * clickable view to a small listener that calls back into one of the package-private on...Click
 * methods here, and these map the holder to a card index and forward to the fragment.
 * onBindViewHolder does a full bind when payloads are empty, and otherwise only refreshes counts,
 * like state and user info. displayMode changes behavior throughout: 2 hides the action row and
 * forward button and forces expanded text, while 1 turns off avatar and close handling and the
 * live badge.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bilibili.bilibililive.followingcard.api.entity.AtIndex;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingDuration;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingTracePageTab;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingTraceStatus;
import com.bilibili.bilibililive.followingcard.widget.EllipsizingTextView;
import com.bilibili.lib.ui.CircleImageView;
import com.bilibili.magicasakura.widgets.TintImageView;
import com.bilibili.magicasakura.widgets.TintTextView;

import java.util.List;

public abstract class FollowingCardDelegate<T> extends CardDelegateBase<T> {

    /**
     * Optional text source. When it is null, the description and cover getters return null and the
     * trace title getter returns an empty string.
     */
    protected CardTextProvider<T> textProvider;
    protected int cardWidth;
    protected int contentWidth;
    private int avatarSize;
    /**
     * 0 is the default; only the values 1 and 2 are tested for.
     */
    protected int displayMode = 0;

    public FollowingCardDelegate(Context context) {
        this(context, 0);
    }

    public FollowingCardDelegate(Context context, int displayMode) {
        super(context);
        // Both widths are computed once from the screen width at construction. cardWidth leaves
        // 24dp and contentWidth leaves 74dp (56+18), so a 360dp-wide screen gives 336dp and 286dp
        // worth of pixels.
        cardWidth = DisplayUtils.getScreenWidth(this.context) - DisplayUtils.dpToPx(this.context, 24);
        contentWidth = DisplayUtils.getScreenWidth(this.context) - DisplayUtils.dpToPx(this.context, 56 + 18);
        // Used as both width and height when building the avatar URL.
        avatarSize = DisplayUtils.dpToPx(this.context, 40);
        this.displayMode = displayMode;
    }

    public FollowingCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        this(fragment.getContext(), displayMode);
        // Click handlers call fragment directly, so delegates whose handlers can fire should be
        // built through this constructor.
        this.fragment = fragment;
    }

    private CardViewHolder createCardView(ViewGroup parent) {
        View cardView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        if (getExtraLayoutId() > 0) {
            // The base layout must contain a LinearLayout with id wrapper whenever
            // getExtraLayoutId is positive; 0 or a negative id skips this block.
            LinearLayout wrapper = (LinearLayout) cardView.findViewById(R.id.wrapper);
            // Inflating with wrapper as parent but without attaching gives the view
            // LinearLayout.LayoutParams, which the cast below needs. addView then attaches it
            // once, with the 6dp top margin already set.
            View extraLayout = LayoutInflater.from(context).inflate(getExtraLayoutId(), wrapper, false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) extraLayout.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.dpToPx(context, 6);
            wrapper.addView(extraLayout);
        }
        return CardViewHolder.create(context, cardView);
    }

    /**
     * Subclasses may swap the base layout; it only needs a wrapper view when an extra layout is
     * used.
     */
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.bili_app_layout_space_following_card_base;
    }

    /**
     * Return a layout id to append inside wrapper, or 0 for none.
     */
    protected abstract int getExtraLayoutId();

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final List<FollowingCard<T>> cards) {
        final CardViewHolder holder = createCardView(parent);

        // The avatar is optional in the layout; when present it gets a 0.5dp border in
        // avatar_stroke.
        if (holder.getView(R.id.avatar) != null) {
            ((CircleImageView) holder.getView(R.id.avatar)).setBorder(AndroidCompat.getColorCompat(context, R.color.avatar_stroke),
                    DisplayUtils.dpToPx(context, 0.5f));
        }

        // This visibility is set once per holder at creation, not on each bind.
        if (displayMode == 2) {
            holder.setVisible(R.id.publish_desc, false);
            holder.setVisible(R.id.action_layout, false);
        } else {
            holder.setVisible(R.id.publish_desc, true);
            holder.setVisible(R.id.action_layout, true);
        }

        // Listeners capture the holder and the shared list rather than a card, so each tap looks
        // up the holder's current index and recycled holders need no new listeners. The close view
        // goes to onDislikeClick and the avatar to onLikeClick, and both end in
        // fragment.onUserAvatarClick.
        holder.setOnClickListener(R.id.close, new DislikeClickListener(this, holder, cards));
        holder.setOnClickListener(R.id.avatar, new LikeClickListener(this, holder, cards));
        holder.setOnClickListener(R.id.forward_layout, new RepostClickListener(this, holder, cards));
        holder.setOnClickListener(R.id.ownerInfoContainer, new MoreClickListener(this, holder, cards));
        holder.setOnClickListener(R.id.detail, new DetailClickListener(this, holder, cards));
        holder.setOnClickListener(R.id.share, new ShareClickListener(this, holder, cards));
        holder.setOnClickListener(R.id.comment_layout, new CommentClickListener(this, holder, cards));

        holder.setOnClickListener(R.id.tv_publish_cur_item_gone, new PublishGoneClickListener(this, holder, cards));

        holder.itemView.setOnClickListener(new CardClickListener(this, holder, cards));

        holder.setOnClickListener(R.id.flwWrapper, new LiveClickListener(this, holder, cards));

        // The description view is optional. Its expand callback sets card.isExpand, so later full
        // binds keep the text open.
        if (holder.getView(R.id.description) != null) {
            ((EllipsizingTextView) holder.getView(R.id.description)).setExpandListener(new ExpandClickListener(this, holder, cards));
        }

        return holder;
    }

    @Override
    @CallSuper
    protected void onBindFixed(@NonNull CardViewHolder holder) {

    }

    @CallSuper
    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<T> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        // A null card binds nothing and leaves the holder's previous content in place.
        if (card == null) {
            return;
        }
        // Empty payloads mean a full bind. Non-empty payloads skip time, forward visibility,
        // parsing and description, and go straight to the partial refresh below.
        if (payloads == null || payloads.isEmpty()) {
            bindTime(card, holder);
            bindActionVisibility(card, holder, payloads);
            // prepareCard must run before the cardInfo check: on a first bind it parses cardInfo
            // from JSON, and without it the description would be skipped.
            prepareCard(card);
            if (card.cardInfo != null) {
                // The text is shown expanded if the user expanded it earlier or the mode is 2.
                bindDescription(card.cardInfo, holder, card.isExpand || displayMode == 2);
            }
        }
        bindActionCounts(card, holder, payloads);
        bindUserInfo(card, holder, payloads);
    }

    protected void prepareCard(FollowingCard<T> card) {
        // The JSON is parsed only while cardInfo is null and the string is non-empty; later calls
        // reuse the parsed object.
        if (card != null && card.cardInfo == null && !TextUtils.isEmpty(card.card)) {
            card.cardInfo = parseCardInfo(card.card);
        }
        if (card != null && card.cardInfo != null) {
            // A negative comment count keeps the existing description.comment. card.description
            // must be non-null here, because these lines dereference it without a check.
            if (getCommentCount(card.cardInfo) >= 0) {
                card.description.comment = getCommentCount(card.cardInfo);
            }
            // These fields are rewritten on every full bind from the current overrides; userName
            // comes from getDisplayName.
            card.description.traceTitle = getTraceTitle(card.cardInfo);
            card.userName = getDisplayName(card);
            card.jumpUrl = getJumpUrl(card.cardInfo);
            card.cover = getCoverUrl(card.cardInfo);
        }
    }

    @CallSuper
    protected void bindDescription(@NonNull T cardInfo, @NonNull CardViewHolder holder, boolean isExpand) {
        String description = getDescriptionText(cardInfo);
        // Longer text is cut to 233 characters plus "...", so a 300-character description becomes
        // 236 characters before the view ellipsizes further.
        if (!TextUtils.isEmpty(description) && description.length() > 233) {
            description = description.substring(0, 233) + "...";
        }

        // Null or empty text hides the description view.
        if (!TextUtils.isEmpty(description)) {
            holder.setVisible(R.id.description, true);
            if (holder.getView(R.id.description) != null) {
                ((EllipsizingTextView) holder.getView(R.id.description))
                        .setEllipsizeText(null, description, isExpand, getAtIndexList(cardInfo), getDescriptionExtra());
            }
        } else {
            holder.setVisible(R.id.description, false);
        }
    }


    /**
     * Passed to setEllipsizeText with the text; the default passes none.
     */
    protected List<AtIndex> getAtIndexList(@NonNull T cardInfo) {
        return null;
    }


    protected String getAvatarUrl(@NonNull FollowingCard<T> card) {
        // Walks description.profile.info and falls back to an empty string if any link is null;
        // getUserName below does the same.
        return card.getDescription() != null && card.getDescription().profile != null && card.getDescription().profile.info != null
                ? card.getDescription().profile.info.face : "";
    }

    protected String getUserName(@NonNull FollowingCard<T> card) {
        return card.getDescription() != null && card.getDescription().profile != null && card.getDescription().profile.info != null
                ? card.getDescription().profile.info.userName : "";
    }

    protected String getDescriptionText(@NonNull T cardInfo) {
        return textProvider != null ? textProvider.getDescriptionText(cardInfo) : null;
    }

    /**
     * prepareCard stores this result in card.userName; the default is the profile user name.
     */
    protected String getDisplayName(@NonNull FollowingCard<T> card) {
        return getUserName(card);
    }

    protected String getCoverUrl(@NonNull T cardInfo) {
        return textProvider != null ? textProvider.getCoverUrl(cardInfo) : null;
    }

    /**
     * The default is empty; prepareCard copies the result into card.jumpUrl.
     */
    protected String getJumpUrl(@NonNull T cardInfo) {
        return "";
    }

    protected String getTraceTitle(@NonNull T cardInfo) {
        return textProvider != null ? textProvider.getTraceTitle(cardInfo) : "";
    }

    /**
     * A negative return leaves the card's existing comment count unchanged, as prepareCard shows.
     */
    protected abstract int getCommentCount(@NonNull T cardInfo);

    /**
     * Called only when cardInfo is missing and the JSON string is non-empty.
     */
    protected abstract T parseCardInfo(@NonNull String json);

    protected void bindActionVisibility(@NonNull FollowingCard<T> card, @NonNull CardViewHolder holder,
                                        @NonNull List<Object> payloads) {
        // Acts only on full binds, so partial refreshes keep the current forward visibility.
        if (payloads != null && !payloads.isEmpty()) {
            return;
        }
        // && binds tighter than ||. The forward button is hidden for a fake type-16 card, in mode
        // 2, or when logged out unless the mode is 1. For example, a logged-out user in mode 0
        // sees no forward button on any card.
        if (card.isFake && card.getCardType() == 16 || displayMode == 2
                || !AccountManager.getInstance(context).isLoggedIn() && displayMode != 1) {
            holder.setVisible(R.id.forward_layout, false);
        } else {
            holder.setVisible(R.id.forward_layout, true);
        }
    }

    private void bindTime(FollowingCard<T> card, @NonNull CardViewHolder holder) {
        // A negative timestamp shows the pub_new_following string in place of a relative time.
        if (card.description.timeStamp < 0) {
            holder.setText(R.id.time, context.getString(R.string.pub_new_following))
                    .setTextColor(R.id.time, Color.parseColor(StringDecoder.decode(new byte[]{})));
        } else {
            // The long literal makes the product long, so even an int value of 1,700,000,000 gives
            // 1,700,000,000,000 without overflow.
            holder.setText(R.id.time, TimeUtils.getRelativeTime(context, card.description.timeStamp * 1000L))
                    .setTextColor(R.id.time, AndroidCompat.getColorCompat(context, R.color.Ww9));
        }

    }

    /**
     * 打开 card 详情页
     */
    final void onDetailClick(CardViewHolder holder, List<FollowingCard<T>> cards, View v) {
        // A negative index means the holder matches no card, and the click is dropped; every
        // handler below uses this guard.
        int position = getCardPosition(holder, cards);
        if (position >= 0) {
            fragment.onDetailClick(cards.get(position));
        }
    }

    final void onRepostClick(CardViewHolder holder, List<FollowingCard<T>> cards, View v) {
        int position = getCardPosition(holder, cards);
        if (position >= 0) {
            // The second flag is always true; the third is false only in mode 1.
            fragment.showMoreOptions(cards.get(position), true, displayMode != 1);
        }
    }

    /**
     * 打开用户个人空间
     */
    final void onLikeClick(CardViewHolder holder, List<FollowingCard<T>> cards, View v) {
        // In mode 1 avatar taps do nothing.
        if (displayMode != 1) {
            int position = getCardPosition(holder, cards);
            if (position >= 0) {
                fragment.onUserAvatarClick(cards.get(position), true);
            }
        }
    }

    final void onDislikeClick(CardViewHolder holder, List<FollowingCard<T>> cards, View v) {
        // Takes the same route as onLikeClick but passes false; it is wired to the close view.
        if (displayMode != 1) {
            int position = getCardPosition(holder, cards);
            if (position >= 0) {
                fragment.onUserAvatarClick(cards.get(position), false);
            }
        }
    }

    /**
     * 评论
     */
    final void onCommentClick(CardViewHolder holder, List<FollowingCard<T>> cards, View v) {
        int position = getCardPosition(holder, cards);
        if (position >= 0) {
            // Passes true, so handleComment applies the forbid-comment check.
            handleComment(true, cards.get(position));
        }
    }

    /**
     * 转发
     */
    final void onForwardClick(CardViewHolder holder, List<FollowingCard<T>> cards, View v) {
        // Ignored in mode 2. Otherwise it passes false, so a forbidden-comment flag does not block
        // it.
        if (displayMode != 2) {
            int position = getCardPosition(holder, cards);
            if (position >= 0) {
                handleComment(false, cards.get(position));
            }
        }
    }


    final void onMoreClick(CardViewHolder holder, List<FollowingCard<T>> cards, View v) {
        int position = getCardPosition(holder, cards);
        if (position >= 0) {
            // The anchor is looked up inside the clicked view. findViewById returns null if that
            // view has no ivOwnerFollow.
            View menuView = v.findViewById(R.id.ivOwnerFollow);
            fragment.showCardMenu(cards.get(position), menuView);
        }
    }

    /**
     * 分享
     */
    final void onShareClick(CardViewHolder holder, List<FollowingCard<T>> cards, View v) {
        int position = getCardPosition(holder, cards);
        if (position >= 0) {
            fragment.onDislikeClick(cards.get(position));
        }
    }

    final void onCloseClick(CardViewHolder holder, List<FollowingCard<T>> cards, View v) {
        int position = getCardPosition(holder, cards);
        if (position >= 0) {
            // The publish-gone view is hidden before the fragment is told the card was dismissed.
            holder.setVisible(R.id.tv_publish_cur_item_gone, false);
            fragment.onCardDismissed(cards.get(position));
        }
    }

    /**
     * This is the override point for the event reported before the fragment handles a comment or
     * forward action.
     */
    protected void trackEvent(boolean isForward, @NonNull FollowingCard<T> card) {
        FollowingTraceLogger.reportCardEvent(StringDecoder.decode(new byte[]{}), card);
    }

    protected void handleComment(boolean isForward, @NonNull FollowingCard<T> card) {
        // The checks run in order. The forbid-comment toast applies only when isForward is true,
        // and a fake type-16 card gets another toast. Only otherwise are events reported, the
        // fragment notified and the action recorded; with isForward true, a second event follows
        // trackEvent's.
        if (isForward && card.description.isForbidComment()) {
            ToastUtils.show(context, R.string.err_text_comment_forbid, 0);
        } else if (card.isFake && card.getType() == 16) {
            ToastUtils.show(context, R.string.no_follow_forward, 0);
        } else {
            trackEvent(isForward, card);
            fragment.onLikeStatusChanged(isForward, card);
            if (isForward) {
                FollowingTraceLogger.reportCardEvent(StringDecoder.decode(new byte[]{}), card);
            }
            FollowingDuration.INSTANCE.recordAction();
        }
    }

    final void onDescriptionExpand(CardViewHolder holder, List<FollowingCard<T>> cards) {
        int position = getCardPosition(holder, cards);
        if (position >= 0) {
            FollowingCard card = cards.get(position);
            // The flag survives recycling: the next full bind passes isExpand true to
            // bindDescription.
            card.isExpand = true;
            // The trace fields come from the card and the page-tab and status singletons; the last
            // argument is empty.
            FollowingTraceLogger.reportEvent(StringDecoder.decode(new byte[]{}),
                    TraceTypeMapper.mapType(card.getOriginalType()),
                    card.getTraceTitle(),
                    String.valueOf(card.getBusinessId()),
                    card.traceDynamicType(),
                    String.valueOf(card.getDynamicId()),
                    FollowingTracePageTab.INSTANCE.getPageTab(),
                    FollowingTraceStatus.INSTANCE.getStatus(),
                    card.traceMark(),
                    card.traceMsg(),
                    "");
        }
    }

    final void onLiveRoomClick(CardViewHolder holder, List<FollowingCard<T>> cards, View view) {
        int position = getCardPosition(holder, cards);
        if (position >= 0) {
            FollowingCard card = cards.get(position);
            // The whole chain down to liveInfo must be present, or the click does nothing.
            if (card.getDescription() != null
                    && card.getDescription().profile != null
                    && card.getDescription().profile.liveInfo != null) {
                int roomId = card.getDescription().profile.liveInfo.room_id;

                // Opens the room with false as the third argument, then reports an event of type
                // "live" carrying the room id, with the other card fields empty.
                CardActionRouter.openLiveRoom(context, roomId, false);
                FollowingTraceLogger.reportEvent(
                        StringDecoder.decode(new byte[]{}),
                        "live",
                        "",
                        String.valueOf(roomId),
                        "",
                        "",
                        FollowingTracePageTab.INSTANCE.getPageTab(),
                        FollowingTraceStatus.INSTANCE.getStatus(),
                        "",
                        "",
                        "");
            }
        }
    }

    private void bindActionCounts(final FollowingCard<T> card, @NonNull final CardViewHolder holder,
                                  @NonNull List<Object> payloads) {
        // Counts of zero or less show the plain label, and positive counts go through the compact
        // formatter. The card description must be non-null, as nothing checks it.
        String commentText = context.getString(R.string.comment);
        int comment = card.getDescription().comment;
        if (comment > 0) {
            commentText = CountFormatter3.formatCompactIntDefault(comment);
        }
        String forwardText = context.getString(R.string.f_forward);
        if (card.description.repost > 0) {
            forwardText = CountFormatter3.formatCompactIntDefault(card.description.repost);
        }
        holder.setText(R.id.forward, forwardText).setText(R.id.comment, commentText);

        // payload 0 animates the like icon, payload 2 rebinds it without animation
        if (payloads != null && !payloads.isEmpty() && (int) (payloads.get(0)) != 2) {
            // Only the first payload is read. Any value other than 0 or 2 skips the animation and
            // returns, leaving the like views unchanged, and a non-Integer payload throws on the
            // cast.
            if ((int) (payloads.get(0)) == 0) {
                // The target icon is chosen from isLiked as it stands at bind time.
                final int resId = card.description.isLiked != 0
                        ? R.drawable.ic_follwoing_liked : R.drawable.ic_follwoing_unlike;
                final View view = holder.getView(R.id.like_icon);
                // The animation runs in two 200ms phases, 400ms in total. It first shrinks to 0.7,
                // swaps the icon and text when that ends, then grows through 1.3 back to 1.
                AnimatorSet animSet0 = new AnimatorSet();
                final AnimatorSet animSet1 = new AnimatorSet();
                ObjectAnimator animator0 = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 0.7f);
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 0.7f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.7f, 1.3f, 1f);
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.7f, 1.3f, 1f);
                animSet0.playTogether(animator0, animator1);
                animSet0.setDuration(200);
                animSet1.playTogether(animator2, animator3);
                animSet1.setDuration(200);
                animSet0.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.setImageResource(R.id.like_icon, resId);
                        // The unliked icon gets the Ww9 tint, and the liked icon keeps its current
                        // tint.
                        if (resId
                                == R.drawable.ic_follwoing_unlike) {
                            ((TintImageView) holder.getView(R.id.like_icon)).setImageTintList(R.color.Ww9);
                        }
                        String likeText = context.getString(R.string.like);
                        if (card.description.like > 0) {
                            likeText = CountFormatter3.formatCompactIntDefault(card.description.like);
                        }
                        // The secondary theme color needs both a positive count and a liked state,
                        // so like=0 with isLiked=1 still shows Ww9.
                        if (card.description.like > 0 && card.description.isLiked != 0) {
                            applyTextColor(holder, R.color.theme_color_secondary);
                        } else {
                            applyTextColor(holder, R.color.Ww9);
                        }
                        holder.setText(R.id.like, likeText);
                        animSet1.start();
                    }
                });
                animSet0.start();
            }
            // Without this return, the static bind below would set the final icon and text at
            // once, before the shrink phase finishes.
            return;
        }

        // This static path serves full binds and payload 2.
        if (card.description.isLiked != 0) {
            holder.setImageResource(R.id.like_icon, R.drawable.ic_follwoing_liked);
        } else {
            holder.setImageResource(R.id.like_icon, R.drawable.ic_follwoing_unlike);
            ((TintImageView) holder.getView(R.id.like_icon)).setImageTintList(R.color.Ww9);
        }
        String likeText = context.getString(R.string.like);
        if (card.description.like > 0) {
            likeText = CountFormatter3.formatCompactIntDefault(card.description.like);
        }
        if (card.description.like > 0 && card.description.isLiked != 0) {
            applyTextColor(holder, R.color.theme_color_secondary);
        } else {
            applyTextColor(holder, R.color.Ww9);
        }
        holder.setText(R.id.like, likeText);
    }

    private void applyTextColor(CardViewHolder holder, @ColorRes int colorResId) {
        View textView = holder.getView(R.id.like);
        // Only a TintTextView gets the color; other or missing views are left alone.
        if (textView != null && textView instanceof TintTextView) {
            ((TintTextView) textView).setTextColorById(colorResId);
        }
    }

    private void bindUserInfo(@NonNull FollowingCard<T> card,
                              @NonNull CardViewHolder holder,
                              @NonNull List<Object> payloads) {
        // Nothing is bound until prepareCard has produced cardInfo.
        if (card.cardInfo == null) {
            return;
        }
        // Payload 0, the like animation, leaves user info alone. Other payloads skip the avatar
        // block but still refresh the recommend-follow UI below.
        if (payloads.size() > 0 && (int) (payloads.get(0)) == 0) {
            return;
        }
        if (payloads.isEmpty()) {
            // The URL is built for a square of avatarSize pixels. An empty result hands
            // setImageUri an empty Uri with the default avatar resource.
            String avatarUrl = AvatarUrlBuilder.build(avatarSize, avatarSize, getAvatarUrl(card));
            holder.setImageUri(R.id.avatar,
                    !TextUtils.isEmpty(avatarUrl) ? Uri.parse(avatarUrl) : Uri.parse(""),
                    R.drawable.bili_default_avatar_60)
                    .setText(R.id.user_name, getUserName(card));

            if (card.description != null
                    && card.description.profile != null
                    && card.description.profile.card != null
                    && card.description.profile.card.verify != null) {
                // Verify types 0 and 1 choose the person and organization badges; any other type,
                // or a missing chain, hides the badge.
                if (card.description.profile.card.verify.type == 0) {
                    holder.setVisible(R.id.user_verify, true)
                            .setImageResource(R.id.user_verify, R.drawable.ic_authentication_person);
                } else if (card.description.profile.card.verify.type == 1) {
                    holder.setVisible(R.id.user_verify, true)
                            .setImageResource(R.id.user_verify, R.drawable.ic_authentication_organization);
                } else {
                    holder.setVisible(R.id.user_verify, false);
                }
            } else {
                holder.setVisible(R.id.user_verify, false);
            }
            // The live badge needs a mode other than 1 and a profile reporting inLive(). Otherwise
            // the animation is cancelled, so a hidden badge does not keep playing.
            if (displayMode != 1 && card.description != null && card.description.profile != null &&
                    card.description.profile.inLive()) {
                holder.setVisible(R.id.flwWrapper, true);
                LottieAnimationView animationView = (LottieAnimationView) holder.getView(R.id.living);
                animationView.playAnimation();

            } else {
                holder.setVisible(R.id.flwWrapper, false);

                LottieAnimationView animationView = (LottieAnimationView) holder.getView(R.id.living);
                if (animationView != null) {
                    animationView.cancelAnimation();
                }
            }
        }


        //specType=2时，显示荐关注或者已关注UI
        if (card.description != null && card.description.specType == 2 && displayMode != 2) {
            // This hides the forward button even on partial binds, overriding
            // bindActionVisibility.
            holder.setVisible(R.id.forward_layout, false).setVisible(R.id.ownerInfoContainer, true);
            if (!card.isRecommendRequest) { //未请求
                holder.setBackgroundResource(R.id.ownerInfoContainer, R.drawable.info_follow_btn_bg)
                        .setText(R.id.tvOwnerFollow, context.getString(R.string.recommend_card_follow))
                        .setTextColor(R.id.tvOwnerFollow, ThemeColors.getThemeColor(context, R.color.theme_color_primary));
                // The user's own card gets no follow icon and a non-clickable container.
                boolean isMyCard = (card.getUserId() == AccountManager.getInstance(context).getUserId());
                boolean followVisible = !isMyCard;
                holder.setVisible(R.id.ivOwnerFollow, followVisible);
                holder.getView(R.id.ownerInfoContainer).setClickable(!isMyCard);
            } else {
                // After the request, the label comes from isRecommendCardFollowing, and the follow
                // icon is hidden in both cases.
                if (card.isRecommendCardFollowing()) {
                    holder.setBackgroundResource(R.id.ownerInfoContainer, R.drawable.info_following_btn_bg)
                            .setText(R.id.tvOwnerFollow, context.getString(R.string.recommend_card_following))
                            .setTextColor(R.id.tvOwnerFollow, ThemeColors.getThemeColor(context, R.color.theme_color_primary))
                            .setVisible(R.id.ivOwnerFollow, false);
                } else {
                    holder.setBackgroundResource(R.id.ownerInfoContainer, R.drawable.info_unfollowing_btn_bg)
                            .setText(R.id.tvOwnerFollow, context.getString(R.string.recommend_card_unfollowing))
                            .setTextColor(R.id.tvOwnerFollow, ThemeColors.getThemeColor(context, R.color.theme_color_secondary))
                            .setVisible(R.id.ivOwnerFollow, false);
                }

            }
        } else {
            // All other cards, and every card in mode 2, hide the follow container.
            holder.setVisible(R.id.ownerInfoContainer, false);
        }
    }
}
