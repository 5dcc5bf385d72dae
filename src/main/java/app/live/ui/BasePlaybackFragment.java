package app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** A plugin of the video player: the base of the plugins that start playback, with the steps they share. */
public class BasePlaybackFragment extends AbstractPlayerPlugin {

    /** The chain's numbered commands reach the plugin under this name. */
    @Override
    protected void onReceiveCommand(int what, Object... args) {
        handleCommand(what, args);
    }

    public void handleCommand(int code, Object... args) {
    }

    /** The state of the player's core (PlayerController3.STATE_*), idle while there is none. */
    public int getPlayerState() {
        PlayerController3 controller = getPlayerController();
        return controller == null ? PlayerController3.STATE_IDLE : controller.getState();
    }

    /** A player that was playing when its view was made again goes on playing. */
    protected boolean shouldResumePlayback() {
        return isPlaying();
    }

    /** What the core calls once it has prepared: the whole chain hears it. */
    public IMediaPlayer.OnPreparedListener getPreparedListener() {
        return new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                dispatchPrepared(mp);
            }
        };
    }

    /** The chain's control panel, which the plugin refreshes as it (re)starts the player. */
    public ControlPanel2 getControllerWidget() {
        return getControlPanel();
    }

    /** The look of the loading overlay for this player. */
    protected OverlayStyle getControlStyle() {
        return new OverlayStyle();
    }

    public void updatePlayerView() {
        refreshPlayerLayout();
    }

    /** Drops the chain's queued messages of this kind. */
    public void cancelMessage(int what) {
        getHandler().removeMessages(what);
    }

    /** Opens the media: the core prepares it and, when autoStart, plays it at once. */
    public void startPlaying(boolean autoStart) {
        PlayerController3 controller = getPlayerController();
        if (controller != null) {
            controller.setPausedByUser(!autoStart);
            startPlaying(getContext(), null);
        }
    }

    /** Opens the media and keeps the prepared player still. */
    public void preparePlayer() {
        startPlaying(false);
    }

    private HintView getBufferingView() {
        ComponentHost host = getComponentHost();
        return host instanceof OverlayHost ? ((OverlayHost) host).getPlayerPanels() : null;
    }

    @Override
    protected void showBuffering() {
        HintView view = getBufferingView();
        if (view != null) {
            view.show();
        }
    }

    @Override
    protected void hideBuffering() {
        HintView view = getBufferingView();
        if (view != null) {
            view.hide();
        }
    }

    protected boolean isBufferingShown() {
        HintView view = getBufferingView();
        return view != null && view.isVisible();
    }

    /** The host activity was handed a new intent. */
    public void onNewIntent(Intent intent) {
    }

    /** Asks for the permissions the plugin needs. */
    public void requestRequiredPermissions() {
    }

    /** Asks the user, through the host activity, for those of the permissions not granted yet. */
    public void checkPermissions(AbstractPlayerPlugin plugin, String[] permissions) {
        Activity activity = plugin.getHostActivity();
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
        }
    }
}
