/*
 * Clip player fragment that installs ClipLayerHost as its controller layer and, on each layer
 * change, gives the current controller one of four callback objects chosen by its type. The
 * callbacks read playback state from the fragment on demand and turn clicks into resume, pause,
 * seek, lock or numbered events sent through sendEvent. On prepare it sizes the video to the
 * container width and mutes it unless the host is a fullscreen or embedded layer. On completion it
 * shows the preview and sends event 14 after 100 ms. updateTitle, shared by several callbacks,
 * rewinds and stops playback.
 */
package app.live.ui;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.core.videoview.AspectRatio;

public class ClipVideoPlayer extends BasePlayerFragment {

    @Override
    public void onLayerChanged(MediaItem lastLayer, MediaItem currentLayer) {
        super.onLayerChanged(lastLayer, currentLayer);
        if (getCurrentController() != null) {
            if (getCurrentController() instanceof ProgressBarWidget) {
                ((ProgressBarWidget) getCurrentController()).setModel(controlCallback);
            } else if (getCurrentController() instanceof TimeDisplayWidget) {
                ((TimeDisplayWidget) getCurrentController()).setModel(stateCallback);
            } else if (getCurrentController() instanceof MiniControllerView) {
                ((MiniControllerView) getCurrentController()).setCallback(seekCallback);
            } else if (getCurrentController() instanceof FullControllerView) {
                ((FullControllerView) getCurrentController()).setCallback(gestureCallback);
            }
        }
    }

    /**
     * Model for ProgressBarWidget; each getter asks the fragment at call time, so nothing here can
     * go stale.
     */
    private ProgressBarWidget.ProgressModel controlCallback = new ProgressBarWidget.ProgressModel() {
        @Override
        public boolean isPlaying() {
            return ClipVideoPlayer.this.isPlaying();
        }

        @Override
        public String getTitle() {
            // The title is read from the player params and is an empty string when unset.
            return ConfigReader.of(ClipVideoPlayer.this.getPlayerParams())
                    .get(StringDecoder.decode(new byte[]{}), "");
        }

        @Override
        public int getMax() {
            return ClipVideoPlayer.this.getDuration();
        }

        @Override
        public int getProgress() {
            return ClipVideoPlayer.this.getCurrentPosition();
        }

        @Override
        public void onPlayClick() {
            ClipVideoPlayer.this.resume();
        }

        @Override
        public void onNextClick() {
            // Nothing happens without player params. Otherwise event 11 is sent with no arguments,
            // then the router opens a route with an int defaulting to 0 and a string defaulting to
            // empty, both read from the params.
            if (ClipVideoPlayer.this.getPlayerParams() != null) {
                ClipVideoPlayer.this.sendEvent(11, new Object[]{});
                ConfigReader areas = ConfigReader.of(ClipVideoPlayer.this.getPlayerParams());
                Router3.getInstance().with(ClipVideoPlayer.this.getActivity())
                        .putInt(StringDecoder.decode(new byte[]{}),
                                ((Integer) areas.get(StringDecoder.decode(new byte[]{}), Integer.valueOf(0))).intValue())
                        .putString(StringDecoder.decode(new byte[]{}),
                                (String) areas.get(StringDecoder.decode(new byte[]{}), ""))
                        .open(StringDecoder.decode(new byte[]{}));
            }
        }
    };

