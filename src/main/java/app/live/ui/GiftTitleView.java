/*
 * A player overlay inflates its layout, binds its buttons and text views once, and keeps them
 * current from a periodic tick. On each tick, onTick runs a set of refresh methods. Each one acts
 * only on its own multiple of the tick counter, or when perTick is true. Setters that swap in a
 * different collaborator call the matching refresh with tick -1 and perTick true, so the change
 * shows at once. The network label and link state share a dirty flag that lets refreshTitle
 * rebuild the title only after a change. One onClick routes every bound control to a registered
 * listener by comparing view identity.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.base.connectivity.Connectivity;
import com.bilibili.bililive.videoliveplayer.player.widgets.BreatheBadge;
import com.bilibili.bililive.videoliveplayer.ui.live.room.widgets.LiveFollowButtonInPlayer;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import tv.danmaku.videoclipplayer.ui.player.view.ClipBatteryView2;

/**
 * The view is the click listener for every control bound in bindViews, so onClick tells them apart
 * by comparing the clicked view with each field.
 */
@Instrumented
public class GiftTitleView extends BaseOverlayView implements View.OnClickListener {
    private ImageView controllerButton;
    private ImageView signalIcon;
    private Context context;
    private FollowListener followListener;
    private TitleProvider titleProvider;
    private AudioClickListener audioListener;
    private CloseListener closeListener;
    private QualityListener qualityListener;
    private SettingsClickListener settingsListener;
    private LevelStateProvider levelStateProvider;
    private PanelListener panelListener;
    private PanelCloser playerController;
    private BlankListener blankListener;
    private LivePlayerPanel.PlaybackStateProvider playbackStateProvider;
    /**
     * Last sampled result of the playback provider being active while the top container is
     * visible.
     */
    private boolean linkActive;
    /**
     * Upper-cased label from the last network sample; each new sample is compared with it to
     * decide whether the title must be rebuilt.
     */
    private String networkType;

    /**
     * Guards bindViews so view lookups and click listener registration happen only once.
     */
    private boolean initialized;
    private RoomInfoProvider roomProvider;
    /**
     * Starts true so the first refreshTitle after binding always sets the title's visibility and
     * text.
     */
    private boolean dirty = true;

    private ViewGroup rootView;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    private View playButton, helpButton, audioButton, settingsButton, qualityButton, panelButton;
    private ImageView levelIcon;
    private ImageView moreButton;
    private TextView titleText;
    private TextView watchCountText;
    private TextView viewerCountText;
    private TextView roomNameText;
    private TextView clockText;
    private TextView statusText;
    private BreatheBadge newBadge;
    private BreatheBadge secondBadge;
    private LiveFollowButtonInPlayer followButton;
    private ClipBatteryView2 batteryView;

    /**
     * Forwards each follow-state change from the follow button to the room provider as event 2355
     * with the new state; the change is dropped while no provider is set.
     */
    private LiveFollowButtonInPlayer.OnFollowStateChangedListener followStateListener = new LiveFollowButtonInPlayer.OnFollowStateChangedListener() {
        @Override
        public void onFollowStateChanged(boolean z) {
            if(roomProvider != null) {
                roomProvider.dispatchEvent(2355, z);
            }
        }
    };

    public interface PanelListener {
        void onPanelClick();
    }

    public interface BlankListener {
    }

    /**
     * isPanelOpen picks the level of levelIcon's drawable, and togglePanel runs when levelIcon is
     * clicked.
     */
    public interface LevelStateProvider {
        boolean isPanelOpen();

        void togglePanel();
    }

    public interface SettingsClickListener {
        void onSettingsClick(View view);
    }

    public interface TitleProvider {
        String getTitleText();
    }

    /**
     * canFollow is passed to the help dialog, onFollowClick runs on its extra action, and
     * onUnfollowConfirmed runs on its primary action.
     */
    public interface FollowListener {
        boolean canFollow();

        void onFollowClick(View view);

        void onUnfollowConfirmed();
    }

    public interface CloseListener {
        void onClose();
    }

    public interface AudioClickListener {
        void onAudioClick(View view);
    }

