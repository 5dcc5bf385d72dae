/*
 * Drives a live-room screen: it binds the activity's views, shows room details, hosts a player
 * fragment and switches the layout between playback modes, with the caller supplying data and a
 * RoomEventListener for user actions. setPlayerView and showPanel must run first, because most
 * other methods use eventListener, activity, fragmentManager or views bound in showPanel.
 * showRoomInfo stores roomInfo and builds the tab pager, and setupPager creates the chat manager
 * that registerListener feeds. loadPlayerParams and clearMessages add and remove the player
 * fragment, and calls that forward events to it check playerFragment for null. screenMode is
 * changed by switchToMode and read by showDanmaku, isFullscreen and dismissKeyboard.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import app.live.ui.RoomContract.RoomEventListener;
import app.live.ui.RoomContract.RoomPresenter;
import app.live.ui.SharePopup.ShareListener;

import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLive;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomMobileAct;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomSpecialGift;
import com.bilibili.bililive.videoliveplayer.ui.live.room.widgets.SmallTvTimeCountView;
import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

import tv.danmaku.bili.widget.LoadingImageView;
import tv.danmaku.bili.widget.PagerSlidingTabStrip;
import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

@Instrumented
public class LiveRoomView implements OnClickListener, RoomPresenter {
    private static final String eventKey = StringDecoder.decode(new byte[]{});
    private static final String fragmentTag = StringDecoder.decode(new byte[]{});
    /**
     * Holds the room's event types; showRoomInfo replaces the contents only when the new info has
     * a non-empty event list, so an empty or null list keeps the earlier entries.
     */
    private ArrayList<BiliLiveRoomInfo.EventType> eventTypes = new ArrayList<>();
    private LiveRoomActivity activity;
    /**
     * Starts as VERTICAL_THUMB; only switchToMode changes it, and showDanmaku and dismissKeyboard
     * act only while it is VERTICAL_THUMB.
     */
    private PlayerScreenMode screenMode = PlayerScreenMode.VERTICAL_THUMB;
    private LiveTopsController topsController;
    private LoveClubTabHelper loveClubTabHelper;
    private DanmuManager danmuManager;
    private RoomEventListener eventListener;
    private TabPagerAdapter2 pagerAdapter;
    private PlayerFragment playerFragment;
    private Toolbar toolbar;
    private GuardRankPagerHelper guardRankPagerHelper;
    private SharePopup sharePopup;
    private RankDialogFragment rankDialogFragment;
    private View loadingView;
    private BiliLiveRoomInfo roomInfo;
    private FragmentManager fragmentManager;
    private BottomActionDialog bottomActionDialog;
    /**
     * Set once in showPanel from computeVideoHeight and used as the player frame's fixed height.
     */
    private int videoHeight;
    private int screenWidth;
    private int screenHeight;
    private DisplayMetrics displayMetrics;
    private TextView levelView;
    private TextView titleView;
    private TextView nameView;
    private ImageView avatarImage;
    private ImageView masterBadge;
    private TextView hotCountView;
    private TextView onlineCountView;
    private TextView attentionCountView;
    private TextView followButton;
    private LinearLayout recommendContainer;
    private View contentView;
    private ViewStub prepareStub;
    private View prepareView;
    private TextView prepareText;
    private ScalableImageView coverImage;
    private ImageView loadingImage;
    private ViewGroup playerContainer;
    private ViewGroup playerFrame;
    private ViewGroup topContainer;
    private ViewGroup infoContainer;
    private ScalableImageView specialGiftView;
    private SmallTvTimeCountView smallTvTimeView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewStub recommendStub;
    private View recommendView;
    private ImageView recommendImage;
    private TextView recommendTitle;
    private Button retryButton;
    /**
     * Passed to the chat manager as its filter in setupPager; both callbacks ask the listener for
     * VERTICAL_THUMB, one through switchScreenMode and the other through setScreenMode.
     */
    private ActionListener actionListener = new ActionListener() {

        @Override
        public void onPrimaryClick() {
            eventListener.switchScreenMode(PlayerScreenMode.VERTICAL_THUMB);
        }

        @Override public void onSecondaryClick() {
            eventListener.setScreenMode(PlayerScreenMode.VERTICAL_THUMB);
        }
    };

    /**
     * Shows the anchor level as a rounded coloured tag, or hides the view when the level or its
     * colour is 0. roomInfo must be non-null, which showRoomInfo ensures before calling. The
     * colour is forced opaque so a colour value with no alpha byte still shows, and flag 33 is
     * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the tag covers exactly the level text.
     */
    private void updateMasterLevel() {
        if (roomInfo.mMasterLevel != 0 && roomInfo.mMasterLevelColor != 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int color = ColorUtils2.withOpaqueAlpha(roomInfo.mMasterLevelColor);
            int smallGap = DanmuTheme.smallGap;
            int inner = DanmuTheme.innerSize;
            builder.append("" + NumberFormatUtils.formatCount(roomInfo.mMasterLevel));
            RoundedTagSpan.SpanStyle style = new RoundedTagSpan.SpanStyle(color, color);
            style.setPadding(inner, smallGap, inner, smallGap);
            builder.setSpan(new RoundedTagSpan(style), 0, builder.length(), 33);
            levelView.setText(builder);
            levelView.setVisibility(View.VISIBLE);
        } else {
            levelView.setVisibility(View.GONE);
        }
    }

    private void showErrorState(@StringRes int title, @StringRes int message,
            @DrawableRes int img) {
        // isShown is false while the loading view or any ancestor is hidden, so this setup runs
        // again each time the view is brought back from a hidden state.
        if (!loadingView.isShown()) {
            // The loading layout's own toolbar becomes the action bar, replacing the one installed
            // by setupToolbar; the back arrow handling repeats setupNavigationClick's rule of
            // skipping the back press once the activity is stopped.
            Toolbar toolbar = (Toolbar) loadingView.findViewById(R.id.toolbar);
            activity.setSupportActionBar(toolbar);
            //noinspection ConstantConditions
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle(R.string.live_title_default);
            toolbar.setNavigationOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, LiveRoomView.class);
                    if (activity.isStopped()) {
                        return;
                    }
                    activity.onBackPressed();
                }
            });
            // Restores a normal, opaque status bar, since the error screen has no video behind it.
            setupStatusBar();
            LoadingImageView loading = (LoadingImageView) loadingView.findViewById(R.id.image);
            loading.setImageResource(R.drawable.ic_live_empty);
            loading.getLoadingTips().setText(R.string.live_title_default);
            loadingView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Installs the overlay toolbar as the action bar. The layout params are cast to
     * FrameLayout.LayoutParams, so the toolbar's parent must be a FrameLayout. On Lollipop and
     * later its top margin is set to the status bar height so the toolbar sits below the status
     * bar.
     */
    private void setupToolbar(View container) {
        toolbar = (Toolbar) container.findViewById(R.id.toolbar_over_control);
        activity.setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int diff = DisplayUtils2.getStatusBarHeight((Context) activity);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
            params.setMargins(0, diff, 0, 0);
            toolbar.setLayoutParams(params);
        }
        setupNavigationClick();
    }

    /**
     * Fills one recommendation card from a live entry. A missing cover leaves the image untouched,
     * and a missing owner shows "..." with no avatar. Tapping the card hands that live entry to
     * eventListener.setLive.
     */
    private void bindRecommend(View container, final BiliLive live) {
        ImageView cover = (ImageView) ButterKnife.findById(container, R.id.recommend_cover);
        ImageView avatar = (ImageView) ButterKnife.findById(container, R.id.recommend_face);
        TextView title = (TextView) ButterKnife.findById(container, R.id.recommend_title);
        TextView name = (TextView) ButterKnife.findById(container, R.id.recommend_name);
        TextView online = (TextView) ButterKnife.findById(container, R.id.online);
        if (live.mCover != null) {
            ImageLoader2.getInstance().displayUri(live.mCover.mSrc, cover);
        }
        title.setText(live.mTitle);
        if (live.mOwner != null) {
            name.setText(live.mOwner.name);
            ImageLoader2.getInstance().displayUri(live.mOwner.face, avatar);
        } else {
            name.setText("...");
        }
        online.setText(CountFormatter3.formatCompactCountOr(live.mOnline, "0"));
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LiveRoomView.class);
                eventListener.setLive(live);
            }
        });
    }

    /**
     * Replaces the decor view's whole system UI flag set rather than adding to it, so passing 0
     * clears fullscreen and any other flags.
     */
    private void setSystemUiFlags(int flags) {
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Makes the recommendation view visible at once and starts the slide-in after a delay equal to
     * the animation's own duration. The delayed task skips the animation if the activity is gone
     * or finishing when it runs.
     */
    private void showCoverAnimation() {
        if (recommendView != null) {
            recommendView.clearAnimation();
            recommendView.setVisibility(View.VISIBLE);
            final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
            recommendView.postDelayed(new Runnable() {
                @Override public void run() {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    recommendView.startAnimation(anim);
                }
            }, anim.getDuration());
        }
    }

    /**
     * Slides the recommendation view out. It stays VISIBLE while the animation runs and becomes
     * GONE only at the end, unless the activity is finishing by then.
     */
    private void hideCoverAnimation() {
        if (recommendView != null) {
            recommendView.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    recommendView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    recommendView.setVisibility(View.GONE);
                }

                @Override public void onAnimationRepeat(Animation animation) {
                }
            });
            recommendView.startAnimation(anim);
        }
    }

    /**
     * getSupportActionBar is non-null only after a toolbar has been set as the action bar, so
     * setupToolbar must run first. The back arrow does nothing once the activity is stopped.
     */
    private void setupNavigationClick() {
        //noinspection ConstantConditions
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LiveRoomView.class);
                if (activity.isStopped()) {
                    return;
                }
                activity.onBackPressed();
            }
        });
    }

    /**
     * Clears fullscreen flags and the translucent status flag, then colours the status bar with
     * the theme's primary colour; older releases are left unchanged.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiFlags(0);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow()
                    .setStatusBarColor(ColorUtils3.getThemeColor(activity, R.color.theme_color_primary));
        }
    }

    // 16:9 player height from the screen width
    private int computeVideoHeight() {
        // With a 1080 px wide screen the height is 9/16 × 1080 = 607.5, truncated to 607 px.
        Point point = DisplayUtils2.getScreenSize(AppContextHolder.getApplication());
        if (point != null && point.x > 0) {
            return (int) (9.0f / 16.0f * point.x);
        }
        return (int) (0.4864864864864865 * point.x);
    }

    /**
     * Used before an error state so that neither the player area nor the room header shows behind
     * it.
     */
    private void hideVideoViews() {
        playerContainer.setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);
    }

    @Override public void onRefresh() {
    }

    /**
     * Formats the count once and sends the same text to the player overlay and to the header. Each
     * target is checked for null, so the call works before the player is created or the views are
     * bound.
     */
    @Override public void setOnlineCount(int count) {
        String text = CountFormatter3.formatCompactCountOr(count, "0");
        if (playerFragment != null) {
            playerFragment.dispatchEvent(StringDecoder.decode(new byte[]{}), text);
        }
        if (onlineCountView != null) {
            onlineCountView.setText(text);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Creates the share popup on first use and reuses it afterwards, showing it over the given
     * container in the given orientation.
     */
    @Override public void attachPlayer(ViewGroup container, boolean isLand) {
        if (sharePopup == null) {
            sharePopup = new SharePopup();
        }
        sharePopup.show(activity, container, isLand, shareListener);
    }

    /**
     * Only a platform choice reaches the room listener, and it passes the selected title through
     * setTitle; cancel and dismiss do nothing.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override public void onPlatformSelected(String title) {
            eventListener.setTitle(title);
        }

        @Override public void onCancel() {

        }

        @Override public void onDismiss3() {

        }
    };

    /**
     * Must be set before any click, dialog or share callback fires, since those call eventListener
     * without a null check.
     */
    @Override public void setPlayerView(RoomEventListener view) {
        eventListener = view;
    }

    /**
     * Binds every view the other methods use and reads the display size into screenWidth and
     * screenHeight. It also sizes the player frame to the 16:9 height and installs the overlay
     * toolbar. The activity reference and fragment manager stored here are used by all later
     * dialogs, fragments and window changes.
     */
    @Override public void showPanel(LiveRoomActivity activity, FragmentManager manager) {
        this.activity = activity;
        fragmentManager = manager;
        displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        playerContainer = (ViewGroup) ButterKnife.findById(this.activity, R.id.player_container);
        playerFrame = (ViewGroup) ButterKnife.findById(playerContainer, R.id.player_frame);
        contentView = ButterKnife.findById(playerContainer, R.id.content);
        coverImage = (ScalableImageView) ButterKnife.findById(playerContainer, R.id.cover);
        loadingImage = (ImageView) ButterKnife.findById(playerContainer, R.id.loading_image);
        prepareStub = (ViewStub) ButterKnife.findById(playerContainer, R.id.prepare_stub);
        recommendStub = (ViewStub) ButterKnife.findById(playerContainer, R.id.recommend_stub);
        videoHeight = computeVideoHeight();
        playerFrame.getLayoutParams().height = videoHeight;
        playerFrame.requestLayout();
        setupToolbar(playerContainer);
        topContainer = (ViewGroup) ButterKnife.findById(this.activity, R.id.top_container);
        avatarImage = (ImageView) ButterKnife.findById(topContainer, R.id.face);
        masterBadge = (ImageView) ButterKnife.findById(topContainer, R.id.background);
        titleView = (TextView) ButterKnife.findById(topContainer, R.id.title);
        nameView = (TextView) ButterKnife.findById(topContainer, R.id.name);
        levelView = (TextView) ButterKnife.findById(topContainer, R.id.level);
        hotCountView = (TextView) ButterKnife.findById(topContainer, R.id.card_popularity);
        onlineCountView = (TextView) ButterKnife.findById(topContainer, R.id.card_video_count);
        attentionCountView = (TextView) ButterKnife.findById(topContainer, R.id.card_fans);
        followButton = (TextView) ButterKnife.findById(topContainer, R.id.card_attention);
        tabStrip = (PagerSlidingTabStrip) ButterKnife.findById(topContainer, R.id.tabs);
        viewPager = (ViewPager) ButterKnife.findById(topContainer, R.id.pager);
        infoContainer = (ViewGroup) ButterKnife.findById(this.activity, R.id.information_container);
        smallTvTimeView = (SmallTvTimeCountView) ButterKnife.findById(infoContainer, R.id.small_tv_time_count);
        specialGiftView = (ScalableImageView) ButterKnife.findById(infoContainer, R.id.small_tv_special_gift_img);
        loadingView = ButterKnife.findById(this.activity, R.id.loading);
        // Five views share this object as their click listener, and onClick acts only on the
        // follow button.
        followButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        nameView.setOnClickListener(this);
        specialGiftView.setOnClickListener(this);
    }

    /**
     * Forwards locally created chat items to the player overlay; registerListener forwards the
     * others, so each item reaches the player through one of the two paths.
     */
    @Override public void setPlayerListener(DanmakuItem item) {
        if (item.isLocal && playerFragment != null && item != null) {
            playerFragment.dispatchEvent(StringDecoder.decode(new byte[]{}), item);
        }
    }

    @Override public void showRoomInfo(BiliLiveRoomInfo info) {
        // roomInfo is stored even when null, so after a null call isLoading returns false and
        // applyScreenMode and setupPager do nothing.
        roomInfo = info;
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.mFace)) {
            ImageLoader2.getInstance().displayUri(info.mFace, avatarImage);
        }
        // The badge is hidden when there is no title image, and nothing in this method makes it
        // visible again.
        if (info.mMasterTitle != null && !TextUtils.isEmpty(info.mMasterTitle.mImgUrl)) {
            ImageLoader2.getInstance().displayUri(info.mMasterTitle.mImgUrl, masterBadge);
        } else {
            masterBadge.setVisibility(View.GONE);
        }
        titleView.setText(info.mTitle);
        titleView.setVisibility(View.VISIBLE);
        nameView.setText(info.mUname);
        updateMasterLevel();
        onlineCountView.setVisibility(View.VISIBLE);
        onlineCountView.setText(CountFormatter3.formatCompactCountOr(info.mOnline, "0"));
        attentionCountView.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.VISIBLE);
        attentionCountView.setText(CountFormatter3.formatCompactCountOr(info.mAttention, "0"));
        // A null or empty event list keeps the previous event types instead of clearing them.
        if (info.mEvents != null && info.mEvents.size() > 0) {
            eventTypes.clear();
            eventTypes.addAll(info.mEvents);
        }
        // Rebuilds the whole tab pager from the new roomInfo on every call.
        setupPager();
    }

    /**
     * Tells the player overlay about the special gift, passing its id, countdown and animation
     * URL, only when the gift exists and the user has not joined it. Before the player exists the
     * event is dropped.
     */
    @Override public void showSpecialGift(BiliLiveRoomInfo info, BiliLiveRoomSpecialGift gift) {
        if (gift != null && gift.mGift39 != null && !gift.mGift39.mHadJoin) {
            if (playerFragment != null) {
                playerFragment.dispatchEvent(StringDecoder.decode(new byte[]{}), gift.mGift39.mId,
                        gift.mGift39.mCountDownTime, info.mSpecialGiftGifUrl);
            }
        }
    }

    /**
     * Shows up to two promotion icons, the main activity and the task, each on its own condition.
     * The jump URL is stored in the view's tag, and clicks go to this class's onClick.
     */
    @Override public void showMobileAct(BiliLiveRoomMobileAct activityWrapper) {
        if (activityWrapper.activity != null && activityWrapper.activity.shouldShow()) {
            ScalableImageView image = (ScalableImageView) activity.findViewById(R.id.img_operation_main);
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(this);
            image.setTag(activityWrapper.activity.jumpUrl);
            ImageLoader2.getInstance().displayUri(activityWrapper.activity.icon, image);
        }
        if (activityWrapper.task != null && activityWrapper.task.shouldShow()) {
            ScalableImageView image = (ScalableImageView) activity.findViewById(R.id.img_operation_sub);
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(this);
            image.setTag(activityWrapper.task.jumpUrl);
            ImageLoader2.getInstance().displayUri(activityWrapper.task.icon, image);
        }
    }

    @Override public void showToast(String message) {
        ToastUtils.show(activity, R.string.bili_live_err_live_cast_disabled);
    }

    /**
     * Parses a chat line with the anchor's mid and adds it to the chat list; danmuManager exists
     * only after setupPager has run. Items not created locally are also forwarded to the player
     * overlay.
     */
    @Override
    public void registerListener(String userName, DanmakuItem item) {
        if (danmuManager != null) {
            ChatMessageSpans message = DanmuParser.parse(userName, roomInfo.mMid);
            if (message != null) {
                danmuManager.addDanmu(message);
            }
        }
        if (!item.isLocal && playerFragment != null && item != null) {
            playerFragment.dispatchEvent(StringDecoder.decode(new byte[]{}), item);
        }
    }

    /**
     * Shows the rank dialog, using the full-screen style only in LANDSCAPE. The dialog fragment is
     * built once from the roomInfo current at that time and reused, so later room info does not
     * reach it.
     */
    @Override public void applyScreenMode(PlayerScreenMode playerScreenMode) {
        if (roomInfo == null) {
            return;
        }
        boolean isFullscreen = playerScreenMode == PlayerScreenMode.LANDSCAPE;
        if (rankDialogFragment == null) {
            rankDialogFragment = RankDialogFragment.newInstance(roomInfo);
        }
        rankDialogFragment.showDialog(fragmentManager, isFullscreen);
    }

    /**
     * Hides the prepare screen and puts a new player fragment into the player frame, replacing
     * whatever fragment is there. setRetainInstance keeps the fragment across configuration
     * changes. commitNowAllowingStateLoss runs the transaction before this method returns and does
     * not fail after the activity state is saved.
     */
    @Override public void loadPlayerParams(PlayerParams params, PlayerEventListener2 listener) {
        hidePrepareView();
        playerFragment = new PlayerFragment();
        playerFragment.setRetainInstance(true);
        playerFragment.setPlayerParams(params);
        playerFragment.setStatusListener(listener);
        fragmentManager.beginTransaction()
                .replace(R.id.player_frame, playerFragment, StringDecoder.decode(new byte[]{}))
                .commitNowAllowingStateLoss();
    }

    /**
     * Stores 1 or 0 in the follow button's tag, which hasPlayer reads back, and switches the
     * button between its followed style (grey, cancel text) and its unfollowed style.
     */
    @Override public void setLoading(boolean loading) {
        followButton.setTag(loading ? 1 : 0);
        if (loading) {
            followButton.setBackgroundResource(R.drawable.bg_live_room_cancel_attention_btn);
            followButton.setText(R.string.bili_live_room_cancel_follow);
            followButton.setTextColor(activity.getResources().getColor(R.color.gray_medium));
        } else {
            followButton.setBackgroundResource(R.drawable.bg_live_room_attention_btn);
            followButton.setTextColor(ColorUtils3.getThemeColor(activity, R.color.theme_color_daynight_white));
            followButton.setText(R.string.bili_live_room_follow);
        }
    }

    /**
     * Hides the player and header and shows the loading view in its error form; -613 selects the
     * verification resources and every other code the default ones.
     */
    @Override public void setVolume(int code) {
        hideVideoViews();
        if (code == -613) {
            showErrorState(R.string.live_room_verify_title, R.string.live_room_verify_desc,
                    R.drawable.holder_live_verify);
        } else if (code == -614) {
            showErrorState(R.string.live_title_default, R.string.live_desc_default,
                    R.drawable.ic_live_empty);
        } else if (code == -404) {
            showErrorState(R.string.live_title_default, R.string.live_desc_default,
                    R.drawable.ic_live_empty);
        } else {
            showErrorState(R.string.live_title_default, R.string.live_desc_default,
                    R.drawable.ic_live_empty);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the first call inflates and fills the prepare
     * screen and later calls only show it again. Later calls do not rebind the text or
     * recommendations from the new info. The inflated view gets the status bar height added to its
     * top padding, and its other paddings are set to 0.
     */
    @Override public void updateRoomInfo(BiliLiveRoomInfo info) {
        if (prepareView == null) {
            prepareView = prepareStub.inflate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int diff = DisplayUtils2.getStatusBarHeight((Context) activity);
                prepareView.setPadding(0, diff + prepareView.getPaddingTop(), 0, 0);
            }
            prepareText = (TextView) prepareView.findViewById(R.id.prepare);
            String prepare = TextUtils.isEmpty(info.mPrepare) ? StringDecoder.decode(new byte[]{}) : info.mPrepare;
            prepareText.setText(prepare);
            prepareView.findViewById(R.id.room_feature).setVisibility(View.VISIBLE);
            // Binds at most two recommendations, in list order; further entries are ignored.
            ArrayList<BiliLive> lives = info.mRecommends;
            if (lives != null && lives.size() > 0) {
                if (lives.size() > 0) {
                    bindRecommend(prepareView.findViewById(R.id.recommend_1), lives.get(0));
                }
                if (lives.size() > 1) {
                    bindRecommend(prepareView.findViewById(R.id.recommend_2), lives.get(1));
                }
            }
        } else {
            prepareView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On a real mode change it calls hideDanmaku, which hides the toolbar and page content only
     * when a player exists; calls with the current mode do nothing.
     */
    @Override public void switchToMode(PlayerScreenMode playerScreenMode) {
        if (screenMode != playerScreenMode) {
            screenMode = playerScreenMode;
            hideDanmaku();
        }
    }

    /**
     * False until loadPlayerParams has created a fragment and after clearMessages has removed it.
     */
    @Override public boolean isPlayerReady() {
        return playerFragment != null && playerFragment.isReady();
    }

    @Override public void destroyPlayer() {
        if (eventListener != null) {
            eventListener.stopPlayback();
        }
    }

    /**
     * Removes the header background. On releases before KitKat it also makes the header fit the
     * system windows, so its content is padded clear of the system bars.
     */
    @Override public void pausePlayer() {
        topContainer.setBackgroundDrawable(null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            topContainer.setFitsSystemWindows(true);
        }
    }

    /**
     * The options menu is refreshed even when no player exists. With a player, the toolbar becomes
     * INVISIBLE, so it keeps its layout space, and the content becomes GONE. On Lollipop and later
     * the status bar is hidden.
     */
    @Override public void hideDanmaku() {
        activity.invalidateOptionsMenu();
        if (playerFragment == null) {
            return;
        }
        if (toolbar != null) {
            toolbar.setVisibility(View.INVISIBLE);
        }
        contentView.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Reverses hideDanmaku, but only in VERTICAL_THUMB, and clears the toolbar title so the
     * overlay shows only the icons.
     */
    @Override public void showDanmaku() {
        if (screenMode == PlayerScreenMode.VERTICAL_THUMB) {
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
                toolbar.setTitle("");
            }
            activity.invalidateOptionsMenu();
            contentView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setSystemUiFlags(0);
            }
        }
    }

    @Override public void showDetail() {

    }

    /**
     * Inflates the recommendation stub on first use, wiring the retry button and padding the
     * content below the status bar, and then shows the view with a slide-in. Retry slides the view
     * out and asks the listener to hide the panel.
     */
    @Override public void hideDetail() {
        if (recommendView == null) {
            recommendView = recommendStub.inflate();
            recommendImage = (ImageView) ButterKnife.findById(recommendView, R.id.detail_image);
            recommendTitle = (TextView) ButterKnife.findById(recommendView, R.id.detail_title);
            retryButton = (Button) ButterKnife.findById(recommendView, R.id.retry);
            retryButton.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, LiveRoomView.class);
                    hideCoverAnimation();
                    eventListener.hidePanel();
                }
            });
            recommendContainer = (LinearLayout) ButterKnife.findById(recommendView, R.id.detail_container);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int diff = DisplayUtils2.getStatusBarHeight((Context) activity);
                recommendContainer.setPadding(0, diff + recommendContainer.getPaddingTop(), 0, 0);
            }
        }
        recommendView.setVisibility(View.VISIBLE);
        showCoverAnimation();
    }

    /**
     * Also handles the back key: in VERTICAL_FULLSCREEN or LANDSCAPE with a player present, it
     * passes the back press to the player and returns true to show it was consumed.
     */
    @Override public boolean isFullscreen() {
        if (playerFragment != null &&
                (screenMode == PlayerScreenMode.VERTICAL_FULLSCREEN
                        || screenMode == PlayerScreenMode.LANDSCAPE)) {
            playerFragment.handleBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Reads the 1 or 0 tag written by setLoading; setLoading must have run first, because getTag
     * returns null before that.
     */
    @Override public boolean hasPlayer() {
        return followButton.getTag().equals(1);
    }

    /**
     * Does nothing if the activity is gone or finishing, since a dialog cannot be shown then. The
     * two buttons map to setFullscreen(false) for the default player and setFullscreen(true) to
     * keep the current player.
     */
    @Override public void reloadRoom() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.live_room_obs_unsupported_title)
                .setMessage(R.string.live_room_obs_unsupported_desc)
                .setNegativeButton(R.string.bili_live_room_use_default_player,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                ClickTracker.onClick(dialog, which);
                                eventListener.setFullscreen(false);
                            }
                        })
                .setPositiveButton(R.string.bili_live_room_continue_obs_player,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                ClickTracker.onClick(dialog, which);
                                eventListener.setFullscreen(true);
                            }
                        });
        builder.create().show();
    }

    /**
     * Tears down the player in a fixed order: it detaches the status listener so no callbacks
     * arrive during the reset, resets the player, removes the fragment, then empties the frame.
     * Setting the field to null makes every later null check skip the player.
     */
    @Override public void clearMessages() {
        if (playerFragment != null) {
            playerFragment.setStatusListener(null);
            playerFragment.resetPlayer();
            fragmentManager.beginTransaction().remove(playerFragment).commitNowAllowingStateLoss();
            playerFrame.removeAllViews();
            playerFragment = null;
        }
    }

    /**
     * True once showRoomInfo has stored non-null room info.
     */
    @Override public boolean isLoading() {
        return roomInfo != null;
    }

    /**
     * True when there is no activity or it is finishing.
     */
    @Override public boolean isPortrait() {
        return activity == null || activity.isFinishing();
    }

    @Override public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, LiveRoomView.class);
        if (followButton == v) {
            // Passes the current follow state from the button tag, so the listener can decide
            // whether to follow or unfollow.
            eventListener.setLocked(hasPlayer());
        }
    }

    @Override public FragmentActivity getHostActivity() {
        return activity;
    }

    /**
     * Shows the cover and the loading image and starts its frame animation; the image's drawable
     * must be an AnimationDrawable or the cast fails.
     */
    @Override public void pauseRoom() {
        coverImage.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
    }

    /**
     * Reverses pauseRoom: the cover stays in the layout as INVISIBLE, while the loading image is
     * stopped and removed with GONE.
     */
    @Override public void resumeRoom() {
        coverImage.setVisibility(View.INVISIBLE);
        ((AnimationDrawable) loadingImage.getDrawable()).stop();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Safe to call before updateRoomInfo has inflated the prepare view; the call then does
     * nothing.
     */
    public void hidePrepareView() {
        if (prepareView != null) {
            prepareView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter on each call and wires it to the pager and tab strip, with one page
     * kept on each side of the current one. Each helper then adds its tabs to the same adapter and
     * strip, in the order chat, tops, guard rank, love club. The earlier adapter and helpers are
     * replaced rather than cleared.
     */
    public void setupPager() {
        if (roomInfo == null) {
            return;
        }
        pagerAdapter = new TabPagerAdapter2(activity, fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter.notifyDataSetChanged();
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int state) {
            }

            @Override public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, LiveRoomView.class);
                viewPager.setCurrentItem(position);
            }
        });

        danmuManager = new DanmuManager(roomInfo);
        danmuManager.attach(fragmentManager, pagerAdapter, tabStrip);
        danmuManager.setFilter(actionListener);
        topsController = new LiveTopsController(roomInfo);
        topsController.attachTabs(fragmentManager, pagerAdapter, tabStrip);
        guardRankPagerHelper = new GuardRankPagerHelper(roomInfo);
        guardRankPagerHelper.attach(fragmentManager, pagerAdapter, tabStrip);
        loveClubTabHelper = new LoveClubTabHelper(roomInfo);
        loveClubTabHelper.setupTabs(fragmentManager, pagerAdapter, tabStrip);
    }

    /**
     * Acts only in VERTICAL_THUMB. The bottom dialog is created once and reused. Confirm calls
     * release on the listener and closes the dialog. Every dismissal, whether by confirm or
     * otherwise, then calls setMuted(false).
     */
    @Override public void dismissKeyboard() {
        if (screenMode == PlayerScreenMode.VERTICAL_THUMB) {
            if (bottomActionDialog == null) {
                bottomActionDialog = new BottomActionDialog(activity);
                bottomActionDialog.setConfirmClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, LiveRoomView.class);
                        eventListener.release();
                        bottomActionDialog.dismiss();
                    }
                }).setOnDismissListener(new OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        eventListener.setMuted(false);
                    }
                });
            }
            bottomActionDialog.show();
        }
    }
}
