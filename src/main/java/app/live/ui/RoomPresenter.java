/*
 * Runs a live-room screen. It requests room info, binds the result to the view, opens the danmaku
 * connection and starts follow-state, special-gift and activity requests, then routes player and
 * panel events back to the view. The room request starts in hidePanel, and its callback runs
 * bindRoom. Most panels, share calls and follow requests read roomInfo, and several return early
 * while it is still null. The flags isRequestingRoom, isRequestingRelation and isChangingRoom keep
 * a second request of the same kind from starting while one is pending, and seenKeys is one set
 * shared by the danmaku client and the danmaku sender.
 */
package app.live.ui;

import android.app.Application;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLive;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRelation;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomMobileAct;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomSpecialGift;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.danmaku.android.log.BLog;
import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

public class RoomPresenter implements LiveSharePresenter.ShareCallback, RoomContract.RoomEventListener {

    private static final String FIRST_TEXT = StringDecoder.decode(new byte[]{});
    private static final String SECOND_TEXT = StringDecoder.decode(new byte[]{});
    private static final String THIRD_TEXT = StringDecoder.decode(new byte[]{});

    private RoomContract.RoomView view;

    private FragmentActivity activity;
    private DanmakuClient3 danmakuClient;
    private boolean isRequestingRoom = false;
    private boolean isRequestingRelation = false;
    private boolean isChangingRoom = false;
    private GiftSender3 portraitPanel;
    private BiliLiveRoomInfo roomInfo;
    private LiveSharePresenter chatManager;
    private DanmakuSender2 sidePanel;
    private int roomId;
    private HotWordsDialogLauncher screenSettings;
    /**
     * Collections.synchronizedSet makes each single add or lookup atomic. The same instance is
     * handed to DanmakuClient3 and DanmakuSender2, so both work on one set.
     */
    private Set<String> seenKeys = Collections.synchronizedSet(new HashSet<>());
    /**
     * Written by the panel listener's onFollowToggled and read by isPlaying, which gates
     * setScreenMode. It is volatile, so a write from the listener is visible to later readers, and
     * it is only ever assigned from a primitive boolean, so unboxing it in isPlaying cannot meet
     * null.
     */
    private volatile Boolean playing = false;

