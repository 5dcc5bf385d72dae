/*
 * Declares two interfaces for screen sharing, with no implementations shown. ScreenShareView
 * covers share start and end callbacks, receiving a MediaProjection with room info, the sharing
 * flag and stopping capture. ScreenSharePresenter covers capture start, pause and resume, quality,
 * bitrate, frame rate, orientation, audio, title, release and danmaku settings.
 */
package app.live.ui;

import android.media.projection.MediaProjection;

import com.bilibili.bilibililive.api.entity.LiveStreamingRoomInfo;

public interface ScreenShareContracts {
    interface ScreenShareView extends BasePresenter {
        void onShareBegin();

        void onShareEnd();

        void onProjectionReady(MediaProjection projection, LiveStreamingRoomInfo roomInfo);

        void setSharing(boolean sharing);

        boolean isSharing();

        void stopCapture();

        void unregisterEvents();
    }

    interface ScreenSharePresenter extends BaseView {

        void startCapture();

        void setQuality(int quality);

        void setBitrate(int bitrate);

        void setFrameRate(int frameRate);

        void setOrientation(int orientation);

        void setAudioEnabled(boolean enabled);

        boolean isRecording();

        void pauseCapture();

        void resumeCapture();

        boolean isMuted();

        void setTitle(String title);

        void release();

        void setFilter(TextDanmaku textDanmaku);

        void setSurface(SpecialDanmaku specialDanmaku);
    }
}
