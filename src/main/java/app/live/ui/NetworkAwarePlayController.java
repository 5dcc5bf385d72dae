package app.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * A player plugin that follows the network the playback runs on: on mobile data it stops the playback behind an
 * alert (showNetworkAlert) until the user lets it go on, back on Wi-Fi the playback goes on by itself.
 * playState: 0 nothing asked yet, 1 the user let the playback go on, 2 the playback is to stop, -1 the alert shows.
 */
public class NetworkAwarePlayController extends AbstractPlayerPlugin {
    protected int playState;
    /** The position to go on from once a restarted playback has prepared, in ms. */
    protected int resumePosition;
    private boolean tipShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitialize();
    }

    /** The plugin joins the chain. */
    public void onInitialize() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        onActivityResume();
    }

    public void onActivityResume() {
    }

    protected boolean isOnMobileData() {
        return NetworkUtils.getNetworkType(getContext()) == 0;
    }

    /** A downloaded media plays without the network. */
    protected boolean isLocalPlayback() {
        PlayerParams params = getPlayerParams();
        return params != null && params.isOffline();
    }

    /** The view the network alert shows in: the player's container. */
    protected ViewGroup getAlertContainer() {
        return getPlayerContainer();
    }

    protected boolean shouldShowNetworkAlert() {
        return playState != 1 && isOnMobileData() && !isLocalPlayback();
    }

    protected void showNetworkAlert() {
    }

    /** The alert is no longer shown. */
    protected void resetNetworkAlert() {
        if (playState == -1) {
            playState = 0;
        }
    }

    /** Carries out what the user chose: the playback goes on or stops. */
    protected void updatePlayState() {
        resetNetworkAlert();
        if (playState == 1) {
            resumePlayback();
        } else if (playState == 2) {
            stopPlayback();
        }
    }

    /** The user let the playback go on over mobile data. */
    public void onContinuePlay() {
        playState = 1;
    }

    protected void onMobileNetworkConnected() {
        handleMobileNetwork();
    }

    protected void handleMobileNetwork() {
        if (shouldShowNetworkAlert()) {
            showNetworkAlert();
        }
    }

    /** On Wi-Fi a playback the alert held goes on. */
    protected void onWifiConnected() {
        if (playState == -1) {
            playState = 1;
            updatePlayState();
        }
    }

    protected void startPlayback(Context context, Runnable onStarted) {
        startPlaying(context, onStarted);
    }

    /** The playback goes on over mobile data because the user let it: the player tells it once. */
    protected boolean shouldShowTip() {
        if (tipShown || playState != 1 || !isOnMobileData()) {
            return false;
        }
        tipShown = true;
        return true;
    }

    /** A tip shown stays while the playback is on mobile data. */
    protected boolean isTipStillValid() {
        return isOnMobileData();
    }

    /** Hears the network change and hands it to the plugin. */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = NetworkUtils.getNetworkType(context);
            if (type == 0) {
                onMobileNetworkConnected();
            } else if (type == 1) {
                onWifiConnected();
            }
        }
    }
}
