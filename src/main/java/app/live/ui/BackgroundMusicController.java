/*
 * Ties a player fragment's background-playback mode to a bound and started music service. When the
 * start hook finds background play allowed and the service not running, it binds and starts the
 * service. Once connected, the service receives a notification-tap handler and a playback
 * controller built from this fragment's panel and controller. The serviceBound flag guards each
 * unbind and is shared by the connection callbacks, pause, destroy and the stop helper. Pause
 * always tears the service down, while the back-press, orientation, enter-background and
 * keep-playing hooks switch to background behaviour whenever the player parameters report
 * background playback.
 */
package app.live.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import tv.danmaku.bili.ui.player.notification.BackgroundMusicService;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class BackgroundMusicController extends BasePlayerFragment5 {

    public static final String TAG = StringDecoder.decode(new byte[]{});

    private boolean serviceBound = false;

    /**
     * The cast to the service's binder type only works when the service runs in this process and
     * returns that binder from onBind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            BackgroundMusicService.ServiceBinder serviceBinder = (BackgroundMusicService.ServiceBinder) service;
            BackgroundMusicService backgroundMusicService = serviceBinder.getService();
            backgroundMusicService.setNotificationInfoProvider(new NotificationInfoProvider(getPlayerParams()) {
                @Override
                public void onNotificationTap() {
                    Activity act = getHostActivity();
                    if (act != null) {
                        getPlayerPanel().setInBackground(false);
                        getPlayerController().setActivityDestroyed(false);
                        getPlayerController().cancelNotification();
                        stopBackgroundMusic();
                        postEvent(PlayerEvents.BACKGROUND_PLAY_CLOSED, new Object[0]);
                        if (!act.hasWindowFocus()) {
                            getPlayerController().setBackgroundPlayEnabled(false);
                            act.finish();
                        }
                    }
                }
            });
            backgroundMusicService.setPlaybackController(new MediaPlaybackController(backgroundMusicService, getPlayerPanel(), getPlayerController()));
            getPlayerController().onServiceBound();
            // Setting the flag lets stopBackgroundMusic and onDestroy unbind later; unbindService
            // throws IllegalArgumentException for a connection that is not bound, which is why
            // every unbind checks it.
            serviceBound = true;
            postEvent(StringDecoder.decode(new byte[]{}), true);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + className);
            // Clearing the flag means stopBackgroundMusic and onDestroy skip unbindService after
            // the connection is lost.
            serviceBound = false;
        }
    };

    /**
     * Unbinds first, if bound, then stops the service; a started service ends on stopService only
     * once no clients remain bound, so both steps are needed for it to stop.
     */
    private void stopBackgroundMusic() {
        Activity act = getHostActivity();
        if (act == null) {
            return;
        }
        if (serviceBound) {
            act.unbindService(serviceConnection);
            serviceBound = false;
        }
        act.stopService(new Intent(getApplicationContext(), BackgroundMusicService.class));
    }

    /**
     * Binds with BIND_AUTO_CREATE so the service is created for the connection, then also starts
     * it so it can outlive the binding. The start intent carries a copy of the launching intent
     * with an extra flag set, the host activity class, and the player class when it can be loaded.
     */
    private void startBackgroundMusic() {
        try {
            Activity activity = getHostActivity();
            if (activity == null) {
                return;
            }
            BackgroundMusicService.bindRequested = true;
            Intent bindIntent = new Intent(getHostActivity(), BackgroundMusicService.class);
            getHostActivity().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            Intent playerIntent = new Intent(getHostActivity(), BackgroundMusicService.class);

            Intent intent = activity.getIntent();
            if (intent != null) {
                // Copying keeps the added extra out of the activity's own intent.
                Intent playIntent = new Intent(intent);
                playIntent.putExtra(StringDecoder.decode(new byte[]{}), true);
                playerIntent.putExtra(StringDecoder.decode(new byte[]{}), playIntent);
            }
            playerIntent.putExtra(StringDecoder.decode(new byte[]{}), getHostActivity().getClass());
            Class<?> playerClass = getPlayerClass();
            if (playerClass != null) {
                playerIntent.putExtra(StringDecoder.decode(new byte[]{}), playerClass);
            }
            getHostActivity().startService(playerIntent);
        } catch (Exception e) {
            serviceBound = false;
            return;
        }
    }

    /**
     * Looks the class up by name through reflection; a missing class is reported and null is
     * returned, and the caller then leaves that extra out.
     */
    private Class<?> getPlayerClass() {
        try {
            return Class.forName(StringDecoder.decode(new byte[]{}));
        } catch (ClassNotFoundException e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    /**
     * Reads a static flag on the service class rather than asking the system.
     */
    private boolean isServiceRunning() {
        return BackgroundMusicService.running;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleBackPress(BackPressHandler handler) {
        PlayerParams pp = getPlayerParams();
        if ((pp != null) &&
                (new OrientationHelper(pp).isBackgroundPlayback())) {
            handler.handle();
        } else {
            super.handleBackPress(handler);
        }
    }

    @Override
    public void onPageChanged(Page oldPage, Page newPage) {
        super.onPageChanged(oldPage, newPage);
        // Only the two title page types get the condition, which answers true while background
        // playback is on.
        if (newPage instanceof GiftTitleView) {
            ((GiftTitleView) newPage).setPlaybackStateProvider(blockCondition);
        } else if (newPage instanceof PackageTitleView) {
            ((PackageTitleView) newPage).setPlaybackStateProvider(blockCondition);
        }
    }

    public interface BlockCondition {
        boolean shouldBlock();
    }

    private BlockCondition blockCondition = new BlockCondition() {
        @Override
        public boolean shouldBlock() {
            PlayerParams playerParams = getPlayerParams();
            if (playerParams != null && new OrientationHelper(playerParams).isBackgroundPlayback()) {
                return true;
            }
            return false;
        }
    };

    @Override
    public void onDestroy() {
        PlayerController3 playerController = getPlayerController();
        // Without a controller only the superclass cleanup runs.
        if (playerController == null) {
            super.onDestroy();
            return;
        }
        // The destroyed flag is set before playback is stopped and the connection unbound. The
        // service is then stopped only when the controller does not ask to keep it, and the static
        // player reference is cleared only when background play is off.
        playerController.setActivityDestroyed(true);
        if (playerController.isBackgroundPlaying()) {
            playerController.stopPlayback();
        }
        Activity act = getHostActivity();
        if (act != null && serviceBound) {
            act.unbindService(serviceConnection);
            serviceBound = false;
        }
        boolean isBackGroundPlayer = playerController.shouldKeepService();
        if (!isBackGroundPlayer) {
            stopBackgroundMusic();
        }
        if (!playerController.isBackgroundPlayEnabled()) {
            BackgroundMusicService.currentPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Bundle savedInstanceState) {
        OrientationHelper oh = new OrientationHelper(getPlayerParams());
        PlayerController3 playerController = getPlayerController();
        // The superclass start runs only outside background playback.
        if (!oh.isBackgroundPlayback()) {
            super.onStart(savedInstanceState);
        }

        if (playerController != null) {
            // Background play is enabled only when the mode is background playback and the user
            // has not disabled it manually. The service is started only if it is not already
            // running, which avoids binding twice.
            playerController.setBackgroundPlayEnabled((!playerController.isManuallyDisabled()) && (oh.isBackgroundPlayback()));

            if (playerController.isBackgroundPlayEnabled()
                    && !isServiceRunning()) {
                startBackgroundMusic();
            }
        }
    }

    @Override
    public void handleOrientation(BackPressHandler handler) {
        PlayerParams pp = getPlayerParams();
        // Orientation handling is skipped entirely during background playback.
        if ((pp == null) || (!new OrientationHelper(pp).isBackgroundPlayback())) {
            super.handleOrientation(handler);
        }
    }

    @Override
    public void onPause() {
        // Captured before the calls below disable background play and stop the service, since the
        // rest of the method branches on it; the background state is reset on every pause.
        boolean isOrientationActivity = getPlayerController().isBackgroundPlaying();
        getPlayerPanel().setInBackground(false);
        getPlayerController().setActivityDestroyed(false);
        getPlayerController().setBackgroundPlayEnabled(false);
        getPlayerController().cancelNotification();
        stopBackgroundMusic();
        postEvent(StringDecoder.decode(new byte[]{}), false);
        boolean isFinishingSafe = this.isFinishingSafe();
        // A fragment that was playing in the background and is not already finishing gets
        // finished.
        if ((isOrientationActivity) && (!isFinishingSafe)) {
            finishSafely();
        }
        if (hasPendingMessage()) {
            MessageParams msg = MessageParams.obtain();
            msg.what = getMessageId();
            msg.arg1 = 0;
            msg.time = System.currentTimeMillis();
            sendMessage(20100, msg, 100L);
        }
        // The superclass pause runs only when the fragment was not background playing. Otherwise
        // just the current page is paused, and the page is finished if required.
        if (!isOrientationActivity) {
            super.onPause();
            return;
        }
        if (getCurrentPage() != null) {
            getCurrentPage().onPause();
        }
        if (shouldFinish()) {
            finishPage();
        }
    }

    @Override
    protected void onEnterBackground() {
        PlayerParams pp = getPlayerParams();
        // The superclass background handling runs only outside background playback and while not
        // finishing.
        if ((pp == null) || (!new OrientationHelper(pp).isBackgroundPlayback())) {
            if (!this.isFinishingSafe()) {
                super.onEnterBackground();
            }
        }
    }

    @Override
    protected boolean shouldKeepPlaying() {
        PlayerParams pp = getPlayerParams();
        // Background playback always keeps playing; otherwise the superclass decides.
        if ((pp != null) && (new OrientationHelper(pp).isBackgroundPlayback())) {
            return true;
        }
        return super.shouldKeepPlaying();
    }

}
