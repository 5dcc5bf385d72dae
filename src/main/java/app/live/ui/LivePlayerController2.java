/*
 * Owns one network connection, to the host and port taken from the player params, during live
 * playback. start builds connection parameters, creates a DanmakuController2 that passes the
 * constructor's listener along, opens the connection through SourceFactory and starts it via a
 * SourceController. pause and resume act only on an open connection. release closes the
 * connection, then the data source, then the controller, nulling each so that start can connect
 * again.
 */
package app.live.ui;

import java.io.IOException;

import tv.danmaku.android.log.BLog;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class LivePlayerController2 {
    private static final String TAG = StringDecoder.decode(
            new byte[]{});
    private DanmakuController2.ControllerListenerE dataSourceListener;
    private SourceController playerHelper;
    private DanmakuController2
            dataSource;
    /**
     * Set by a successful SourceFactory.create and cleared only by release; start uses it to avoid
     * connecting twice.
     */
    protected DanmakuSocketThread2 player;
    /**
     * Only logs the error and join events.
     */
    private DanmakuSocketThread2.EmptyClientListener playerListener = new DanmakuSocketThread2.EmptyClientListener() {
        public void onError() {
            BLog.e(StringDecoder.decode(
                    new byte[]{}),
                    StringDecoder.decode(
                            new byte[]{}));
        }

        @Override
        public void onJoined() {
            BLog.i(StringDecoder.decode(
                    new byte[]{}),
                    StringDecoder.decode(
                            new byte[]{}));
        }
    };

    public LivePlayerController2(DanmakuController2.ControllerListenerE listener) {
        dataSourceListener = listener;
    }

    /**
     * Pauses and closes the connection before clearing its listener and the data source's
     * listener. Every field is nulled, so repeated calls are no-ops.
     */
    private void releasePlayer() {
        if (player != null) {
            player.pauseConnection();
            player.close();
            player.setListener((DanmakuSocketThread2.ClientListener) null);
            player = null;
        }
        if (dataSource != null) {
            dataSource.setListener(null);
            dataSource = null;
        }
        if (playerHelper != null) {
            playerHelper.closeIfOpen();
            playerHelper = null;
        }
    }

    public void release() {
        releasePlayer();
    }

    public void start(PlayerParams params) {
        // Only connects once, and only for live playback that is not offline.
        if ((params.isLive()) && (!params.isOffline()) && (player == null)) {
            try {
                ConnectionParams connParams = new ConnectionParams(params);
                // The video source's id is passed as the protocol argument, and the
                // ConnectionParams timeout is narrowed to int.
                int protocol = params.videoParams.getSource().getId();
                int timeout = (int)
                        connParams.getTimeout();
                dataSource = new DanmakuController2();
                dataSource.setListener(dataSourceListener);

                player = SourceFactory
                        .create(dataSource, connParams.getHost(),
                                connParams.getPort(), protocol, timeout, true);
                player.setListener(playerListener);
                playerHelper = new SourceController(player);
                playerHelper.start();
            } catch (NumberFormatException e) {
                BLog.w(e.getMessage(),
                        e);
            } catch (IOException e) {
                BLog.w(e.getMessage(), e);
            } catch (ClassCastException e) {
                BLog.w(e.getMessage(), e);
            }
        }
    }

    /**
     * Does nothing when start never connected or release has already run.
     */
    public void pause() {
        if (player != null) {
            player.pauseConnection();
        }
    }

    public void resume() {
        if (player != null) {
            player.resumeConnection();
        }
    }
}