    /**
     * Receives the room request started in hidePanel. Both paths clear isRequestingRoom first so
     * hidePanel can run again, and both call resumeRoom to undo the pauseRoom done before the
     * request.
     */
    private ApiCallback4<BiliLiveRoomInfo> roomInfoCallback = new ApiCallback4<BiliLiveRoomInfo>() {
        @Override
        public void onSuccess(BiliLiveRoomInfo room) {
            isRequestingRoom = false;
            view.resumeRoom();
            bindRoom(room);
        }

        @Override
        public void onError(Throwable t) {
            isRequestingRoom = false;
            view.resumeRoom();
            activity.invalidateOptionsMenu();
            // An API failure passes its numeric code to view.setVolume, and any other failure
            // hides the detail instead.
            if (t instanceof BiliApiException) {
                view.setVolume(((BiliApiException) t).mCode);
            } else {
                view.hideDetail();
            }
        }

        // The room-data callbacks in this class report view.isPortrait() here, while
        // actionCallback uses isActivityFinished.
        @Override
        public boolean isActivityDie() {
            return view.isPortrait();
        }
    };
    /**
     * Attached to each DanmakuClient3 built in connectDanmaku.
     */
    private PanelActionListener danmakuListener = new PanelActionListener() {
        @Override
        public void onVisibilityChanged(int currentItem) {
            // onHidden is posted to MainHandler's handler with a 200 ms delay rather than run
            // inside this callback.
            MainHandler.get(0).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onHidden();
                }
            }, 200);
        }

        @Override
        public void onModeChanged(int mode) {
            onPlayerStateChange();
        }

        @Override
        public void onSendMessage(String text, DanmakuItem item) {
            view.registerListener(text, item);
        }

        @Override
        public void onFollowToggled(boolean isFollowed) {
            // Stores the value that isPlaying returns. While it is false, setScreenMode shows a
            // toast and opens no sender.
            playing = isFollowed;
        }

        @Override
        public void onSeekChanged(int position) {
            view.setOnlineCount(position);
        }

        @Override
        public void onProgressChanged(int progress) {
            // Posted without delay, so onShown runs after this callback has returned.
            MainHandler.get(0).post(new Runnable() {
                @Override
                public void run() {
                    onShown();
                }
            });
        }

        void onShown() {
            view.showDanmaku();
            view.clearMessages();
            // Passes the current roomInfo, which stays null until bindRoom has stored one.
            view.updateRoomInfo(roomInfo);
        }

        void onHidden() {
            view.pauseRoom();
            // Rebuilds player params from the current roomInfo and reloads them with
            // playerEventListener, the same pair bindRoom uses when the status does not match.
            view.loadPlayerParams(PlayerParamsFactory.buildPlayerParams(roomInfo), playerEventListener);
        }

    };
    /**
     * Result listener given to the DanmakuSender2 created in setScreenMode.
     */
    private MessageSendListener sheetListener = new MessageSendListener() {
        @Override
        public void onMessageSent(DanmakuItem item) {
            view.setPlayerListener(item);
        }

        @Override
        public void onMessageFailed(String message) {
            view.showToast(message);
        }
    };
    /**
     * Shared by requestLeaveRoom (followUp) and release (unFollowUp). Both outcomes call
     * setMuted(false), which clears isChangingRoom so that setLocked accepts a new request.
     */
    private ApiCallback4<List<Void>> actionCallback = new ApiCallback4<List<Void>>() {
        @Override
        public void onSuccess(List<Void> voids) {
            // When the activity is finishing, this returns before setMuted(false), so
            // isChangingRoom is left as it was.
            if (isActivityFinished()) {
                return;
            }

            setMuted(false);
            // With no player, it logs action "1", sets loading to true and reloads the room. With
            // a player, it shows a toast, logs action "0" and sets loading to false.
            boolean showResume = !view.hasPlayer();
            if (showResume) {
                Analytics2.track(new AnalyticsEvent.Builder()
                        .setEventId(StringDecoder.decode(new byte[]{}))
                        .setAction("1")
                        .build());
            } else {
                ToastUtils.showMessage(AppContextHolder.getApplication(), 2131689915);
                Analytics2.track(new AnalyticsEvent.Builder()
                        .setEventId(StringDecoder.decode(new byte[]{}))
                        .setAction("0")
                        .build());
            }
            view.setLoading(showResume);
            if (showResume) {
                view.reloadRoom();
            }
        }

        // The API error code picks the reaction. For -101 it also opens the login dialog, for
        // 22006 it opens a search dialog with argument 3, and for the other listed codes it shows
        // fixed messages. Any unlisted code, such as 40000, is passed as the format argument of
        // getString.
        @Override
        public void onError(Throwable t) {
            setMuted(false);
            if (t instanceof BiliApiException) {
                BiliApiException apiError = (BiliApiException) t;
                if (apiError.mCode == -101) {
                    showLoginPrompt();
                    ToastUtils.showMessage(AppContextHolder.getApplication(), 2131692555);
                } else if (apiError.mCode == 22006) {
                    LiveSearchDialogs.show(activity, 3);
                } else if (apiError.mCode == -102) {
                    ToastUtils.showMessage(AppContextHolder.getApplication(), 2131692539);
                } else if (apiError.mCode == 22002) {
                    ToastUtils.showMessage(AppContextHolder.getApplication(), 2131692128);
                } else if (apiError.mCode == 22003) {
                    ToastUtils.showMessage(AppContextHolder.getApplication(), 2131692257);
                } else if (apiError.mCode == 22005) {
                    ToastUtils.showMessage(AppContextHolder.getApplication(), 2131692256);
                } else {
                    ToastUtils.showMessage(AppContextHolder.getApplication(),
                            AppContextHolder.getApplication().getString(2131690361, apiError.mCode));
                }
            } else {
                ToastUtils.showMessage(AppContextHolder.getApplication(), 2131690360);
            }
        }

        @Override
        public boolean isActivityDie() {
            return isActivityFinished();
        }
    };
    /**
     * Handed to view.loadPlayerParams by bindRoom and onHidden.
     */
    private PlayerEventListener2 playerEventListener = new PlayerEventListener2() {
        @Override
        public void onEvent(int event, Object... args) {
            // Every event, whatever its code, schedules resumeRoom 20 ms later before the code is
            // examined.
            MainHandler.get(0).postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearLoading();
                }
            }, 20);
            // Branches that read args cast them inside try blocks. A wrong type or a short array
            // is swallowed or logged, so it does not escape onEvent.
            if (event == 1028) {
                try {
                    view.switchToMode(((PlayerScreenMode) args[0]));
                } catch (Exception ignored) {
                }
            } else if (event == 528) {
                try {
                    view.applyScreenMode(((PlayerScreenMode) args[0]));
                } catch (Exception e) {
                    BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
                }
            } else if (event == 1025) {
                view.showDanmaku();
            } else if (event == 1026) {
                view.hideDanmaku();
            } else if (event == 523) {
                try {
                    // The second argument is compared with LANDSCAPE to give attachPlayer a
                    // boolean.
                    view.attachPlayer(((ViewGroup) args[0]), ((PlayerScreenMode) args[1]) == PlayerScreenMode.LANDSCAPE);
                } catch (Exception e) {
                    BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
                }
            } else if (event == 530) {
                try {
                    // Events 530, 529 and 531 need a login. When it is missing, checkLogin has
                    // already shown its toast and dialog.
                    if (!checkLogin()) return;
                    setScreenMode(((PlayerScreenMode) args[0]));
                } catch (Exception e) {
                    BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
                }
            } else if (event == 529) {
                try {
                    if (!checkLogin()) return;
                    switchScreenMode((PlayerScreenMode) args[0]);
                } catch (Exception e) {
                    BLog.e(StringDecoder.decode(new byte[]{}), e.getMessage());
                }
            } else if (event == 531) {
                try {
                    if (!checkLogin()) return;
                    showScreenSettings((PlayerScreenMode) args[0]);
                } catch (Exception e) {
                }
            }
        }

        final void clearLoading() {
            view.resumeRoom();
        }
    };

    /**
     * Stores references only. No request is made until hidePanel runs.
     */
    public RoomPresenter(FragmentActivity activity, RoomContract.RoomView view, int roomId) {
        this.activity = activity;
        this.view = view;
        this.roomId = roomId;
    }

    /**
     * Called when room info arrives. The options menu is refreshed even for a null room, which
     * changes nothing else. Otherwise roomId takes the room's id, so a later hidePanel requests
     * that id.
     */
    private void bindRoom(BiliLiveRoomInfo room) {
        activity.invalidateOptionsMenu();
        if (room == null) return;
        this.roomId = room.mRoomId;
        this.roomInfo = room;
        LiveGiftController2.getInstance(activity).bind(activity, room); // the player's gift button shows its dialog
        // A new share presenter is built on every bind and replaces the earlier one. setTitle and
        // stopPlayback use it.
        chatManager = new LiveSharePresenter(view.getHostActivity(), this, roomInfo);
        // When the room status equals the decoded string, the detail view opens. Any other status
        // pauses the room and loads the player.
        if (StringDecoder.decode(new byte[]{}).equals(roomInfo.mStatus)) {
            openRoomDetail();
        } else {
            view.pauseRoom();
            view.loadPlayerParams(PlayerParamsFactory.buildPlayerParams(roomInfo), playerEventListener);
        }
        // The danmaku connection opens before the three requests. fetchFollowState skips its
        // request if a relation request is already pending.
        connectDanmaku();
        view.showRoomInfo(roomInfo);
        fetchFollowState();
        fetchSpecialGifts();
        fetchActivities();
    }

    /**
     * Built once with the roomInfo of that moment and reused for every later call.
     */
    private void showScreenSettings(PlayerScreenMode mode) {
        if (screenSettings == null) {
            screenSettings = new HotWordsDialogLauncher(activity, roomInfo);
        }
        screenSettings.show(mode);
    }

    /**
     * Each call builds a new client over the shared seenKeys. It connects with the room's comment
     * host, port and room id plus the logged-in account's mid.
     */
    private void connectDanmaku() {
        danmakuClient = new DanmakuClient3(seenKeys);
        danmakuClient.setListener(danmakuListener);
        danmakuClient.connect(roomInfo.mCmtHost, roomInfo.mCmtPortGoim,
                roomInfo.mRoomId, AccountManager.get(activity).getMid());
    }

    private void onPlayerStateChange() {
    }

    private void onFallback() {
    }

    private void showLoginPrompt() {
        LiveRouter.showAlertDialogById(activity, 2338);
    }

    /**
     * Returns 0 when no room is bound, and setLocked rejects any value of 0 or below.
     */
    private long getAnchorMid() {
        if (roomInfo == null) {
            return 0;
        }
        return roomInfo.mMid;
    }

    /**
     * Compared with getAnchorMid in setLocked to detect the anchor viewing their own room.
     */
    private long getLoginMid() {
        return AccountManager.get(AppContextHolder.getApplication()).getMid();
    }

    private boolean isActivityFinished() {
        // A null activity counts as finished.
        return activity == null || activity.isFinishing();
    }

    /**
     * On failure it shows a toast and an alert dialog before returning false, so callers only need
     * to return.
     */
    private boolean checkLogin() {
        if (!AccountManager.get(AppContextHolder.getApplication()).isLogin()) {
            ToastUtils.show(activity, 2131692555);
            LiveRouter.showAlertDialogById(activity, 2336);
            return false;
        }

        return true;
    }

    @Override
    public void onShareSelected() {

    }

    @Override
    public void setLive(BiliLive live) {
    }

    @Override
    public void setTitle(String title) {
        if (chatManager != null) {
            chatManager.shareTo(title);
        }
    }

    @Override
    public void setScreenMode(PlayerScreenMode mode) {
        if (!isPlaying()) {
            ToastUtils.show(activity, StringDecoder.decode(new byte[]{}));
            return;
        }
        if (!checkLogin()) {
            return;
        }

        if (sidePanel == null) {
            sidePanel = new DanmakuSender2(activity, roomInfo, getSeenKeys());
            sidePanel.setResultListener(sheetListener);
        }

        if (mode == PlayerScreenMode.VERTICAL_THUMB) {
            sidePanel.show();
        } else if (mode == PlayerScreenMode.VERTICAL_FULLSCREEN) {
            sidePanel.showInputDialog();
        } else if (mode == PlayerScreenMode.LANDSCAPE) {
            sidePanel.showInputDialog();
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (!fullscreen) {
            Analytics2.track(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[]{})).build());
        } else {
            Analytics2.track(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[]{})).build());
            LiveRoomApi.getInstance().setLivePush(true, getAnchorMid(), new ApiCallback4<Object>() {
                @Override
                public void onError(Throwable t) {
                    if (!isActivityFinished()) {
                        ToastUtils.show(AppContextHolder.getApplication(), 2131692366, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSuccess(@Nullable Object o) {
                    if (!isActivityFinished()) {
                        ToastUtils.show(AppContextHolder.getApplication(), 2131692367, Toast.LENGTH_LONG);
                    }
                }
            });
        }

    }

    @Override
    public void hidePanel() {
        if (isRequestingRoom) {
            return;
        }
        isRequestingRoom = true;
        view.pauseRoom();
        LiveRoomApi.getInstance().getRoomInfo(roomId, LiveRoomApi.getDensityKey(AppContextHolder.getApplication())
                , 0, roomInfoCallback);
    }

    @Override
    public void switchScreenMode(PlayerScreenMode mode) {
        if (!checkLogin()) {
            return;
        }

        if (portraitPanel == null) {
            portraitPanel = new GiftSender3(activity, roomInfo);
        }
        portraitPanel.showGiftPanel(mode);
    }

    @Override
    public void setLocked(boolean isLocked) {
        Application application = AppContextHolder.getApplication();
        if (!AccountManager.get(application).isLogin()) {
            ToastUtils.showMessage(application, 2131692555);
            showLoginPrompt();
            return;
        }

        if (isChangingRoom || isRequestingRelation) {
            return;
        }

        // 确定主播mid大于0
        if (getAnchorMid() <= 0) {
            ToastUtils.show(application, 2131692387);
            return;
        }

        isChangingRoom = true;
        // 如果当前是主播自己
        if (getAnchorMid() == getLoginMid()) {
            ToastUtils.showMessage(application, 2131691428);
            isChangingRoom = false;
            return;
        }

        if (isLocked) {
            view.dismissKeyboard();
        } else {
            // Sends followUp. actionCallback clears isChangingRoom when it answers.
            requestLeaveRoom();
        }
    }

    @Override
    public void release() {
        if (roomInfo == null) {
            return;
        }
        LiveRoomApi.getInstance().unFollowUp(getAnchorMid(), actionCallback);
    }

    @Override
    public void setMuted(boolean isMuted) {
        isChangingRoom = isMuted;
    }

    @Override
    public void startPlayback() {
        if (danmakuClient != null) {
            danmakuClient.start();
        }
    }

    @Override
    public void stopPlayback() {
        if (chatManager != null) {
            chatManager.showSharePanel(roomInfo);
        }
    }

    /**
     * Follow value 1 calls view.setLoading(true) and any other value calls it with false. A null
     * relation leaves the view unchanged, and an error sets false. The flag is cleared first in
     * each case so a later call can request again.
     */
    public void fetchFollowState() {
        if (roomInfo == null || isRequestingRelation) {
            return;
        }

        isRequestingRelation = true;
        LiveRoomApi.getInstance().getRelation(roomInfo.mMid,
                new ApiCallback4<BiliLiveRelation>() {
                    @Override
                    public void onSuccess(@Nullable BiliLiveRelation relation) {
                        isRequestingRelation = false;
                        if (relation == null) {
                            return;
                        }
                        view.setLoading(relation.follow == 1);
                    }

                    @Override
                    public void onError(Throwable t) {
                        isRequestingRelation = false;
                        view.setLoading(false);
                    }

                    @Override
                    public boolean isActivityDie() {
                        return view.isPortrait();
                    }
                });
    }

    /**
     * Unboxes the volatile playing flag written by onFollowToggled.
     */
    public boolean isPlaying() {
        return playing;
    }

    public void fetchSpecialGifts() {
        if (roomInfo == null) {
            return;
        }
        // Errors are ignored, so the view keeps whatever it showed before.
        LiveRoomApi.getInstance().getSpecialGifts(roomInfo.mRoomId, new ApiCallback4<BiliLiveRoomSpecialGift>() {
            @Override
            public void onSuccess(BiliLiveRoomSpecialGift gift) {
                view.showSpecialGift(roomInfo, gift);
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public boolean isActivityDie() {
                return view.isPortrait();
            }
        });
    }

    public void fetchActivities() {
        if (roomInfo == null) {
            return;
        }
        LiveRoomApi.getInstance().getMobileActivity(roomInfo.mRoomId, new ApiCallback4<BiliLiveRoomMobileAct>() {
            @Override
            public void onSuccess(@Nullable BiliLiveRoomMobileAct activity) {
                if (activity != null) {
                    view.showMobileAct(activity);
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public boolean isActivityDie() {
                return view.isPortrait();
            }
        });
    }

    public void openRoomDetail() {
        // Only a LiveRoomView gets updateRoomInfo. Other views reach onFallback, which has no
        // body.
        if (view instanceof LiveRoomView) {
            view.updateRoomInfo(roomInfo);
        } else {
            onFallback();
        }
    }

    public void requestLeaveRoom() {
        if (roomInfo == null) return;
        LiveRoomApi.getInstance().followUp(getAnchorMid(), actionCallback);
    }

    /**
     * Returns the shared set itself, the same instance the client and sender use.
     */
    public Set<String> getSeenKeys() {
        return seenKeys;
    }

}
