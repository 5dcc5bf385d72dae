/*
 * Declares the callback contracts of the live room screen. RoomEventListener drives playback and
 * screen state, and RoomViewCallback is what HotWordsPresenter reports loading, errors and the
 * chosen layout to. RoomView covers room display, player attachment and danmaku. RoomPresenter
 * extends RoomView, so an implementation must provide every RoomView method plus its own.
 */
package app.live.ui;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLive;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomMobileAct;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomSpecialGift;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public interface RoomContract{

    interface RoomEventListener {
        void hidePanel();

        void switchScreenMode(PlayerScreenMode screenMode);

        void setFullscreen(boolean isFullscreen);

        void setLocked(boolean isLocked);

        void release();

        void setScreenMode(PlayerScreenMode screenMode);

        void setTitle(String title);

        void setLive(BiliLive info);

        void setMuted(boolean isMuted);

        void stopPlayback();

        void startPlayback();
    }

    /**
     * HotWordsPresenter calls showLoading before its request and hideLoading on both success and
     * error, then showRoomLayout. It calls showErrorPage(404) with no loading for a room id of 0
     * or less. isFinishing is checked to cancel the request.
     */
    interface RoomViewCallback {
        /**
         * layoutResId must be a layout resource; orientation is 1 or 2 as chosen by
         * HotWordsPresenter.
         */
        void showRoomLayout(@LayoutRes int layoutResId, int roomId, int orientation);

        boolean isFinishing();

        void showLoading();

        void showErrorPage(int error);

        void hideLoading();
    }

    /**
     * Player-facing calls receive the DanmakuItem and PlayerEventListener2 instances as listeners.
     */
    interface RoomView {
        void showDetail();

        void pauseRoom();

        void registerListener(String type, DanmakuItem onplayerEventListener);

        void reloadRoom();

        void dismissKeyboard();

        void setPlayerListener(DanmakuItem onplayerEventListener);

        void switchToMode(PlayerScreenMode screenMode);

        void attachPlayer(ViewGroup playerWrapper, boolean isPortrait);

        boolean isPortrait();

        boolean hasPlayer();

        void showSpecialGift(BiliLiveRoomInfo roomInfo, BiliLiveRoomSpecialGift specialGifts);

        void clearMessages();

        void setOnlineCount(int height);

        void showRoomInfo(BiliLiveRoomInfo roomInfo);

        void updateRoomInfo(BiliLiveRoomInfo roomInfo);

        void resumeRoom();

        void applyScreenMode(PlayerScreenMode screenMode);

        void loadPlayerParams(PlayerParams playerParams, PlayerEventListener2 onTagChangeListener);

        void hideDanmaku();

        void showMobileAct(BiliLiveRoomMobileAct mobileAct);

        boolean isLoading();

        void hideDetail();

        void showToast(String msg);

        void setLoading(boolean isLoading);

        void setVolume(int volume);

        void showDanmaku();

        FragmentActivity getHostActivity();
    }

    /**
     * Adds activity-result, panel, refresh and player lifecycle calls to the view methods;
     * setPlayerView links it to a RoomEventListener.
     */
    interface RoomPresenter extends RoomView {

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void setPlayerView(RoomEventListener presenter);

        void showPanel(LiveRoomActivity panel, FragmentManager fragmentManager);

        void onRefresh();

        boolean isPlayerReady();

        void destroyPlayer();

        void pausePlayer();

        boolean isFullscreen();
    }

}