    /**
     * Model for TimeDisplayWidget; like the progress model, it reads live state from the fragment.
     */
    private TimeDisplayWidget.TimeModel stateCallback = new TimeDisplayWidget.TimeModel() {
        @Override
        public boolean isPlaying() {
            return ClipVideoPlayer.this.isPlaying();
        }

        @Override
        public int getMax() {
            return ClipVideoPlayer.this.getDuration();
        }

        @Override
        public int getProgress() {
            return ClipVideoPlayer.this.getCurrentPosition();
        }

        @Override
        public void onCoverClick() {
            // Playback is reset first. The preview is then hidden and progress reset only if the
            // current controller is still a TimeDisplayWidget.
            ClipVideoPlayer.this.updateTitle();
            if (ClipVideoPlayer.this.getCurrentController() != null
                    && ClipVideoPlayer.this.getCurrentController() instanceof TimeDisplayWidget) {
                ((TimeDisplayWidget) ClipVideoPlayer.this.getCurrentController()).hidePreview();
                ((TimeDisplayWidget) ClipVideoPlayer.this.getCurrentController()).resetProgress();
            }
        }

        @Override
        public void onRootClick() {
            if (ClipVideoPlayer.this.getPlayerParams() != null) {
                ConfigReader areas = ConfigReader.of(ClipVideoPlayer.this.getPlayerParams());
                // Unlike onNextClick, event 11 here carries the value read from the params, which
                // is 0 when absent.
                ClipVideoPlayer.this.sendEvent(11,
                        new Object[]{areas.get(StringDecoder.decode(new byte[]{}), Integer.valueOf(0))});
            }
        }
    };