    /**
     * isQualityEnabled, together with running in the main package, decides whether newBadge is
     * shown.
     */
    public interface QualityListener {
        boolean isQualityEnabled();

        void onQualityClick(View view);
    }

    /**
     * Supplies all the room data that refreshRoomInfo reads, receives play clicks, and receives
     * follow-state events.
     */
    public interface RoomInfoProvider {
        void dispatchEvent(int event, Object... objs);

        long getOnlineCount();

        long getRoomId();

        long getWatchCount();

        boolean isFollowing();

        boolean isLive();

        void onPlayClick();

        String getRoomTitle();
    }

    /**
     * The result is never null, because a missing network or an unmapped type falls back to an
     * empty string, so callers can test it with TextUtils.isEmpty.
     */
    private String getNetworkName(Context context) {
        NetworkInfo info = Connectivity.getActiveNetworkInfo(context);
        String networkType = null;
        if (info != null) {
            networkType = NetworkTypeNames.getName(info);
        }
        if (networkType == null) {
            networkType = "";
        }
        return networkType;
    }

    private void refreshNetwork(int tick, long time, boolean perTick) {
        // The block runs on every 10th tick, on any negative tick, or when perTick is set.
        if ((perTick) || (tick < 0) || (tick % 10 == 0)) {
            String title = null;
            if (titleProvider != null) {
                title = titleProvider.getTitleText();
            }
            // Text from the title provider wins; the active network's name is used only when the
            // provider is absent or returns nothing.
            if (android.text.TextUtils.isEmpty(title)) {
                title = getNetworkName(context);
            }
            if (!android.text.TextUtils.isEmpty(title)) {
                title = title.toUpperCase();
                // For example, if the stored value is "WIFI" and the sample is "wifi", it
                // upper-cases to "WIFI", matches, and leaves dirty unchanged. A change to "4G"
                // would set dirty.
                if (!title.equals(networkType)) {
                    dirty = true;
                }
            }
            // An empty sample is stored without setting dirty.
            networkType = title;
        }
    }

    private void refreshLinkState(int tick, long time, boolean perTick) {
        if (playbackStateProvider == null) {
            return;
        }
        // The state is sampled on every 6th tick or on perTick. A negative tick alone does not
        // trigger it, so setPlaybackStateProvider passes perTick true.
        if (((perTick) || (tick % 6 == 0))) {
            // Link state counts as active only while the top container is visible, so hiding the
            // top container clears it at the next sample.
            boolean active = (playbackStateProvider.isActive()) && (isTopVisible());
            if (active != linkActive) {
                dirty = true;
            }
            linkActive = active;
        }
    }

    private void refreshRoomInfo(int tick, long time, boolean perTick) {
        if (roomProvider == null) {
            return;
        }
        // The block runs on every 15th tick (0, 15, 30 and so on) or on perTick. It writes to
        // views found by bindViews, so it relies on the views having been bound.
        if (((perTick) || (tick % 15 == 0))) {
            // The room title is refreshed only on perTick, not on the periodic 15-tick refresh.
            if (perTick) {
                String roomTitle = roomProvider.getRoomTitle();
                roomNameText.setText(roomTitle);
            }
            long onlineCount = roomProvider.getOnlineCount();
            // A count of zero or less shows "-" instead of a number.
            String displayText = onlineCount > 0L ? String.valueOf(onlineCount) : "-";
            viewerCountText.setText(String.valueOf(displayText));
            
            // The watch count is shown only with a stored session token and a live room; otherwise
            // it shows "--".
            if ((SessionTokenStore.hasToken()) && (roomProvider.isLive())) {
                String watchCount = CountFormatter3.formatCompactLongOr(roomProvider.getWatchCount(), "0");
                watchCountText.setText(watchCount);
            } else {
                watchCountText.setText("--");
            }
            // The follow button is rebound with the room id, the follow state, the current user id
            // and true only on perTick, and the follow-state listener is attached again each time.
            if ((perTick) && (followButton != null)) {
                LiveFollowButtonInPlayer button = followButton;
                long roomId = roomProvider.getRoomId();
                boolean following = roomProvider.isFollowing();
                long uid = AccountManager.get(context).getUserId();
                button.bind(roomId, following, uid, true);
                followButton.setOnFollowStateChangedListener(followStateListener);
            }
        }
    }

