/*
 * Lets a player fragment hand playback to BackgroundMusicService and take it back.
 * bindBackgroundService both binds and starts the service. Once connected, serviceConnection
 * installs a notification info provider whose stop callback halts playback and tears the service
 * down, and a MusicPlayerPresenter wired to this fragment. The shared isServiceBound flag guards
 * every unbindService call; onSaveInstanceState may start the binding, while onPause and the stop
 * callback end it.
 */
package app.live.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import tv.danmaku.android.log.BLog;
import tv.danmaku.bili.ui.player.notification.BackgroundMusicService;

public class BackgroundPlaybackController extends PlaybackFragment3 {
    public static final String ACTION_BACKGROUND_START = StringDecoder.decode(new byte[]{});

    /**
     * Set true only at the end of onServiceConnected, and cleared on disconnect, unbind or a
     * failed bind; unbindService is called only while it is true.
     */
    private boolean isServiceBound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder to be the service's LocalBinder, as returned to a
            // same-process binding; any other binder throws ClassCastException.
            BackgroundMusicService musicService = ((BackgroundMusicService.LocalBinder) service).getService();
            musicService.setInfoProvider(new MusicNotificationInfoProvider(getPlayerParams()) {
                @Override
                public void onStopRequested() {
                    if (BackgroundPlaybackController.this.getContext() == null) {
                        return;
                    }
                    BackgroundPlaybackController.this.getVideoView().setActive(false);
                    BackgroundPlaybackController.this.getPlayerController().setKeepAlive(false);
                    BackgroundPlaybackController.this.getPlayerController().stopPlayback();
                    unbindBackgroundService();
                    BackgroundPlaybackController.this.postEvent(StringDecoder.decode(new byte[]{}),
                            new Object[0]);
                }
            });

            MusicPlayerPresenter presenter = new MusicPlayerPresenter(musicService, getVideoView(), getPlayerController(), getPlayerCallback(), BackgroundPlaybackController.this);
            musicService.setPresenter(presenter);
            // The flag is raised last, after the provider and presenter are installed and the
            // controller is notified.
            getPlayerController().onBackgroundServiceConnected();
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the connection is lost unexpectedly, so the flag is
            // cleared to keep later unbinds from calling unbindService.
            BLog.i(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}) + name);
            isServiceBound = false;
        }
    };

    /**
     * The service is both bound and started, so unbinding alone would leave it running;
     * stopService is sent even when no binding exists.
     */
    private void unbindBackgroundService() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (isServiceBound) {
            context.unbindService(serviceConnection);
            isServiceBound = false;
        }
        context.stopService(new Intent(getContext(), BackgroundMusicService.class));
    }

    /**
     * BIND_AUTO_CREATE creates the service for the connection, and the separate start keeps it
     * alive after an unbind. The start intent carries the class from getServiceClass, which is
     * null if the lookup failed. Any exception clears the flag and is swallowed.
     */
    private void bindBackgroundService() {
        try {
            if (getContext() == null) {
                return;
            }
            Intent intent = new Intent(getContext(), BackgroundMusicService.class);
            getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Intent startServiceIntent = new Intent(getContext(), BackgroundMusicService.class);
            startServiceIntent.putExtra(StringDecoder.decode(new byte[]{}), getServiceClass());
            getContext().startService(startServiceIntent);

        } catch (Exception e) {
            isServiceBound = false;
            return;
        }
    }

    private Class getServiceClass() {
        Class clazz = null;
        try {
            clazz = Class.forName(StringDecoder.decode(new byte[]{}));
        } catch (ClassNotFoundException e) {
            ErrorReporter.report(e);
        }
        return clazz;
    }

    protected void onInitialize() {

    }

    private boolean isBackgroundMusicActive() {
        return BackgroundMusicService.isRunning;
    }

    @Override
    public void onStop() {
        if (getPlayerController() == null) {
            super.onStop();
            return;
        }

        // Without a context the method returns without unbinding and before super.onStop.
        Context context = getContext();
        if (context != null) {
            if (isServiceBound) {
                context.unbindService(serviceConnection);
                isServiceBound = false;
            }

            // The start request delivers the action to the service's onStartCommand, creating the
            // service if it is not running.
            Intent intent = new Intent(context, BackgroundMusicService.class);
            intent.setAction(StringDecoder.decode(new byte[]{}));
            context.startService(intent);
        } else {
            return;
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        PlayerController3 player = getPlayerController();
        if (player != null) {
            // Inverts the current background-playing flag, then binds only when the controller
            // asks for background play and the service's static running flag is false; super is
            // called only when there is no controller.
            player.setBackgroundPlaying(player.isBackgroundPlaying() ? false : true);
            if (player.shouldPlayInBackground() && !isBackgroundMusicActive()) {
                bindBackgroundService();
            }

        } else {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPause() {
        boolean playInBackgroundEnable = getPlayerController().isPlayInBackgroundEnabled();
        getVideoView().setActive(false);
        getPlayerController().setKeepAlive(false);
        getPlayerController().setBackgroundPlaying(false);
        getPlayerController().stopPlayback();
        unbindBackgroundService();

        if (playInBackgroundEnable && !isInBackgroundMode()) {
            enterBackgroundMode();
        }

        if (isPluginEnabled()) {
            ProgressTracker.Sample pluginMsg = ProgressTracker.Sample.obtain();
            pluginMsg.position = getCurrentPosition();
            pluginMsg.retryCount = 0;
            pluginMsg.timestamp = System.currentTimeMillis();
            // The pooled sample carries the current position, zero retries and the wall-clock
            // time, and is delivered with message code 20100 after 100 ms.
            sendMessageDelayed(20100, pluginMsg, 100L);
        }

        // With background play enabled, the next adapter and the player are paused here instead of
        // calling super.onPause.
        if (playInBackgroundEnable) {
            if (getNextAdapter() != null) {
                getNextAdapter().onPause();
            }
            if (isPlaying()) {
                pause();
            }
        } else {
            super.onPause();
        }
    }

    @Override
    protected boolean isPrepared() {
        if (getPlayerParams() != null) {
            return true;
        }
        return super.isPrepared();
    }
}
