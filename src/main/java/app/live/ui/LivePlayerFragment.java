/*
 * A live-room player fragment. When its overlay panel is attached, it creates the helper panels (a
 * badge presenter or lottery listener, a silver task launcher, the hot word panel and a gift
 * controller) and connects the overlay's callbacks to player state and events. Lifecycle calls
 * (pause, resume, save, restore, activity results and rotation) go to whichever helpers exist.
 * Each call is null-checked, because the helpers appear only after attachView. The fragment is
 * also the PlayerEventListener for the hot word panel, and it opens exchange or recharge
 * activities when matching events arrive.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeSilverActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGoldRechargeActivity;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class LivePlayerFragment extends PlayerBase implements LotteryClickListener.LotteryHost, LiveGiftController.GiftHost, PlayerEventListener {
    private static final String logTag = StringDecoder.decode(new byte[] {});
    /**
     * playerContainer is looked up by id, and controlContainer is taken from the overlay's root
     * view. setupPanels creates nothing until both are set.
     */
    private ViewGroup playerContainer;
    private ViewGroup controlContainer;
    private SilverBadgePresenter liveStatusPanel;
    private SilverTaskDialogLauncher sidePanel;
    private HotWordPanel hotWordPanel;
    private LiveGiftController interactionPanel;
    /**
     * Starts true. The overlay toggle flips it, the state bundle saves and restores it, and it is
     * posted as an event on each attach.
     */
    private boolean danmakuEnabled = true;

    /**
     * Wraps the current params in a new ConnectionParams on every call, or returns null when there
     * are no params. Callers then fall back to room 0, an empty title or not following.
     */
    private ConnectionParams getPlayerInfo() {
        PlayerParams params = getParams();
        return params == null ? null : new ConnectionParams(params);
    }

    /**
     * Sets each container at most once. controlContainer is set only when playerContainer was
     * found and the fragment has an activity. Without an activity it stays null, and setupPanels
     * creates no panels.
     */
    private void initContainers(GiftTitleView panel) {
        if (playerContainer == null) {
            playerContainer = (ViewGroup) findView(R.id.nested_player);
        }
        if (!(playerContainer == null || controlContainer != null || getActivity() == null)) {
            controlContainer = panel.getRootView();
        }
    }

    /**
     * Creates each helper at most once, so later attaches reuse them. The quality state decides
     * the status area: 0 clears the text and hides the second badge, 1 creates the badge
     * presenter, 2 creates the lottery listener, and any other value leaves the area as it is.
     */
    private void setupPanels(GiftTitleView panel) {
        if (playerContainer != null && controlContainer != null) {
            switch (getQualityState()) {
                case 0:
                    TextView statusText = panel.getStatusText();
                    statusText.setText("");
                    statusText.setBackgroundResource(2131233272);
                    panel.getSecondBadge().setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    if (liveStatusPanel == null) {
                        liveStatusPanel = new SilverBadgePresenter(SilverTaskManager.getInstance(getActivity()), this);
                        liveStatusPanel.bindViews(panel.getStatusText(), panel.getSecondBadge());
                        liveStatusPanel.register();
                        break;
                    }
                    break;
                case 2:
                    if (lotteryListener == null) {
                        lotteryListener = new LotteryClickListener(this);
                        lotteryListener.bindViews(panel.getStatusText(), panel.getSecondBadge());
                    }
                    break;
            }
            if (sidePanel == null) {
                sidePanel = new SilverTaskDialogLauncher(this);
            }
            if (hotWordPanel == null) {
                // Passes this fragment as the listener, so the hot word dialog is built now, from
                // getActivity().
                hotWordPanel = new HotWordPanel(LiveRoomFilters.getHotWords(getParams()), this);
            }
            if (interactionPanel == null) {
                // Starts from the current orientation with no saved state. A bundle reaches it
                // only through a later onRestoreState.
                interactionPanel = new LiveGiftController(this, isScreenLandscape());
                interactionPanel.onCreate(null);
            }
        }
    }

    /**
     * Returns the login state. The badge presenter calls below run only for a logged-in user.
     */
    private boolean getPlayerHelper() {
        return LoginNavigator.isLoggedIn(AppContext2.getInstance().getContext());
    }

    @Override
    public int getRoomId() {
        ConnectionParams info = getPlayerInfo();
        return info == null ? 0 : info.getShortRoomId();
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (interactionPanel != null) {
            interactionPanel.onActivityResult(i, i2, intent);
        }
    }

    /**
     * Rotation passes isScreenLandscape to both helpers, so turning to landscape closes the hot
     * word dialog and sets the gift controller's hidden state.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (hotWordPanel != null) {
            hotWordPanel.dismissDialog(isScreenLandscape());
        }
        if (interactionPanel != null) {
            interactionPanel.setHidden(isScreenLandscape());
        }
    }

    /**
     * Helpers are restored before the superclass. A null bundle keeps the current danmaku flag.
     */
    @Override
    public void onRestoreState(Bundle bundle) {
        if (interactionPanel != null) {
            interactionPanel.onCreate(bundle);
        }
        if (bundle != null) {
            danmakuEnabled = bundle.getBoolean(StringDecoder.decode(new byte[] {}));
        }
        super.onRestoreState(bundle);
    }

    /**
     * Only a GiftTitleView overlay triggers setup. initContainers must run before setupPanels,
     * which needs both containers. The danmaku flag is posted before the overlay's providers and
     * listeners are set.
     */
    @Override
    public void attachView(MediaItem previousPanel, MediaItem currentPanel) {
        super.attachView(previousPanel, currentPanel);
        if (currentPanel instanceof GiftTitleView) {
            GiftTitleView liveOverlayPanel = (GiftTitleView) currentPanel;
            initContainers(liveOverlayPanel);
            setupPanels(liveOverlayPanel);
            postEvent(StringDecoder.decode(new byte[] {}), danmakuEnabled);
            liveOverlayPanel.setRoomInfoProvider(playerCallbacks);
            liveOverlayPanel.setSettingsListener(hotWordCallbacks);
            liveOverlayPanel.setFollowListener(panelCallbacks);
            liveOverlayPanel.setQualityListener(sideCallbacks);
            liveOverlayPanel.setPanelListener(resumeCallbacks);
            liveOverlayPanel.setAudioListener(fullscreenCallbacks);
            liveOverlayPanel.setLevelStateProvider(danmakuCallbacks);
            liveOverlayPanel.setCloseListener(pauseCallbacks);
        }
    }

    @Override
    public void dispatchEvent(String str, Object... objArr) {
        postEvent(str, objArr);
    }

    @Override
    public void onScreenModeChanged(PlayerScreenMode playerScreenMode) {
        super.onScreenModeChanged(playerScreenMode);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (interactionPanel != null) {
            interactionPanel.onDestroy();
        }
        if (liveStatusPanel != null) {
            liveStatusPanel.unregister();
        }
    }

    /**
     * Saves the gift controller's state and the danmaku flag. The bundle must not be null here, or
     * putBoolean throws.
     */
    @Override
    public void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        if (interactionPanel != null) {
            interactionPanel.onSaveState(bundle);
        }
        bundle.putBoolean(StringDecoder.decode(new byte[] {}), danmakuEnabled);
    }

    /**
     * Delegates to the network check, so whether HotWordPanel.show opens its dialog depends on
     * this result.
     */
    @Override
    public boolean checkFeature(int i) {
        return checkNetworkAvailable(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (interactionPanel != null) {
            interactionPanel.reopenDialog();
        }
        if (getPlayerHelper() && liveStatusPanel != null) {
            liveStatusPanel.refresh();
        }
    }

    /**
     * Fullscreen is treated as the same thing as landscape orientation.
     */
    @Override
    public boolean isFullscreen() {
        return isScreenLandscape();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getPlayerHelper() && liveStatusPanel != null) {
            liveStatusPanel.onResume();
        }
    }

    @Override
    public PlayerEventListener2 getEventCallback() {
        return obtainEventListener();
    }

    @Override
    public PlayerParams getPlayerParams() {
        return getParams();
    }

    /**
     * HotWordPanel.show calls this before it opens its dialog.
     */
    @Override
    public void onBackPressed() {
        performBack();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        super.onPrepared(iMediaPlayer);
        if (getPlayerHelper() && liveStatusPanel != null) {
            liveStatusPanel.onPlayerStart(iMediaPlayer);
        }
    }

    /**
     * Handles two events before the superclass sees them. Each expects a Long as its first
     * argument, or the cast throws, and each opens an activity for result, with request code 47135
     * or 4735. With no activity the method returns early, and the superclass never gets that
     * event.
     */
    @Override
    public void onReceiveEvent(String str, Object... objArr) {
        if (StringDecoder.decode(new byte[] {}).equals(str)) {
            if (objArr != null && objArr.length > 0) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.startActivityForResult(LiveExchangeSilverActivity.createIntent(activity, 1, ((Long) objArr[0]).longValue()), 47135);
            }
        } else if (StringDecoder.decode(new byte[] {}).equals(str) && objArr != null && objArr.length > 0) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.startActivityForResult(LiveGoldRechargeActivity.createIntent(activity, 1, ((Long) objArr[0]).longValue()), 4735);
        }
        super.onReceiveEvent(str, objArr);
    }

    /**
     * Gives the overlay room data. The getters fall back to empty, zero or false when there are no
     * params.
     */
    private GiftTitleView.RoomInfoProvider playerCallbacks = new GiftTitleView.RoomInfoProvider() {
        @Override
        public String getRoomTitle() {
            ConnectionParams playerInfo = getPlayerInfo();
            return playerInfo == null ? "" : playerInfo.getTitle();
        }

        @Override
        public void dispatchEvent(int i, Object... objArr) {
            LivePlayerFragment.this.postEvent(i, objArr);
            // For event 2355, the Boolean argument is also stored as follow state 1 for true and 0
            // for false. isFollowing reads state 1 as following.
            if (i == 2355) {
                ConnectionParams playerInfo = getPlayerInfo();
                if (playerInfo != null) {
                    playerInfo.setFollowState(((Boolean) objArr[0]).booleanValue() ? 1 : 0);
                }
            }
        }

        @Override
        public long getOnlineCount() {
            ConnectionParams playerInfo = getPlayerInfo();
            return playerInfo == null ? 0 : playerInfo.getOnlineCount();
        }

        @Override
        public long getWatchCount() {
            // The progress value is narrowed to an int before it is returned as a long.
            return getProgress().intValue();
        }

        @Override
        public void onPlayClick() {
            postEvent(PlayerEvents.EVENT_PANEL_CLICK, new Object[0]);
        }

        // True only when the source params record "live" as their origin. Missing params or video
        // params give false.
        @Override
        public boolean isLive() {
            PlayerParams params = getParams();
            if (params == null || params.videoParams == null) {
                return false;
            }
            return "live".equals(params.videoParams.getSourceParams().mFrom);
        }

        @Override
        public long getRoomId() {
            PlayerParams params = getParams();
            return params == null ? 0 : new ConnectionParams(params).getRoomId();
        }

        @Override
        public boolean isFollowing() {
            ConnectionParams playerInfo = getPlayerInfo();
            if (playerInfo != null) {
                return playerInfo.getFollowState() == 1;
            } else {
                return false;
            }
        }
    };
    /**
     * The settings click opens the hot word panel, which exists only after setupPanels has run.
     */
    private GiftTitleView.SettingsClickListener hotWordCallbacks = new GiftTitleView.SettingsClickListener() {
        @Override
        public void onSettingsClick(View view) {
            if (hotWordPanel != null) {
                hotWordPanel.show();
            }
        }
    };
    private GiftTitleView.FollowListener panelCallbacks = new GiftTitleView.FollowListener() {
        @Override
        public void onFollowClick(View view) {
            postEvent(StringDecoder.decode(new byte[] {}), view);
        }

        // False when there is no controller or when it has been released.
        @Override
        public boolean canFollow() {
            PlayerController3 controller = getPlayerController();
            if (controller == null || controller.isReleased()) {
                return false;
            }
            return true;
        }

        @Override
        public void onUnfollowConfirmed() {
            postEvent(StringDecoder.decode(new byte[] {}));
        }
    };
    private GiftTitleView.LevelStateProvider danmakuCallbacks = new GiftTitleView.LevelStateProvider() {
        @Override
        public boolean isPanelOpen() {
            return danmakuEnabled;
        }

        // Starting from true, one toggle sets the flag to false, sends one report with value 2,
        // shows the off toast and posts false. Turning the flag back on sends no report.
        @Override
        public void togglePanel() {
            danmakuEnabled = !danmakuEnabled;
            if (!danmakuEnabled) {
                AnalyticsEvent.Builder builder = new AnalyticsEvent.Builder();
                Analytics2.report(builder.setEventId(StringDecoder.decode(new byte[] {})).setValue("2").build());
            }
            ToastUtils.show(getActivity(), danmakuEnabled ? 2131692282 : 2131692281);
            postEvent(StringDecoder.decode(new byte[] {}), Boolean.valueOf(danmakuEnabled));
        }
    };
    private GiftTitleView.QualityListener sideCallbacks = new GiftTitleView.QualityListener() {
        @Override
        public void onQualityClick(View view) {
            // The quality button starts the gift controller.
            if (interactionPanel != null) {
                interactionPanel.onStart();
            }
        }

        @Override
        public boolean isQualityEnabled() {
            // Enabled only when DailySendManager's result is 1 or 2.
            int result = DailySendManager.getInstance().getResult();
            return result == 1 || result == 2;
        }
    };
    private GiftTitleView.PanelListener resumeCallbacks = new GiftTitleView.PanelListener() {
        @Override
        public void onPanelClick() {
            postEvent(PlayerEvents.EVENT_PANEL_CLICK, new Object[0]);
        }
    };
    private GiftTitleView.AudioClickListener fullscreenCallbacks = new GiftTitleView.AudioClickListener() {
        @Override
        public void onAudioClick(View view) {
            // The audio button shows the silver task launcher.
            if (sidePanel != null) {
                sidePanel.show();
            }
        }
    };
    private GiftTitleView.CloseListener pauseCallbacks = new GiftTitleView.CloseListener() {
        @Override
        public void onClose() {
            postEvent(2354, false);
        }
    };
}
