/*
 * Declares two interfaces for a live room, with no implementations shown. LiveRoomView groups
 * context attach and detach, loading and notice display, errors, the viewer count, starting and
 * stopping the live session, lifecycle callbacks, and picture settings such as mute, beauty,
 * mirror, crop, watermark and snapshot. LiveRoomPlayerView groups camera and stream controls:
 * flash, mic, zoom, exposure, focus, bitrate, frame rate, delay, filters, recording and countdown.
 * Callers drive implementations only through these methods.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bilibili.bilibililive.api.entity.LiveStreamingRoomInfo;

public interface LiveRoomContracts {
    interface LiveRoomView extends BasePresenter {

        void attachContext(Context context);
        void detachContext(Context context);

        void showLoading();

        void hideLoading();

        void showNotice(int waitState, String title, int redPacketCount);

        void showStatus();

        void showError(int error, String message);

        void setEventListener(LiveEventListener listener);

        void setViewerCount(int viewerCount);

        void startLive();

        void stopLive();

        boolean isPlaying();

        void onStart();

        void onStop();

        void onResume();

        void onPause();

        void onDestroy();

        /**
         * The activity parameter is annotated NonNull, so callers must always pass one; roomInfo
         * carries no such annotation.
         */
        void onRoomInfo(@NonNull BaseActivity activity, LiveStreamingRoomInfo roomInfo);

        void setMuted(boolean muted);

        void setBeauty(int value);

        void setMirror(boolean mirror);

        void setCropRect(RectF rect);

        void drawWatermark(Bitmap bitmap, RectF dstRect);

        void drawSnapshot(Bitmap bitmap, RectF dstRect);

        void requestScreenCapture(Activity activity, int requestCode);

    }

    interface LiveRoomPlayerView extends BaseView {

        boolean isFlashOn();

        boolean isMicMuted();

        void disableBeauty();

        void enableBeauty();

        void release();

        void setBitrateAndDelay(int width, long delay);

        void applyFilter(long filter, DanmakuPresenter messageHolder);

        void setZoom(int value);

        void setExposure(int value);

        void setFocusLocked(boolean locked);

        void setFlash(boolean on);

        void setBitrate(int bitrate);

        void setFrameRate(int frameRate);

        void setDelay(long duration);

        int getBitrate();

        int getFrameRate();

        void setPreviewMirror(boolean mirror);

        void setMicMuted(boolean muted);

        void resetStream();

        void startRecording();

        void stopRecording();

        void flipCamera();

        void toggleFlash();

        void showCountdown();

        void hideCountdown();

        void showBanner();
    }
}
