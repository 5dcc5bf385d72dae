/*
 * Extends the metered-network controller with a connectivity broadcast receiver and its own
 * mobile-data alert. onActivityCreated registers the receiver once, and onDestroy releases it. If
 * a receiver already exists while on mobile data with the player idle, it runs the mobile-network
 * path directly. showNetworkAlert picks the alert text from the free-data state, shows the alert,
 * sets playState to -1 and pauses. The alert's primary button sets playState to 1, then either
 * restarts playback or applies the state through restorePlayState, where 2 stops and 1 resumes.
 */
package app.live.ui;

import android.content.IntentFilter;
import android.os.Bundle;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ConnectivityPlayController extends MeteredPlayController {

    private MessagePanel.ActionListener popupCallback;
    private MessagePanel alertPopup;
    /**
     * This is its own flag, separate from the superclass's private field of the same name. It is
     * set when the alert stops playback, so the primary button restarts playback instead of
     * resuming it.
     */
    private boolean pendingResume;
    private NetworkAwarePlayController.ConnectivityReceiver connectivityReceiver;

    @Override
    public void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);
        // Resets to 0 so that showNetworkAlert, which returns early on -1, can run again.
        playState = 0;

        // With a receiver already registered no new broadcast is awaited, so an idle player on
        // mobile data gets the mobile-network handling at once.
        if (connectivityReceiver == null) {
            registerConnectivityReceiver();
        } else if (isOnMobileData()) {
            PlayerController3 controller = getPlayerController();
            if (controller != null && !controller.isPlaying()) {
                onMobileNetworkConnected();
            }
        }
        postEvent(StringDecoder.decode(new byte[]{}), false);
    }

    @Override
    protected boolean isSpecialSource() {
        return true;
    }

    /**
     * Clears the alert state, then applies playState: 2 stops playback, 1 resumes it, and any
     * other value changes nothing. Nothing happens without a context.
     */
    private void restorePlayState() {
        resetNetworkAlert();

        if (getContext() != null) {
            if (playState == 2) {
                stopPlayback();
                postEvent(StringDecoder.decode(new byte[]{}));
            } else if (playState == 1) {
                resumePlayback();
                postEvent(StringDecoder.decode(new byte[]{}), false);
            }
        }
    }

    @Override
    protected void updatePlayState() {
        resetNetworkAlert();

        if (getContext() != null) {
            if (playState == 2) {
                stopPlayback();
                postEvent(StringDecoder.decode(new byte[]{}));
            } else if (playState == 1) {
                resumePlayback();
                postEvent(StringDecoder.decode(new byte[]{}), false);
            }
        }
    }

    @Override
    protected void showNetworkAlert() {
        // The alert is only for mobile data, and -1 means it was already shown, so repeated calls
        // don't stack popups or pause twice.
        if (getContext() == null || !isOnMobileData()) {
            return;
        }

        if (playState == -1) {
            return;
        }

        // The listener and the panel are built once and reused on later calls.
        if (popupCallback == null) {
            popupCallback = new MessagePanel.NoOpListener() {

                @Override
                public void onPrimaryClick() {
                    playState = 1;
                    postEvent(StringDecoder.decode(new byte[]{}), false);
                    // pendingResume is true when the alert stopped playback, which a plain resume
                    // can't undo, so playback is restarted.
                    if (pendingResume) {
                        restartPlayback();
                    } else {
                        restorePlayState();
                    }
                }
            };
        }
        if (alertPopup == null) {
            alertPopup = new MessagePanel() {

                @Override
                protected int getLayoutId() {
                    return R.layout.bili_app_layout_live_free_video_alert;
                }
            };
        }

        // Reattached on each call so the panel follows the current alert container.
        alertPopup.attach(getAlertContainer(), popupCallback);

        boolean show;
        boolean isFreeDataPlayback = FreeDataHelper.isFreeDataActive(getContext()) && FreeDataHelper2.isMobileNetwork();
        if (isFreeDataPlayback) {
            // isSpecialSource returns true in this class, so shouldSkipPopup chooses between the
            // two texts. When auto-play is allowed, free data is enabled; otherwise playback stops
            // and pendingResume is set.
            if (isSpecialSource()) {
                if (shouldSkipPopup()) {
                    FreeDataHelper2.setEnabled(true);
                    show = true;
                    alertPopup.setPrimaryText(R.string.free_collector_audio_resume);
                } else {
                    show = true;
                    pendingResume = true;
                    stopPlayback();
                    alertPopup.setPrimaryText(R.string.free_collector_audio_resume_metered_network);
                }
            } else {
                show = true;
                alertPopup.setPrimaryText(R.string.free_collector_audio_resume_metered_network);
            }
        } else {
            if (FreeDataHelper2.isMobileNetwork()) {
                show = true;
                alertPopup.setPrimaryText(R.string.free_collector_audio_resume_metered_network);
            } else {
                if (isOnMobileData()) {
                    show = true;
                    alertPopup.setPrimaryText(R.string.free_collector_audio_resume_network_alert);
                } else {
                    show = false;
                }
            }
        }
        // playState -1 blocks re-entry, and playback stays paused until the user answers.
        if (show) {
            alertPopup.show();
            playState = -1;
            pausePlayback();
        }
    }

    @Override
    public void onContinuePlay() {
        super.onContinuePlay();
        // Continuing while the alert is up dismisses it, sets state 1 and enables free data, as
        // the primary button would.
        if (alertPopup != null && alertPopup.isShowing()) {
            alertPopup.dismiss();
            playState = 1;
            FreeDataHelper2.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the field lets a later onActivityCreated register again.
        unregisterConnectivityReceiver();
        super.onDestroy();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        boolean isReallyConnected = NetworkMonitor.getInstance().isConnected();
        if (isReallyConnected && alertPopup != null && alertPopup.isShowing()) {
            alertPopup.dismiss();
        }
    }

    private void registerConnectivityReceiver() {
        // Registers at most once, and never after release.
        if (getContext() != null && !isReleased() && connectivityReceiver == null) {
            connectivityReceiver = new NetworkAwarePlayController.ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.decode(new byte[]{}));
            getContext().registerReceiver(connectivityReceiver, filter);
        }
    }

    private void unregisterConnectivityReceiver() {
        if (getContext() != null && connectivityReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; errors are ignored and the field is cleared regardless.
            try {
                getContext().unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
            }
            connectivityReceiver = null;
        }
    }
}
