/*
 * Control layer for the video player that toggles its controls and refreshes the danmaku list
 * whenever the current source lists no danmaku. This happens when controls are shown by a tap and
 * after each prepare. Back handling unlocks the panel or requests a pause, then sets control
 * visibility to match the bottom bar.
 */
package app.live.ui;

import android.os.Bundle;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * 视频播放页面
 */
public class PlayerControlFragment extends BaseControlFragment {

    /**
     * 弹幕列表是否为空
     */
    private boolean isDanmakuListEmpty() {
        PlayerParams playerParams = getPlayParams();
        // True only when params exist and the source reports a null or empty danmaku list. Missing
        // params count as not empty.
        if (playerParams != null) {
            MediaSourceInfo mediaSourceInfo = new MediaSourceInfo(playerParams);
            if (mediaSourceInfo != null) {
                if (mediaSourceInfo.getDanmakuSources() == null || mediaSourceInfo.getDanmakuSources().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gestureView = getViewHolder().getGestureView();
        if (gestureView == null) {
            return;
        }
        // Horizontal gestures are turned off. This step is skipped when the holder has no gesture
        // view.
        gestureView.setHorizontalGestureEnabled(false);
    }

    public boolean onClickToggle() {
        if (isControlsShowing()) {
            hideControls();
        } else {
            showControls();
            // The refresh happens only when controls are being shown, not when they are hidden.
            if (isDanmakuListEmpty()) {
                getPanel().refreshDanmakuList();
            }
        }
        return true;
    }

    public boolean handleBackOrResume() {
        if (!isBackEnabled()) {
            return false;
        }
        // An unlocked showing panel is unlocked. Otherwise a pause is requested when canPause is
        // false. Whenever back is enabled the method returns true.
        if (isPanelShowing() && !isLocked()) {
            unlock();
        } else if (!canPause()) {
            onPauseRequested();
        }
        if (isPanelShowing()) {
            if (isBottomBarShown()) {
                showControls();
            } else {
                hideControls();
            }
        }
        return true;
    }

    public void onCleanup() {
    }

    protected int getDefaultTimeout() {
        // The default timeout is 60, in the unit the base class uses.
        return 60;
    }


    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        // The presenter resumes only on the first prepare.
        if (presenter != null && isFirstPrepared()) {
            presenter.resume();
        }
        if (isDanmakuListEmpty() && getPanel() != null) {
            getPanel().refreshDanmakuList();
        }
    }


}
