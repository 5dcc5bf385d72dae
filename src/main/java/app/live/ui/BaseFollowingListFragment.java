/*
 * Hosts a scrolling list of following cards: it inflates a subclass-chosen layout, drives a
 * RecyclerView with an endless-scroll listener that calls loadData for more pages and an exposure
 * tracker, and switches between list, empty and error views kept in a SparseArray. Card callbacks
 * such as like, follow, dismiss, repost and recommend feedback go to the presenter, or edit the
 * card's description in the adapter and notify that item with a payload. A floating tip view is
 * placed from the window positions of a header and a bottom anchor after the decor view lays out,
 * then slid in and faded out by showTip. Inline clips use the shared VideoPlayerManager singleton,
 * which is released on stop, destroy and delete. The lifecycle order matters: onCreate sets uid
 * and handler, onCreateView finds views and fills stateViews, onViewCreated builds the listeners,
 * and onActivityCreated schedules tip placement.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bilibili.bilibililive.bililivefollowing.api.entity.FollowingLikeState;
import com.bilibili.bilibililive.bililivefollowing.widget.SpeedyLinearLayoutManager;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCardDescription;
import com.bilibili.bilibililive.followingcard.api.entity.RecommendInfo;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.MusicCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.NewDramaCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.RepostFollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.VideoClipCard;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingDuration;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingTracePageTab;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingTraceStatus;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.bili.widget.swiperefresh.SwipeRefreshLayout;

/**
 * T is the adapter type and P the presenter type. Subclasses supply the layout and loadData.
 * Pull-to-refresh arrives through onRefresh, which only runs onRetry.
 */