    /**
     * Callback for MiniControllerView; it combines state queries with play, retry, pause and
     * orientation requests.
     */
    private MiniControllerView.ControlCallback seekCallback = new MiniControllerView.ControlCallback() {
        @Override
        public void onProgress(int first, int second) {
            // Both values are forwarded as event 13 after a 100 ms delay; they are captured by the
            // Runnable as effectively final parameters.
            ClipVideoPlayer.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ClipVideoPlayer.this.sendEvent(13, new Object[]{first, second});
                }
            }, 100L);
        }

        @Override
        public boolean isBusy() {
            // Reports busy whenever the fragment is in a playback state.
            return ClipVideoPlayer.this.isInPlaybackState();
        }

        @Override
        public int getDuration() {
            return ClipVideoPlayer.this.getDuration();
        }

        @Override
        public int getPosition() {
            return ClipVideoPlayer.this.getCurrentPosition();
        }

        @Override
        public void onPlayRequested() {
            ClipVideoPlayer.this.updateTitle();
            // After updateTitle, the controller's play and retry hooks run only if it is still a
            // MiniControllerView.
            if (ClipVideoPlayer.this.getCurrentController() != null
                    && ClipVideoPlayer.this.getCurrentController() instanceof MiniControllerView) {
                ((MiniControllerView) ClipVideoPlayer.this.getCurrentController()).onPlayRequested();
                ((MiniControllerView) ClipVideoPlayer.this.getCurrentController()).onRetryRequested();
            }
        }

        @Override
        public void onRetryRequested() {
            // Resumes first, then sends event 20 with no arguments.
            ClipVideoPlayer.this.resume();
            ClipVideoPlayer.this.sendEvent(20, new Object[]{});
        }

        @Override
        public void onPauseRequested() {
            ClipVideoPlayer.this.pause();
        }

        @Override
        public void onNextRequested() {
            // 0：横屏
            ClipVideoPlayer.this.getActivity().setRequestedOrientation(0);
        }

        @Override
        public boolean isFinished() {
            // Finished means a position past zero while not in a playback state. At position 0,
            // for example before the first play, this is false even when stopped.
            return getPosition() > 0 && !ClipVideoPlayer.this.isInPlaybackState();
        }

        @Override
        public boolean isLive() {
            // A boolean read from the player params that is false when unset.
            return ConfigReader.of(ClipVideoPlayer.this.getPlayerContext().playerParams)
                    .get(StringDecoder.decode(new byte[]{}), Boolean.valueOf(false));
        }

        @Override
        public int getState() {
            return ClipVideoPlayer.this.getPlayState();
        }
    };

    /**
     * Callback for FullControllerView. The one-argument onProgress seeks directly, while the
     * two-argument form is forwarded as delayed event 13.
     */
    private FullControllerView.PanelCallback gestureCallback = new FullControllerView.PanelCallback() {
        @Override
        public void onProgress(int position) {
            ClipVideoPlayer.this.seekTo(position);
        }

        @Override
        public void onProgress(int first, int second) {
            ClipVideoPlayer.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ClipVideoPlayer.this.sendEvent(13, new Object[]{first, second});
                }
            }, 100L);
        }

        @Override
        public boolean isPlaying() {
            return ClipVideoPlayer.this.isPlaying();
        }

        @Override
        public boolean isLocked() {
            // Reports locked whenever the fragment is in a playback state.
            return ClipVideoPlayer.this.isInPlaybackState();
        }

        @Override
        public int getPosition() {
            return ClipVideoPlayer.this.getCurrentPosition();
        }

        @Override
        public int getDuration() {
            return ClipVideoPlayer.this.getDuration();
        }

        @Override
        public int getState() {
            return ClipVideoPlayer.this.getPlayState();
        }

        @Override
        public void onPlayClick() {
            ClipVideoPlayer.this.updateTitle();
            if (ClipVideoPlayer.this.getCurrentController() != null
                    && ClipVideoPlayer.this.getCurrentController() instanceof FullControllerView) {
                ((FullControllerView) ClipVideoPlayer.this.getCurrentController()).getDuration();
                ((FullControllerView) ClipVideoPlayer.this.getCurrentController()).getState();
            }
        }

        @Override
        public void onPauseClick() {
            // Pause goes through togglePlay, so the result depends on the current state.
            ClipVideoPlayer.this.togglePlay();
        }

        @Override
        public void onReplayClick() {
            ClipVideoPlayer.this.pause();
        }

        @Override
        public void onLockClick() {
            ClipVideoPlayer.this.lock();
        }
    };

    @Override
    protected ViewLayer createController(ComponentHost host) {
        // The controller layer is a ClipLayerHost, whose panels are built lazily on first access.
        return new ClipLayerHost(host);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        super.onCompletion(mp);
        // After the base completion handling, the preview is shown only if the current controller
        // is a TimeDisplayWidget.
        if (getCurrentController() != null && getCurrentController() instanceof TimeDisplayWidget) {
            ((TimeDisplayWidget) getCurrentController()).setPreviewVisible(true);
        }
        // Event 14 is posted 100 ms later instead of being sent immediately.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ClipVideoPlayer.this.sendEvent(14, new Object[]{});
            }
        }, 100L);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        View panel = getContainerView();
        PlayerController3 controller = getPlayerController();
        if (controller != null) {
            AspectRatio ratio = AspectRatio.RATIO_ADJUST_SCREEN;
            // The height keeps the video's aspect ratio at container width. A 1080-wide container
            // and 1920x1080 video give 1080*1080/1920 = 607 with integer division. A video width
            // of 0 would throw ArithmeticException.
            controller.setVideoSize(panel.getWidth(), panel.getWidth() * mp.getVideoHeight() / mp.getVideoWidth());
            controller.setAspectRatio(ratio);
            // The same computed size is passed to resizeVideo after the aspect ratio is set.
            controller.resizeVideo(panel.getWidth(), panel.getWidth() * mp.getVideoHeight() / mp.getVideoWidth(), true);
        }
        // 非全屏及内嵌宿主时静音播放
        if (getPlayerHost() != null && !(getPlayerHost() instanceof FullscreenLayer)
                && !(getPlayerHost() instanceof EmbeddedLayer)) {
            // Both channels are set to zero; with a null host the volume is left unchanged.
            mp.setVolume(0f, 0f);
        }
    }

    protected String getUniqueName() {
        return StringDecoder.decode(new byte[]{});
    }


    /**
     * 播放中时将进度复位并停止播放
     */
    public void updateTitle() {
        PlayerController3 controller = getPlayerController();
        // Returns early without a controller or outside a playback state, so the events below
        // follow only an actual stop.
        if (controller == null || !isInPlaybackState()) return;
        stopProgressUpdate();
        // The position is zeroed before playback stops; event 19 and a named broadcast then
        // follow.
        controller.setPosition(0L, 0L);
        controller.stopPlayback();
        sendEvent(19, new Object[]{});
        broadcastEvent(StringDecoder.decode(new byte[]{}), new Object[]{});
    }
}