    private void refreshClock(int tick, long time, boolean perTick) {
        // The clock text is rewritten on every even tick or on perTick.
        if ((perTick) || (tick % 2 == 0)) {
            String currentTime = TimeText.formatTime();
            clockText.setText(currentTime);
        }
    }

    private void refreshPlaceholder(int tick, long time, boolean perTick) {
        if ((followListener != null) && (playerController != null)) {
            if ((perTick) || (tick % 6 == 0)) {
            }
        }
    }

    private void refreshBadge(int tick, long time, boolean perTick) {
        if (qualityListener == null) {
            return;
        }
        // The badge is sampled on every 6th tick or on perTick. It becomes visible and starts
        // breathing only when quality is enabled and the app runs in the main package; otherwise
        // it is removed from layout.
        if ((perTick) || (tick % 6 == 0)) {
            boolean enabled = (qualityListener.isQualityEnabled()) && (AppPackageUtils.isInMainPackage());
            if (enabled) {
                newBadge.setVisibility(View.VISIBLE);
                newBadge.breathe();
            } else {
                newBadge.setVisibility(View.GONE);
            }
        }
    }

    private void refreshLevelIcon(int tick, long time, boolean perTick) {
        if (levelStateProvider == null) {
            return;
        }
        // On every 6th tick or perTick, the drawable's level is set to 0 while the panel is open
        // and 1 otherwise. A drawable that is not a LevelListDrawable is left as it is.
        if ((perTick) || (tick % 6 == 0)) {
            Drawable drawable = levelIcon.getDrawable();
            if ((drawable instanceof LevelListDrawable)) {
                int level = levelStateProvider.isPanelOpen() ? 0 : 1;
                ((LevelListDrawable) drawable).setLevel(level);
            }
        }
    }