public abstract class BaseFollowingListFragment<T extends FollowingCardAdapter, P extends FollowingCardEventCallback>
        extends BaseFollowingCardFragment implements ExposureTracker.ExposureListener, FollowingLikeView, NamedPage,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{});
    /**
     * Returned by _getName as this page's name.
     */
    private static final String CLASS_NAME = "com.bilibili.bilibililive.bililivefollowing.home.base.BaseFollowingListFragment";

    /**
     * Created in onCreate. Toasts, the empty state and the tip's delayed fade are all posted here.
     * onDestroy clears every pending post at once.
     */
    private Handler handler;
    /**
     * Built in onViewCreated. It is null before then, which is why clearScrollState checks for it.
     */
    protected EndlessScrollListener2 endlessListener;

    /**
     * Window y of the header view, measured once in initTipPosition.
     */
    protected int anchorTop;
    /**
     * Window y of the bottom anchor. Without an anchor it is the screen height, less the system
     * bar height when hasSystemBar reports one.
     */
    protected int visibleHeight;

    /**
     * App bar height minus 40dp. updateTipPosition subtracts it once the header has moved above
     * this y.
     */
    protected int appBarOffsetLimit;
    /**
     * Created on the first repost and kept afterwards. onBusEvent reads it when the share result
     * comes back.
     */
    private FollowingActionDispatcher actionDispatcher;

    /**
     * The layout may omit it, so every use checks for null first.
     */
    @Nullable
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected View emptyView;
    @Nullable
    protected TextView tipView;
    protected View errorView;

    protected T adapter;
    /**
     * Keys 1, 2 and 3 map to recyclerView, emptyView and errorView. They are filled in
     * onCreateView.
     */
    protected SparseArray<View> stateViews;
    protected P presenter;
    @Nullable
    protected View headerView;

    /**
     * Read from the "uid" argument, defaulting to 0, and passed to every presenter call.
     */
    protected long uid;
    /**
     * 40dp in pixels. The tip slides up by this distance, and it is also subtracted from the tip's
     * top margin.
     */
    protected int tipOffset;
    protected ItemDividerDecoration itemDecoration;
    /**
     * Created in onViewCreated. It is reset on stop, on delete and after a music card click, so
     * exposure is counted again.
     */
    protected ExposureTracker exposureTracker;

    /**
     * The layout must hold a view with id recycler_view, because onViewCreated uses recyclerView
     * without a null check.
     */
    @LayoutRes
    protected abstract int getLayoutRes();

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the card's share fields into a bundle through the builder. getShareType supplies the
     * share type.
     */
    private Bundle buildShareBundle(FollowingCard followingCard) {
        Bundle bundle = new FollowingShareBuilder.ShareBundleBuilder()
                .setCover(followingCard.getShareCover())
                .setTitle(followingCard.getShareTitle())
                .setContentId(followingCard.getShareContentId())
                .setShareType(getShareType(followingCard))
                .setUserName(followingCard.getSharedUserName())
                .setRepostContent(followingCard.getShareRepostContent())
                .setJumpUrl(followingCard.getShareJumpUrl())
                .build();

        return bundle;
    }

    /**
     * A null card gives -1. A card of type 512 takes its tag type from its NewDramaCard info.
     * Every other type is mapped by FollowingShareBuilder.toShareType.
     */
    private int getShareType(FollowingCard followingCard) {
        if (followingCard == null) {
            return -1;
        } else {
            return followingCard.getType() == 512 ? ((NewDramaCard) followingCard.cardInfo).getTagType() : FollowingShareBuilder.toShareType(followingCard.getType());
        }
    }

    /**
     * Feeds getTotalCount of the endless listener, so load-more is judged against the adapter's
     * item count.
     */
    private int getDataCount() {
        return adapter.getItemCount();
    }

    /**
     * Looks up a boolean resource by name. getIdentifier returns 0 when no resource matches, so
     * the result is true only when the resource exists and is set to true.
     */
    private boolean hasSystemBar() {
        Resources resources = AppContextHolder.get().getResources();
        int identifier = resources.getIdentifier(StringDecoder.decode(new byte[]{}), "bool",
                StringDecoder.decode(new byte[]{}));
        return identifier > 0 && resources.getBoolean(identifier);
    }

    @Override
    protected void onDynamicViewed(long dynamicId) {
        // Also reached from onActivityResult when a returned detail result marks the card as
        // removed.
        adapter.removeByDynamicId(dynamicId);
    }

    @Override
    protected void onDeleteCard(long dynamicId) {
        // The shared player is released first, then the router gets the id, narrowed to int by the
        // cast. The tracker is reset afterwards, so exposure is measured again on the changed
        // list.
        VideoPlayerManager.getInstance().release();
        FollowingRouter.handleDelete(getContext(), (int) dynamicId);
        exposureTracker.reset();
    }

    @Override
    protected void onCardDismissed(FollowingCard followingCard) {
        // Passes the dismissal to the presenter as a card menu request for this uid.
        presenter.onCardMenuRequested(uid, followingCard);
    }

    @Override
    protected void onRepostCard(FollowingCard followingCard) {
        // Created lazily, so a fragment that never reposts builds no tip helper.
        if (actionDispatcher == null) {
            actionDispatcher = new FollowingTipHelper(getContext());
        }
        Bundle shareBundle = buildShareBundle(followingCard);
        // Registers onBusEvent as a one-shot router callback. onBusEvent removes it again after
        // handling one result.
        Router3.getInstance().addCallback(StringDecoder.decode(new byte[]{}), this::onBusEvent);
        shareBundle.putString(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        JumpHelper.openWithBundle(getContext(), shareBundle);
        FollowingTraceLogger.trace(StringDecoder.decode(new byte[]{}), "", "", "", followingCard.traceDynamicType(), String.valueOf(followingCard.getDynamicId()),
                FollowingTracePageTab.INSTANCE.getPageTab(),
                FollowingTraceStatus.INSTANCE.getStatus(),
                followingCard.traceMark(), "", "");
        // Pauses the duration timer while the share screen is open.
        FollowingDuration.INSTANCE.pause();
    }

    /**
     * Reads an int status from the returned extras, defaulting to 0. A status of 1 shows the
     * success tip, 2 shows the retry tip, and any other value, including a missing one, shows the
     * fail tip. Null extras show nothing. The return value is always null, to satisfy the
     * callback's Object return type.
     */
    final Object onBusEvent(FragmentArgs args) {
        Bundle bundle = args.extras;
        if (bundle != null) {
            int update = bundle.getInt(StringDecoder.decode(new byte[]{}), 0);
            if (update == 1) {
                actionDispatcher.showTip(bundle);
            } else if (update == 2) {
                actionDispatcher.showRetryTip(bundle);
            } else {
                actionDispatcher.showFailTip(bundle);
            }
        }
        // Runs whether or not extras were present, so each repost registration handles exactly one
        // result.
        Router3.getInstance().removeCallback(StringDecoder.decode(new byte[]{}));
        return null;
    }

    @Override
    public void onLikeStateChanged(long dynamicId, FollowingLikeState state) {
        // An id that is not in the list gives a negative index, and the event is ignored.
        final int index = adapter.indexOfDynamicId(dynamicId);
        if (index < 0) {
            return;
        }

        // A positive state marks the card liked and adds one like. Otherwise the card is marked
        // unliked and one like is removed, floored at zero: 5 becomes 4, and 0 stays 0.
        if (state.state > 0) {
            adapter.getCard(index).description.isLiked = 1;
            adapter.getCard(index).description.like++;
        } else {
            adapter.getCard(index).description.isLiked = 0;
            if (adapter.getCard(index).description.like > 0) {
                adapter.getCard(index).description.like--;
            } else {
                adapter.getCard(index).description.like = 0;
            }
        }
        // Payload 0 lets the adapter do a partial rebind of the item instead of a full one.
        adapter.notifyItemChanged(index, Integer.valueOf(0));
    }

    @Override
    @CallSuper
    public void onCardRefreshed(long businessId, FollowingCard newCard) {
        showToast(getContext().getString(2131694730));
        // The flags true and false tell the adapter this is a refresh rather than a like.
        // onCardLiked passes false plus the like state instead.
        adapter.updateFollowState(businessId, true, false, newCard);
    }

    @Override
    @CallSuper
    public void onCardLiked(long businessId, boolean state, FollowingCard newCard) {
        showToast(getContext().getString(2131694639));
        adapter.updateFollowState(businessId, false, state, newCard);
    }

    @Override
    public boolean isActivityGone() {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions check
        // only isAdded, a null activity and isFinishing.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? !isAdded() || getActivity() == null || getActivity().isFinishing() : !isAdded() || getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing();
    }

    @Override
    public void showToast(final String message) {
        // Null, empty and whitespace-only messages are dropped before anything is posted.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(message.trim())) {
            // Posting to the handler created in onCreate runs the toast on that thread's looper,
            // whichever thread called this.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    copyText(message);
                }
            });
        }

    }

    public void pausePlayback(int reason) {
        // Releases the shared player completely, unlike pauseAllPlayers, which only pauses it.
        VideoPlayerManager.getInstance().release();
    }

    public void stopPlayback() {
        VideoPlayerManager.getInstance().stop();
    }

    public void pauseAllPlayers() {
        VideoPlayerManager.getInstance().pause();
    }

    @Override
    protected void onCardAction(FollowingCard followingCard) {
        // A null card is ignored before the presenter is called or the action is logged.
        if (followingCard == null) {
            return;
        }
        presenter.onCardUpdated(uid, followingCard.getUserId(), followingCard);
        FollowingTraceLogger.trace(StringDecoder.decode(new byte[]{}),
                TraceTypeMapper.toTraceType(followingCard.getOriginalType()),
                followingCard.getTraceTitle(),
                String.valueOf(followingCard.getBusinessId()),
                followingCard.traceDynamicType(),
                String.valueOf(followingCard.getDynamicId()),
                FollowingTracePageTab.INSTANCE.getPageTab(),
                FollowingTraceStatus.INSTANCE.getStatus(),
                followingCard.traceMark(),
                followingCard.traceMsg(), "");
    }

    @Override
    public void showToastRes(int resId) {
        showToast(getContext().getString(resId));
    }

    @Override
    public void showEmpty() {
        // Posted for the same reason as showToast, so onLoadEmpty touches views on the handler's
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onLoadEmpty();
            }
        });
    }

    /** Handles the list player's numbered events (EventListenerAdapter hands them on). */
    interface PlayerEventHandler {
        void handleEvent(int event, Object[] args);
    }

    /**
     * An inner class, so it reads the outer fragment's tipView, tipOffset and handler directly.
     */
    public class FollowingTipHelper extends TipBaseView {
        /** What InnerRunnable runs: hides the tip. */
        interface TipHideCallback {
            void hide();
        }

        FollowingTipHelper(Context context) {
            super(context);
        }

        final void onTipClick(int jumpType, long jumpId, View view) {
            // Opens the target chosen by the jump type and id taken from the tip's bundle.
            JumpHelper.openByType(BaseFollowingListFragment.this.getContext(), jumpType, jumpId);
        }

        /**
         * The tip's life runs in order. It is repositioned, slid up by tipOffset and shown at full
         * alpha. After the slide ends it waits 2000 ms, then fades out over 250 ms. Finally it is
         * hidden and moved back down by tipOffset, so the next call starts from the same resting
         * place.
         */
        @Override
        public void showTip(Bundle bundle) {
            if (tipView == null) {
                return;
            }
            // Recomputes the top margin from the header's current window position before sliding.
            updateTipPosition();
            tipView.animate().translationYBy(-tipOffset).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Alpha is restored here because the previous fade left it at 0.
                    tipView.setAlpha(1f);
                    tipView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tipView.animate().alphaBy(-1).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    tipView.setVisibility(View.INVISIBLE);
                                    // Undoes the slide, so repeated tips do not drift upward by
                                    // tipOffset each time.
                                    tipView.setTranslationY(tipView.getTranslationY() + tipOffset);
                                }
                            }).setInterpolator(new AccelerateInterpolator()).setDuration(250).start();
                        }
                    }, 2000);
                }
            }).start();

            // A null bundle clears any click target left over from an earlier tip.
            if (bundle == null) {
                tipView.setOnClickListener(null);
            } else {
                // Missing keys default to 0 for both the jump type and the id.
                int jumpType = bundle.getInt(StringDecoder.decode(new byte[]{}), 0);
                long jumpId = bundle.getLong(StringDecoder.decode(new byte[]{}), 0);
                tipView.setOnClickListener(v -> onTipClick(jumpType, jumpId, v));
            }

        }
    }

    @Override
    public void setLoadingMore(boolean showLoading) {
        if (refreshLayout == null) {
            return;
        }
        // The refresh spinner also serves as the load-more indicator.
        refreshLayout.setRefreshing(showLoading);
    }

    public void onItemDisplayed(int position) {
        // Called from the endless listener's onItemShown. Positions with no card are skipped.
        if (hasItem(position)) {
            FollowingCard card = adapter.getCard(position);
            FollowingTraceLogger.traceCard(StringDecoder.decode(new byte[]{}), card);
            // A second trace is logged, with the room id, only when the card's author profile
            // reports being live.
            if (card.description != null && card.description.profile != null && card.description.profile.inLive()) {
                FollowingTraceLogger.trace(StringDecoder.decode(new byte[]{}), "live", "",
                        String.valueOf(card.description.profile.liveInfo.room_id)
                        , "",
                        "",
                        FollowingTracePageTab.INSTANCE.getPageTab(),
                        FollowingTraceStatus.INSTANCE.getStatus(),
                        "",
                        "", "");
            }
        }
    }

    @Override
    public void onItemVisible(int startPosition, int lastVisibleItem, Rect rect) {

    }

    protected boolean hasItem(int position) {
        // False when the adapter is not built yet, or when it has no card at this position.
        return adapter != null && adapter.getCard(position) != null;
    }

    @CallSuper
    public void clearScrollState() {
        // Resetting lets the endless listener trigger load-more again from the start of the list.
        if (endlessListener != null) {
            endlessListener.reset();
        }
    }

    @Override
    public void onMusicCardClick(FollowingCard followingCard, MusicCard musicCard) {
        JumpHelper.openMusicCard(getActivity(), musicCard);
        // Resets exposure after leaving for the music card, so cards are counted again on return.
        exposureTracker.reset();
        FollowingTraceLogger.traceCard(StringDecoder.decode(new byte[]{}), followingCard);
    }

    // state keys: 1 = list, 2 = empty view, 3 = error view
    protected void updateStateView(int state, boolean animated) {
        // Nothing happens before onCreateView has filled stateViews.
        if (stateViews == null || stateViews.size() <= 0) {
            return;
        }
        // For states 2 and 3, both overlay views are hidden first and then only the requested one
        // may be shown. For state 1 they keep their current visibility.
        if (state != 1) {
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
        boolean isEmpty = adapter == null || adapter.getItemCount() <= 0;
        // Without animation, switchStateView shows only the requested view and hides the others.
        if (!animated) {
            switchStateView(state);
            return;
        }

        View nextView = stateViews.get(state);
        if (nextView != null) {
            // The empty and error views appear only when the list has no items, and the recycler
            // view is never hidden on this path. For example, updateStateView(3, true) with 5
            // items hides both overlays, keeps the list and shows no error view.
            if (state == 3 && isEmpty) {
                nextView.setVisibility(View.VISIBLE);
            } else if (state == 2 && isEmpty) {
                nextView.setVisibility(View.VISIBLE);
            } else if (state == 1) {
                nextView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected boolean isAtTop() {
        // True only when the list has not scrolled at all, that is, when its offset is exactly 0.
        return recyclerView.computeVerticalScrollOffset() == 0;
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void onVideoClipPlay(boolean clicked, final ViewGroup viewGroup, final int position) {
        final FollowingCard followingCard = adapter.getCard(position);
        // Whether inline play is enabled decides the branch. The trace carries "1" when it is
        // enabled and "2" otherwise.
        if (FollowingRouter.isInlinePlayEnabled(getContext())) {
            FollowingTraceLogger.trace(StringDecoder.decode(new byte[]{}), "",
                    followingCard.getTraceTitle(), String.valueOf(followingCard.getBusinessId()),
                    followingCard.traceDynamicType(), String.valueOf(followingCard.getDynamicId()),
                    FollowingTracePageTab.INSTANCE.getPageTab(),
                    FollowingTraceStatus.INSTANCE.getStatus(),
                    followingCard.traceMark(), "1", "");
            // Fake cards are traced but never played.
            if (!followingCard.isFake) {
                VideoClipCard videoClip;
                // A repost plays its original card when that is a clip. Otherwise the card's own
                // info must be a clip, or the method returns.
                if (followingCard.isRepostCard() && (((RepostFollowingCard) followingCard.cardInfo).originalCard instanceof VideoClipCard)) {
                    videoClip = (VideoClipCard) ((RepostFollowingCard) followingCard.cardInfo).originalCard;
                } else if (followingCard.cardInfo instanceof VideoClipCard) {
                    videoClip = (VideoClipCard) followingCard.cardInfo;
                } else {
                    return;
                }
                // The values default to empty strings and id 0. finalUrl takes coverId in every
                // branch, while finalCoverUrl takes the item's videoPlayurl. They reach
                // createParams in that order.
                String url = "";
                String coverUrl = "";
                String coverId = "";
                int vipId = 0;
                if (videoClip != null) {
                    if (videoClip.item != null) {
                        if (videoClip.item.cover != null) {
                            coverId = videoClip.item.cover.defaultCover;
                        }
                        coverUrl = videoClip.item.videoPlayurl;
                        vipId = videoClip.item.id;
                        url = coverId;
                    } else {
                        url = coverId;
                    }
                } else {
                    url = coverId;
                }
                final int finalId = vipId;
                final String finalUrl = url;
                // A call that is not a click, or any call while something is already playing,
                // stops the player. A second tap therefore stops playback instead of restarting
                // it.
                if (!clicked || VideoPlayerManager.getInstance().isPlaying()) {
                    VideoPlayerManager.getInstance().stop();
                } else {
                    // Fixes the container's current pixel size in its layout params before the
                    // player is attached.
                    viewGroup.getLayoutParams().width = viewGroup.getWidth();
                    viewGroup.getLayoutParams().height = viewGroup.getHeight();
                    final String finalCoverUrl = coverUrl;
                    // Attaching waits for the layout pass that requestLayout below triggers.
                    viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        final void onPlayerEvent(int i, Object[] values) {
                            // Event 11 with a position argument opens a fragment tab with request
                            // code 102. That result comes back through onActivityResult and
                            // refreshes the item holding that clip.
                            if (i == 11 && values != null && values.length > 0) {
                                int position = (int) values[0];
                                JumpHelper.openFragmentTab(BaseFollowingListFragment.this, position, false, 102);
                            }
                        }

                        @Override
                        public void onGlobalLayout() {
                            // Plays only while the fragment is added and the container is still in
                            // its view tree. Otherwise the listener stays registered and checks
                            // again on the next layout.
                            if (isAdded() && getView() != null && getView().findViewById(viewGroup.getId()) != null) {
                                VideoPlayerManager.getInstance().attach(viewGroup, getFragmentManager());
                                VideoPlayerManager.getInstance().play(ClipParamsFactory.createParams(finalId, "",
                                        finalUrl,
                                        finalCoverUrl
                                        , 1, 100), new ActivityRequestCallback((Activity) getContext()),
                                        (i, values) -> onPlayerEvent(i, values));
                                // Removed only after a successful attach, so playback starts once
                                // per tap.
                                viewGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                        }
                    });
                    viewGroup.requestLayout();
                }
            }
        } else {
            FollowingTraceLogger.trace(StringDecoder.decode(new byte[]{}), "",
                    followingCard.getTraceTitle(), String.valueOf(followingCard.getBusinessId()),
                    followingCard.traceDynamicType(), String.valueOf(followingCard.getDynamicId()),
                    FollowingTracePageTab.INSTANCE.getPageTab(),
                    FollowingTraceStatus.INSTANCE.getStatus(),
                    followingCard.traceMark(), "2", "");
        }
    }

    @Override
    public void onCardFollow(FollowingCard fingingCard, long attentionId, boolean follow) {
        if (fingingCard == null) {
            return;
        }
        // Following uses attentionId, and unfollowing uses the card author's user id. For example,
        // follow=true sends attentionId, and follow=false sends getUserId().
        presenter.onCardFollowChanged(uid, !follow ? fingingCard.getUserId() : attentionId, follow, fingingCard);
    }

    @Override
    public void onLoadDone() {
        // A finished load opens the options dialog.
        new FollowingOptionsDialog(getContext()).show();
    }

    final void onLoadEmpty() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // The empty view (state 2) appears only when there are no items, so a later page that
        // returns nothing keeps the list on screen.
        if (adapter == null || adapter.getItemCount() <= 0) {
            updateStateView(2, true);
        }
    }

    @Override
    public void hideLoading() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Same rule as onLoadEmpty, but it shows the error view (state 3).
        if (adapter == null || adapter.getItemCount() <= 0) {
            updateStateView(3, true);
        }
    }

    @Override
    protected void onRecommendFeedback(long dynamicId, long name) {
        presenter.onCardRemoved(dynamicId, name);
    }

    /**
     * AppBarLayout reports 0 when fully expanded and negative offsets while collapsing. A visible
     * tip is also kept raised by tipOffset, to match showTip's slide. With offset -30 and
     * tipOffset 120, a visible tip gets translationY -90 and a hidden tip gets 30.
     */
    final void onAppBarOffset(AppBarLayout appBarLayout, int offset) {
        if (tipView == null) {
            return;
        } else {
            if (tipView.getVisibility() == View.VISIBLE) {
                tipView.setTranslationY(-offset - tipOffset);
            } else {
                tipView.setTranslationY(-offset);
            }
        }
    }

    // measures header and bottom anchor to place the tip view
    final void initTipPosition(View root) {
        // Runs from a decor view post, after layout, so the window positions below are measured on
        // laid-out views.
        AppBarLayout appBarLayout = (AppBarLayout) root.findViewById(R.id.app_bar_layout);
        View bottomAnchor = root.findViewById(R.id.bottom_anchor);
        headerView = root.findViewById(2131300071);
        if (headerView != null) {
            int[] location = new int[2];
            headerView.getLocationInWindow(location);
            // Index 1 of getLocationInWindow is the y coordinate.
            anchorTop = location[1];
        }
        if (bottomAnchor != null) {
            int[] location = new int[2];
            bottomAnchor.getLocationInWindow(location);
            visibleHeight = location[1];
        } else if (hasSystemBar()) {
            visibleHeight = ScreenUtils.getScreenHeight(AppContextHolder.get()) - ScreenUtils.getSystemBarHeight(AppContextHolder.get());
        } else {
            visibleHeight = ScreenUtils.getScreenHeight(AppContextHolder.get());
        }
        if (appBarLayout != null && tipView != null) {
            // Only computed, and the offset listener only added, when both the app bar and the tip
            // view exist.
            appBarOffsetLimit = appBarLayout.getHeight() - ScreenUtils.dpToPx(AppContextHolder.get(), 40.0F);
            appBarLayout.addOnOffsetChangedListener(this::onAppBarOffset);
        }
        // For example, visibleHeight 1800, anchorTop 200 and tipOffset 120 give a top margin of
        // 1480.
        int topMargin = visibleHeight - anchorTop - tipOffset;
        ((FrameLayout.LayoutParams) tipView.getLayoutParams()).topMargin = topMargin;
        tipView.requestLayout();
    }

    protected void updateTipPosition() {
        // Without a header the tip keeps the margin it already has.
        if (headerView != null) {
            int[] location = new int[2];
            headerView.getLocationInWindow(location);
            int top;
            // With visibleHeight 1800 and appBarOffsetLimit 400, a header at y 300 gives top 1100
            // and margin 980 (tipOffset 120). A header at y 500 gives top 1300 and margin 1180.
            if (location[1] < appBarOffsetLimit) {
                top = visibleHeight - location[1] - appBarOffsetLimit;
            } else {
                top = visibleHeight - location[1];
            }
            int topMargin = top - tipOffset;
            if (tipView != null) {
                ((FrameLayout.LayoutParams) tipView.getLayoutParams()).topMargin = topMargin;
                tipView.requestLayout();
            }
        }
    }

    protected void switchStateView(int state) {
        if (stateViews == null || stateViews.size() <= 0) {
            return;
        }
        // Every entry is visited. Only the one matching the key becomes visible and the rest are
        // gone, so an unknown state hides all three views.
        for (int i = 0; i < stateViews.size(); i++) {
            if (stateViews.keyAt(i) == state) {
                if (stateViews.valueAt(i) != null) {
                    stateViews.valueAt(i).setVisibility(View.VISIBLE);
                }

            } else {
                if (stateViews.valueAt(i) != null) {
                    stateViews.valueAt(i).setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public void onRefresh() {
        onRetry();
    }

    @Override
    public void onRetry() {
        // Only scrolls to the first item and resets the endless listener. It does not call
        // loadData here.
        recyclerView.scrollToPosition(0);
        clearScrollState();
    }

    final void copyText(String text) {
        // Trims again because showToast checked the trimmed text but passed the original string
        // on.
        ToastUtils.showShort(getContext(), text.trim());
    }

    /**
     * Called by the endless listener's onLoadMore, whenever the scroll nears the end of
     * getDataCount items.
     */
    protected abstract void loadData();

    protected void refreshItem(int position) {
        // Rebinds the whole item with no payload, unlike the payload updates used elsewhere.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tip placement is scheduled only when the layout has a tip view. Posting to the decor
        // view delays it until after the first layout.
        if (tipView != null) {
            final View decorView = getActivity().getWindow().getDecorView();
            decorView.post(() -> initTipPosition(decorView));
        }
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Each request code below checks its own extras.
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data != null ? data.getExtras() : null;
            // Request 100 returns early when a flag in the extras is set, or when the id is
            // missing or negative.
            if (requestCode == 100 && extras != null) {
                if (extras.getBoolean(StringDecoder.decode(new byte[]{}), false)
                        || extras.getLong(StringDecoder.decode(new byte[]{}), -1L) < 0L) {
                    return;
                }
                long dynamicId = extras.getLong(StringDecoder.decode(new byte[]{}), -1L);
                int repost = extras.getInt(StringDecoder.decode(new byte[]{}));
                int comment = extras.getInt(StringDecoder.decode(new byte[]{}));
                int like = extras.getInt(StringDecoder.decode(new byte[]{}));
                int index = adapter.indexOfDynamicId(dynamicId);
                int isLiked = extras.getInt(StringDecoder.decode(new byte[]{}));
                boolean removed = extras.getBoolean(StringDecoder.decode(new byte[]{}));
                // A missing follow flag counts as followed.
                boolean followed = extras.getBoolean(StringDecoder.decode(new byte[]{}), true);
                // A removed card is dropped from the list and none of the counts are applied.
                if (removed) {
                    onDynamicViewed(dynamicId);
                    return;
                }
                // An id that is not found gives a negative index, and no card is returned for it,
                // so nothing changes.
                FollowingCard card = adapter.getCard(index);
                if (card != null) {
                    card.description.repost = repost;
                    card.description.comment = comment;
                    card.description.like = like;
                    card.description.isLiked = isLiked;
                    // Recommend cards keep their follow state as a RecommendInfo of 1 or 0. Other
                    // cards use isFollowed.
                    if (card.isRecommendCard()) {
                        FollowingCardDescription description = card.getDescription();
                        description.setRecommendInfo(new RecommendInfo(followed ? 1 : 0));
                    } else {
                        card.isFollowed = followed;
                    }
                    // Payload 2 marks a counts-and-state update for a partial rebind.
                    adapter.notifyItemChanged(index, Integer.valueOf(2));
                }
            }
            if (requestCode == 101 && extras != null) {
                long dynamicId = extras.getLong(StringDecoder.decode(new byte[]{}), -1L);
                int index = adapter.indexOfDynamicId(dynamicId);
                if (index < 0) {
                    return;
                }
                FollowingCard card = adapter.getCard(index);
                if (card != null) {
                    // A returning repost adds exactly one to the card's repost count.
                    card.description.repost++;
                }
                adapter.notifyItemChanged(index, Integer.valueOf(2));
            }
            if (requestCode == 12450) {
                // Runs clearCache on a background thread through Task.callInBackground.
                Task.callInBackground(this::clearCache);
            }
            if (requestCode == 103 && extras != null) {
                long businessId = extras.getLong(StringDecoder.decode(new byte[]{}), -1L);
                // Refreshes the item only when the business id is positive and the result's flag
                // is set.
                if (businessId > 0L && extras.getBoolean(StringDecoder.decode(new byte[]{}), false)) {
                    refreshItem(adapter.indexOfBusinessId(businessId));
                }
            }
            if (requestCode == 102 && extras != null) {
                int clipId = extras.getInt(StringDecoder.decode(new byte[]{}), -1);
                // Refreshes the item found by clip id only when the id is positive and the
                // result's flag is set.
                if (clipId > 0 && extras.getBoolean(StringDecoder.decode(new byte[]{}), false)) {
                    refreshItem(adapter.positionOfClipId(clipId));
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must have been given arguments. uid stays 0 when the key is absent.
        uid = getArguments().getLong("uid", 0L);
        // A Handler with no arguments binds to the looper of the thread running onCreate.
        handler = new Handler();
    }

    @Override
    @CallSuper
    @NonNull
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(2131299289);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_view);
        tipView = (TextView) view.findViewById(R.id.tip_view);
        errorView = view.findViewById(R.id.error_view);
        // These keys are the state numbers used by updateStateView and switchStateView.
        stateViews = new SparseArray<>();
        stateViews.put(1, recyclerView);
        stateViews.put(2, emptyView);
        stateViews.put(3, errorView);
        // Converting the tip distance to pixels needs the context, which is available here.
        tipOffset = ScreenUtils.dpToPx(getContext(), 40.0F);
        return view;
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including the tip's delayed
        // fade.
        handler.removeCallbacksAndMessages(null);
        VideoPlayerManager.getInstance().release();
        // The unregister call is guarded, so it is skipped when the fragment never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping clears exposure state and releases the player, so nothing keeps playing in the
        // background.
        exposureTracker.reset();
        VideoPlayerManager.getInstance().release();
    }

    @Override
    @CallSuper
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SpeedyLinearLayoutManager layoutManager = new SpeedyLinearLayoutManager(getContext());
        // Load-more, item-shown events and the total count are all routed back to this fragment.
        endlessListener = new EndlessScrollListener2(layoutManager) {
            @Override
            public void onLoadMore() {
                BaseFollowingListFragment.this.loadData();
            }

            @Override
            public void onItemShown(int position) {
                BaseFollowingListFragment.this.onItemDisplayed(position);
            }

            @Override
            public int getTotalCount() {
                return BaseFollowingListFragment.this.getDataCount();
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(endlessListener);
        itemDecoration = new ItemDividerDecoration(getContext());
        recyclerView.addItemDecoration(itemDecoration);
        exposureTracker = new ExposureTracker(getContext());
        exposureTracker.setListener(this);
        // height of a full-width item (minus 12dp margins) at a 1.78 aspect ratio
        int itemHeight = (int) ((DisplayUtils.getScreenWidth(getContext()) - 2 * ScreenUtils.dpToPx(getContext(), 12.0F)) / 1.78);
        // View types 16 and 17 share the derived height. A 1080 px wide screen where 12dp is 36 px
        // gives (1080 - 72) / 1.78 ≈ 566 px.
        exposureTracker.setItemHeight(16, itemHeight);
        exposureTracker.setItemHeight(17, itemHeight);
        // The tracker is added as a second scroll listener, alongside the endless one.
        recyclerView.addOnScrollListener(exposureTracker);
        if (refreshLayout != null) {
            // The fragment itself handles pull-to-refresh, which leads to onRetry.
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(new int[]{2131100692});
        }
    }

    /**
     * Refreshes the account state. The method returns null Void so it can run as a background
     * task.
     */
    final Void clearCache() throws Exception {
        AccountManager.get(getApplicationContext()).refresh();
        return null;
    }
}
