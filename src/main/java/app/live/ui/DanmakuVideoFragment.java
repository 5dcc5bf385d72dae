/*
 * Drives a PlayerController3 through the fragment lifecycle and bus events. It attaches the
 * controller to the host's video container, loads or resumes the video, pauses on completion or in
 * the background, and redoes the layout when the screen mode changes. The flags started, playing
 * and pendingPlay are shared state that picks the path tryStartPlayback, resumePlayback and
 * onForeground take. Deferred starts go through refreshTask, and onCreate must run first because
 * it fills container and screenWidth.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.ViewGroup;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.core.danmaku.IDanmakuPlayer;

public abstract class DanmakuVideoFragment extends BaseVideoFragment {

    /**
     * Lets the resume message restart playback only after a pause reported by message.
     */
    protected boolean mPausedByEvent;

    /**
     * Written only from the listener registered in bindDanmakuCallback.
     */
    int danmakuState;

    protected ViewGroup container;

    /**
     * Holds 1 until onCreate reads the display width in pixels.
     */
    private int screenWidth = 1;

    protected PlayerController3 controller;

    /**
     * started means start() ran and a resume is still owed. playing means a video was loaded or
     * resumed. pendingPlay is set by an event and lets tryStartPlayback resume an existing video
     * instead of loading anew.
     */
    private boolean fullScreen, started, playing, pendingPlay;

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {

            // A controller video whose cid differs from the params' mCid forces a reload. For
            // example, cid 5 against mCid 7 calls restartPlayer. Otherwise playback starts or
            // resumes and the listener is registered again.
            if (DanmakuVideoFragment.this.controller != null && DanmakuVideoFragment.this
                    .getVideoItem() != null && (DanmakuVideoFragment.this.getVideoItem
                    ().cid != DanmakuVideoFragment.this.getParams().c.g().mCid)) {
                DanmakuVideoFragment.this.restartPlayer();
            } else {
                DanmakuVideoFragment.this.tryStartPlayback();
                DanmakuVideoFragment.this.bindDanmakuCallback();
            }
        }
    };

    private void bindDanmakuCallback() {

        // If the controller, its media context or the danmaku player is null, no listener is
        // registered.
        if (getPlayerController() != null && getPlayerController().getMediaContext() != null) {
            IDanmakuPlayer danmakuPlayer = getPlayerController().getMediaContext().getDanmakuPlayer();
            if (danmakuPlayer != null) {
                danmakuPlayer.a(new DanmakuStateListener() {
                    @Override
                    public void onDanmakuStateChanged(int i) {
                        danmakuState = i;
                    }
                });
            }
        }
    }

    public void pause() {
        pausePlayback();
    }

    private void onDanmakuClear() {

    }

    @CallSuper
    protected void setupPlayer() {
        // Without a controller, or params with c set, it returns with playing unchanged.
        if (controller == null) {
            return;
        }

        PlayerParams params = getParams();
        if (params == null || params.c == null) {
            return;
        }

        // Attach, size for the current screen mode, then load the params' mCid. playing turns true
        // only after the load, so resumePlayback later plays rather than running setup again.
        controller.attach(container, true, screenWidth);
        controller.updateLayout(fullScreen, screenWidth);
        controller.load(params.c.g().mCid);
        playing = true;
    }

    @Override
    protected void resetPrepared() {
        // onPrepared sets the flag again.
        prepared = false;
        super.resetPrepared();
    }

    protected boolean prepared;

    @Override
    public void handleMessage(int what, Object... args) {
        // the first message marks a pause; the second resumes playback if that pause happened
        if (what == 1120662) {
            mPausedByEvent = true;
        } else if (what == 1120668) {
            if (mPausedByEvent) {
                PlayerSession session = getSession();
                // Resumes only if the entry has not ended and the user did not pause. The flag is
                // then cleared either way, so one pause allows at most one resume.
                if (session != null && session.entry != null &&
                        !session.entry.state.isEnded() && controller != null && !controller.isPausedByUser()) {
                    controller.resumePlaying();
                }
            }
            mPausedByEvent = false;
        }

        super.handleMessage(what, args);
    }

    protected final void postRefreshDelayed(long delay) {
        // Removing first keeps at most one refresh pending, and a new call restarts the delay.
        removeCallbacks(refreshTask);
        postDelayed(refreshTask, delay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getHostFragment must be non-null here. Until container is set, tryStartPlayback does
        // nothing.
        container = getHostFragment().getVideoContainer();

        updateScreenWidth();
    }

    @Override
    public void onInitEvents() {
        super.onInitEvents();
        bindEvents(this, StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onRelease() {
        playing = false;
        if (controller != null) {
            // Detaches with width 0. playing is cleared, so a later start runs setup again.
            controller.attach(null, true, 0);
        }
        super.onRelease();
    }

    public final void pausePlayback() {
        if (controller != null) {
            controller.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // start() is called once, and started stays true until onVisible or onForeground calls
        // resume().
        if (controller != null && !started) {
            controller.start();
            started = true;
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // A pending started flag takes priority. Otherwise it resumes only when the controller
        // reports it needs to.
        if (isActive()) {
            controller = getPlayerController();
            if (controller != null && started) {
                controller.resume();
                started = false;
            } else if (controller != null && controller.needsResume()) {
                resumePlayback();
            }
        }
    }


    @SuppressWarnings("WeakerAccess")
    @CallSuper
    public void resumePlayback() {

        // When playing, it plays only if the controller is prepared and idle. Otherwise it posts
        // refreshTask with no delay.
        if (playing && controller != null) {
            if (controller.isPrepared() && !controller.isPlaying()) {
                controller.play();
            }
        } else {
            postRefreshDelayed(0);
        }
    }

    protected final void updateScreenWidth() {
        // Read again on each screen-mode change, so updateLayout gets the width at that moment.
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        pausePlayback();
        super.onCompletion(mp);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onEvent(String what, Object... args) {
        super.onEvent(what, args);

        // The first two branches turn fullScreen on or off, read the width again and redo the
        // layout. The others set the title, resume, go to the foreground or pause, clear playing,
        // or store pendingPlay.
        if (what.equals(StringDecoder.decode(new byte[]{}))) {
            fullScreen = true;
            updateScreenWidth();
            if (controller != null) {
                controller.updateLayout(fullScreen, screenWidth);
            }
        } else if (what.equals(StringDecoder.decode(new byte[]{}))) {
            fullScreen = false;
            updateScreenWidth();
            if (controller != null) {
                controller.updateLayout(fullScreen, screenWidth);
            }
        } else if (what.equals(StringDecoder.decode(new byte[]{}))) {
            // If the first argument is missing or of the wrong type, the event is ignored.
            if (args != null && args.length >= 1 && args[0] instanceof CharSequence) {
                CharSequence title = (CharSequence) args[0];
                setTitle(title);
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(what)) {
            onDanmakuClear();
        } else if (StringDecoder.decode(new byte[]{}).equals(what)) {
            resumePlayback();
        } else if (StringDecoder.decode(new byte[]{}).equals(what)) {
            if (args != null && args.length >= 1 && args[0] instanceof Boolean) {
                boolean isFore = (Boolean) args[0];
                if (isFore) {
                    onForeground();
                } else {
                    pause();
                }
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(what)) {
            playing = false;
        } else if (StringDecoder.decode(new byte[]{}).equals(what)) {
            // A missing or non-Boolean argument sets pendingPlay to false instead of keeping the
            // old value.
            boolean pendingPlay = false;
            if (args != null && args.length > 0 && args[0] instanceof Boolean) {
                pendingPlay = (Boolean) args[0];
            }

            this.pendingPlay = pendingPlay;

        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);

        prepared = true;
    }

    protected VideoEntry getVideoItem() {
        PlayerController3 controller = getPlayerController();
        if (controller != null) {
            return controller.getVideo();
        }
        return null;
    }

    @CallSuper
    protected void tryStartPlayback() {
        controller = getPlayerController();

        // Before onCreate sets container, nothing happens.
        if (getActivity() == null || container == null || controller == null) {
            return;
        }
        // If already playing, it resumes. If a play is pending and a video exists, it attaches
        // again and resumes without a reload. Otherwise setupPlayer loads from the params.
        if (playing) {
            resumePlayback();
        } else if (pendingPlay && getVideoItem() != null) {
            controller.attach(container, true, screenWidth);
            controller.updateLayout(fullScreen, screenWidth);
            controller.resume();
            playing = true;
        } else {
            controller.updateLayout(fullScreen, screenWidth);
            setupPlayer();
        }
    }

    @CallSuper
    protected void restartPlayer() {
        if (controller != null) {
            // After the reset, setupPlayer loads the params' current mCid.
            controller.reset();
            setupPlayer();
        }
    }

    public void onForeground() {
        controller = getPlayerController();
        // A start still awaiting a resume is resumed once. Otherwise resumePlayback plays or
        // schedules a refresh.
        if (started) {
            if (controller != null) {
                controller.resume();
                started = false;
            }
        } else {
            resumePlayback();
        }
    }
}
