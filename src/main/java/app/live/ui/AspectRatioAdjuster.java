/*
 * After the base class handles preparation, resizes the player to fit the decoded video. Landscape
 * or square video keeps the render view's width, with the height scaled to the video's
 * proportions. Portrait video fills the whole render view.
 */
package app.live.ui;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.core.videoview.AspectRatio;

public class AspectRatioAdjuster extends BaseVideoFragment {
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        View renderView = getRenderView();
        PlayerController3 videoPlayer = getPlayerController();
        if (videoPlayer != null) {
            int videoHeight = mp.getVideoHeight();
            int videoWidth = mp.getVideoWidth();
            if (videoHeight <= videoWidth) {
                // The math is integer math done left to right. For example, a 1080-wide view and a
                // 1920x1080 video give 1080*1080/1920 = 607.
                int targetHeight = renderView.getWidth() * videoHeight / videoWidth;
                videoPlayer.setSize(renderView.getWidth(), targetHeight);
                videoPlayer.setAspectRatio(AspectRatio.RATIO_ADJUST_CONTENT);
                videoPlayer.setSize(renderView.getWidth(), targetHeight, true);
            } else {
                videoPlayer.setSize(renderView.getWidth(), renderView.getHeight());
                videoPlayer.setAspectRatio(AspectRatio.RATIO_ADJUST_SCREEN);
                videoPlayer.setSize(renderView.getWidth(), renderView.getHeight(), true);
            }
        }
    }
}
