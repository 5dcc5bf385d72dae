/*
 * Defines the two sides of the start-live screen. The presenter side is what the screen calls to
 * load the room, check and update the title, set orientation and begin camera or screen-capture
 * streaming. The view side is how the presenter pushes room fields, limit notices and start or
 * stop results back. In the implementation, the room info kept by the presenter must be loaded
 * before the start and title methods can succeed.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.support.annotation.NonNull;

import com.bilibili.bilibililive.api.entity.BaseLiveArea;
import com.bilibili.bilibililive.api.entity.LiveStreamingRoomInfo;
import com.bilibili.bilibililive.api.entity.LiveStreamingStatusInfo;

/**
 * 开播Contract
 *
 */

public interface LiveStreamingContract {

    /**
     * Calls from the screen into the presenter; setRoomInfo and loadRoomInfo replace the room info
     * that getRoomInfo returns.
     */
    interface StreamingPresenter extends BasePresenter {
        void openRecordActivity(Context context);

        void startProjection(@NonNull Context context, int reqCode, Intent data);

        boolean isBanned();

        void setRoomInfo(LiveStreamingRoomInfo roomInfo);

        void reloadRoomInfo();

        void startLive(@NonNull BaseActivity activity);

        void startLiveWithCheck(@NonNull BaseActivity activity);

        /**
         * In the implementation, true means the title can be used as it is. False means it was
         * rejected or a server update was sent; the action code 1 or 2 then picks which start flow
         * resumes after the update.
         */
        boolean updateTitle(String title, int action);

        void loadRoomInfo(boolean fromStart);

        void refreshFansInfo();

        void loadCodecInfo();

        void updateOrientation(int orientation);

        LiveStreamingRoomInfo getRoomInfo();
    }

    /**
     * Callbacks from the presenter into the screen, used from API callbacks and permission
     * continuations.
     */
    interface StreamingView extends BaseView {

        void setStreamingEnabled(boolean isEnabled);

        void onStreamingStarted(LiveStreamingRoomInfo roomInfo, LiveStreamingStatusInfo statusInfo, int areaId);

        /**
         * The projection may have been created again after the start call succeeded; mode is 3 on
         * this path.
         */
        void onProjectionReady(MediaProjection projection, LiveStreamingRoomInfo roomInfo, LiveStreamingStatusInfo statusInfo, int areaId, int mode, BaseLiveArea liveArea);

        void setLiveAreaId(int areaId);

        BaseLiveArea getLiveArea();

        void setTitleText(String title);

        int getLiveAreaId();

        String getTitle();

        BaseActivity getActivityContext();

        void setTitle(String title);

        void setStreamUrl(String streamUrl);

        void onRoomLoaded();

        void setFaceUrl(String faceUrl);

        void setRoomId(String id);

        void clearRoomFields();

        void setCoverUrl(String url);

        /**
         * Passed true with a text for frozen, trial, banned and unidentified rooms, and false with
         * an empty text otherwise.
         */
        void showLimitNotice(Boolean show, String tips);

        void setScreenOrientation(int oriention);

        /**
         * Receives the change in fans and cost between the stored room info and a refreshed one.
         */
        void showFansAndCostDelta(int delta, int cost);

        void setTitleInput(String title);

        void showUnsupportedVersion();

        void showBanned();

        void showFrozen();

        void onStartFailed();

        void onStreamingStopped();

        void hideProgress();
    }
}