    private void bindViews() {
        if (!initialized) {
            playButton = rootView.findViewById(R.id.video_button);
            roomNameText = (TextView) rootView.findViewById(R.id.room_name_text);
            viewerCountText = (TextView) rootView.findViewById(R.id.viewer_count_text);
            watchCountText = (TextView) rootView.findViewById(R.id.daily_usage_text);
            clockText = (TextView) rootView.findViewById(R.id.clock_text);
            batteryView = (ClipBatteryView2) rootView.findViewById(R.id.battery);
            helpButton = rootView.findViewById(R.id.tip_button);
            audioButton = rootView.findViewById(R.id.audio_button);
            settingsButton = rootView.findViewById(R.id.subtitle_button);
            qualityButton = rootView.findViewById(R.id.quality_button);
            newBadge = (BreatheBadge) rootView.findViewById(R.id.badge_view);
            statusText = (TextView) rootView.findViewById(R.id.quality_text);
            secondBadge = (BreatheBadge) rootView.findViewById(R.id.quality_badge);
            levelIcon = (ImageView) rootView.findViewById(R.id.sound_button);
            // levelIcon is forced visible and signalIcon starts invisible, whatever the layout
            // declares.
            levelIcon.setVisibility(View.VISIBLE);
            controllerButton = (ImageView) rootView.findViewById(R.id.backward_button);
            panelButton = rootView.findViewById(R.id.lock_button);
            signalIcon = (ImageView) rootView.findViewById(R.id.status_icon);
            signalIcon.setVisibility(View.INVISIBLE);
            moreButton = (ImageView) rootView.findViewById(R.id.close_button);
            batteryView.setPrimaryColor(-1);
            topContainer = (ViewGroup) rootView.findViewById(R.id.game_job_contest_ll);
            bottomContainer = (ViewGroup) rootView.findViewById(R.id.player_video_controller_meta);

            playButton.setOnClickListener(this);
            helpButton.setOnClickListener(this);
            audioButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);
            qualityButton.setOnClickListener(this);
            statusText.setOnClickListener(this);
            levelIcon.setOnClickListener(this);
            controllerButton.setOnClickListener(this);
            panelButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            initialized = true;
            // The quality button is kept in layout only in the main package, matching the package
            // check in refreshBadge.
            if (AppPackageUtils.isInMainPackage()) {
                qualityButton.setVisibility(View.VISIBLE);
            } else {
                qualityButton.setVisibility(View.GONE);
            }
            // These two lookups come after initialized is set but are still inside the guard, so
            // they also run only once.
            titleText = (TextView) rootView.findViewById(R.id.room_number_text);
            followButton = (LiveFollowButtonInPlayer) rootView.findViewById(R.id.player_rotate_btn);
        }
    }

    // Rebuilds the title from the network name and link state, only when one of them changed.
    private void refreshTitle() {
        if (!dirty) {
            return;
        }
        String deleteUrl = null;
        // The cases are: with networkType "WIFI" and an active link, the title is "WIFI" followed
        // by the network_delete_url string; with only "WIFI" it is "WIFI"; with only an active
        // link it is the string alone; with neither it stays null and the view is hidden.
        if ((!android.text.TextUtils.isEmpty(networkType)) && (linkActive)) {
            deleteUrl = networkType + "" + context.getString(R.string.network_delete_url);
        } else if (!android.text.TextUtils.isEmpty(networkType)) {
            deleteUrl = networkType;
        } else if (linkActive) {
            deleteUrl = context.getString(R.string.network_delete_url);
        }
        if (android.text.TextUtils.isEmpty(deleteUrl)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(deleteUrl);
        }
        // Clearing the flag makes later ticks skip the rebuild until refreshNetwork or
        // refreshLinkState sees a change.
        dirty = false;
    }

    protected ViewGroup createView(Context context, ViewGroup viewGroup) {
        // The context is kept for later refreshes, toasts and dialogs.
        this.context = context;
        // The layout is inflated with viewGroup for layout parameters but not attached to it; the
        // root is returned to the caller and kept for bindViews.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.bili_app_room_entrance_banner_list_item, viewGroup, false);
        return rootView;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Views are bound right after the base setup, so later refresh methods can find them.
        bindViews();
    }

    // Each part refreshes on its own tick interval, or at once when perTick is set.
    @Override
    protected void onTick(int tick, long time, boolean perTick) {
        super.onTick(tick, time, perTick);
        refreshRoomInfo(tick, time, perTick);
        refreshClock(tick, time, perTick);
        refreshPlaceholder(tick, time, perTick);
        refreshBadge(tick, time, perTick);
        refreshLevelIcon(tick, time, perTick);
        // Network and link state are sampled before refreshTitle, so the title sees the dirty flag
        // set during this same tick.
        refreshNetwork(tick, time, perTick);
        refreshLinkState(tick, time, perTick);
        refreshTitle();
    }

    public void setPlaybackStateProvider(LivePlayerPanel.PlaybackStateProvider provider) {
        // Passing the same instance again skips the immediate refresh; null counts as a change
        // when it replaces a provider.
        boolean same = playbackStateProvider == provider;
        playbackStateProvider = provider;
        if (!same) {
            refreshLinkState(-1, -1L, true);
        }
    }

    public void setRoomInfoProvider(RoomInfoProvider provider) {
        boolean same = roomProvider == provider;
        roomProvider = provider;
        if (!same) {
            refreshRoomInfo(-1, -1L, true);
        }
    }

    public void setBlankListener(BlankListener listener) {
        boolean same = blankListener == listener;
        blankListener = listener;
        // A changed listener triggers an immediate level-icon refresh.
        if (!same) {
            refreshLevelIcon(-1, -1L, true);
        }
    }

    public void setSettingsListener(SettingsClickListener listener) {
        settingsListener = listener;
    }

    public void setFollowListener(FollowListener listener) {
        boolean same = followListener == listener;
        followListener = listener;
        if (!same) {
            refreshPlaceholder(-1, -1L, true);
        }
    }

    public void setTitleProvider(TitleProvider provider) {
        titleProvider = provider;
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public void setAudioListener(AudioClickListener listener) {
        audioListener = listener;
    }

    public void setQualityListener(QualityListener listener) {
        boolean same = qualityListener == listener;
        qualityListener = listener;
        if (!same) {
            refreshBadge(-1, -1L, true);
        }
    }

    public void setLevelStateProvider(LevelStateProvider provider) {
        boolean same = levelStateProvider == provider;
        levelStateProvider = provider;
        if (!same) {
            refreshLevelIcon(-1, -1L, true);
        }
    }

    public void setPanelListener(PanelListener listener) {
        panelListener = listener;
    }

    public void setPlayerController(PanelCloser controller) {
        boolean same = playerController == controller;
        playerController = controller;
        if (!same) {
            refresh();
        }
    }

    public boolean isTopVisible() {
        // This returns false before bindViews has run, because topContainer is still null.
        return (topContainer != null) && (topContainer.getVisibility() == View.VISIBLE);
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public ViewGroup getTopContainer() {
        return topContainer;
    }

    public ViewGroup getBottomContainer() {
        return bottomContainer;
    }

    public TextView getStatusText() {
        return statusText;
    }

    public BreatheBadge getSecondBadge() {
        return secondBadge;
    }

    public ImageView getSignalIcon() {
        return signalIcon;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, GiftTitleView.class);
        // The checks go through the controls one by one, and the first match handles the click and
        // returns.
        if (playButton == view) {
            roomProvider.onPlayClick();
            return;
        }
        // The help button opens an ImageDialog next to the clicked view. canFollow stays false
        // when no follow listener is set.
        if (helpButton == view) {
            boolean canFollow = false;
            if (followListener != null) {
                canFollow = followListener.canFollow();
            }
            ImageDialog followDialog = new ImageDialog(context, R.drawable.bili_app_room_live_room_follow_tips, true, canFollow);
            followDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // The help button is hidden while the dialog is shown and restored on dismiss,
                    // so it doesn't overlap the dialog anchored to it.
                    if (helpButton != null) {
                        helpButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
            followDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (helpButton != null) {
                        helpButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            followDialog.setActionListener(new ImageDialog.DialogActionListener() {
                @Override
                public void onExtraAction() {
                    if (followListener != null) {
                        followListener.onFollowClick(view);
                        Analytics2.report(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[] {}))
                                .setValue("2").build());
                    }
                }

                @Override
                public void onPrimaryAction() {
                    if (followListener != null) {
                        followListener.onUnfollowConfirmed();
                        Analytics2.report(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[] {}))
                                .setValue("2").build());
                    }
                }
            });
            followDialog.showNearView(view);
            Analytics2.report(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[] {})).setValue("2")
                    .build());
            return;
        }
        // Audio, settings and quality clicks reach their listener only with a stored session
        // token. Without one, a toast is shown and no analytics event is sent.
        if (audioButton == view) {
            if (SessionTokenStore.hasToken()) {
                audioListener.onAudioClick(view);
                Analytics2.report(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[] {})).setValue("2")
                        .build());
                return;
            }
            ToastUtils.show(context, context.getString(R.string.report_processing), 1);
            return;
        }
        if (settingsButton == view) {
            if (SessionTokenStore.hasToken()) {
                settingsListener.onSettingsClick(view);
                Analytics2.report(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[] {})).setValue("2")
                        .build());
                return;
            }
            ToastUtils.show(context, context.getString(R.string.report_processing), 1);
            return;
        }
        if (qualityButton == view) {
            if (SessionTokenStore.hasToken()) {
                qualityListener.onQualityClick(view);
                Analytics2.report(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[] {})).setValue("2")
                        .build());
                return;
            }
            ToastUtils.show(context, context.getString(R.string.open_date_human_offline), 1);
            return;
        }
        // Clicks on the status text are consumed with no action.
        if (statusText == view) {
            return;
        }
        if (levelIcon == view) {
            levelStateProvider.togglePanel();
            // The icon is refreshed at once after the toggle, rather than waiting for the next
            // 6-tick sample.
            refreshLevelIcon(-1, -1L, true);
            return;
        }
        if (controllerButton == view) {
            playerController.close();
            Analytics2.report(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[] {})).setValue("2")
                    .build());
            return;
        }
        if (panelButton == view) {
            panelListener.onPanelClick();
            Analytics2.report(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[] {})).setValue("2")
                    .build());
            return;
        }
        if (moreButton == view) {
            closeListener.onClose();
        }
    }
}
