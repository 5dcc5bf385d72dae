/*
 * Runs a small playback overlay with play and pause buttons, a mute indicator and a chronometer.
 * Views are bound once in onViewCreated, after which the chronometer starts. onUpdate sets the
 * play icon level on every tick, resets the chronometer base only on forced updates, and samples
 * the mute state every 10 ticks. Setters compare references and force an update only when the
 * callback or provider changes.
 */
package app.live.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class PlayerTimerPanel extends BaseOverlayView implements View.OnClickListener, Chronometer.OnChronometerTickListener {
    private MuteCallback muteCallback;
    private PlayCallback playCallback;
    private TimeProvider timeProvider;
    private ImageView playButton;
    private ImageView muteButton;
    private ViewGroup rootView;
    private boolean initialized;
    private Chronometer timer;
    private ImageView pauseButton;
    /**
     * Elapsed time in seconds last taken from timeProvider; the chronometer base is derived from
     * it.
     */
    private long baseOffset = 0;

    /**
     * Moves the base back by baseOffset seconds, so with baseOffset = 90 the chronometer shows
     * 01:30 right after the base is set.
     */
    private long getTimerBase() {
        return SystemClock.elapsedRealtime() - baseOffset * 1000L;
    }

    /**
     * Only forced calls read the provider. An unchanged time leaves the base alone, because
     * recomputing it from the later clock would move the display back to the offset.
     */
    private void updateTimer(int now, long time, boolean forced) {
        if (timeProvider == null || !forced) return;
        long newTime = timeProvider.getTime();
        if (newTime == baseOffset) return;
        baseOffset = newTime;
        timer.setBase(getTimerBase());
    }

    private void updateMuteIcon(int now, long time, boolean forced) {
        // Sampled every 10 ticks or when forced; the icon is visible only while isMuted returns
        // true.
        if (muteCallback == null || (!forced && now % 10 != 0)) return;
        boolean mayShow = muteCallback.isMuted();
        if (!mayShow) {
            muteButton.setVisibility(View.GONE);
        } else {
            muteButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        if (!initialized) {
            playButton = (ImageView) rootView.findViewById(2131299001);
            pauseButton = (ImageView) rootView.findViewById(2131299000);
            timer = (Chronometer) rootView.findViewById(R.id.timer);
            muteButton = (ImageView) rootView.findViewById(R.id.mute_button);
            muteButton.invalidate();

            // The play button scale comes from a string resource; text that is not a valid float
            // falls back to 1.0.
            float scale;
            try {
                String value = rootView.getResources().getString(2131693635);
                scale = Float.parseFloat(value);
            } catch (NumberFormatException e) {
                scale = 1.0f;
            }
            playButton.setScaleX(scale);
            playButton.setScaleY(scale);
            playButton.setOnClickListener(this);
            pauseButton.setOnClickListener(this);
            timer.setOnChronometerTickListener(this);
            muteButton.setOnClickListener(this);
            initialized = true;
        }
    }

    protected ViewGroup createView(Context context, ViewGroup container) {
        rootView = (ViewGroup) LayoutInflater
                .from(context)
                .inflate(2131428672, container, false);
        return rootView;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        bindViews();
        // The chronometer can start only after bindViews has found it.
        timer.start();
    }

    public void updateIcon(int level) {
        if (playCallback == null) return;
        // levels other than 0 and 1 are resolved from the play state
        int iconLevel = level == 0 || level == 1 ?
                level : (playCallback.isPlaying() ? 1 : 0);
        if (playButton != null) playButton.setImageLevel(iconLevel);
        if (pauseButton != null) pauseButton.setImageLevel(iconLevel);
    }

    @Override
    protected void onUpdate(int now, long time, boolean forced) {
        super.onUpdate(now, time, forced);
        // Passing -1 makes updateIcon derive the level from isPlaying, so both icons follow the
        // play state each tick.
        updateIcon(-1);
        updateTimer(now, time, forced);
        updateMuteIcon(now, time, forced);
    }

    public void setPlayCallback(PlayCallback callback) {
        boolean sameRef = playCallback == callback;
        playCallback = callback;
        if (!sameRef) updateIcon(-1);
    }

    public void setTimeProvider(TimeProvider provider) {
        boolean sameRef = timeProvider == provider;
        timeProvider = provider;
        if (!sameRef) updateTimer(-1, -1L, true);
    }

    public void setMuteCallback(MuteCallback callback) {
        boolean sameRef = muteCallback == callback;
        muteCallback = callback;
        if (!sameRef) updateMuteIcon(-1, -1L, true);
    }

    public ImageView getPlayButton() {
        return playButton;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // Each tick passes the fixed value 1000 to the provider.
        if (timeProvider != null) timeProvider.setTime(1000L);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, PlayerTimerPanel.class);
        // Play and pause share one toggle, so either button flips the same state.
        if (v == playButton || v == pauseButton) {
            playCallback.togglePlay();
        } else if (v == muteButton) {
            muteCallback.toggleMute();
        }
    }

    public interface TimeProvider {
        long getTime();
        void setTime(long time);
    }

    public interface PlayCallback {
        void togglePlay();
        boolean isPlaying();
    }

    public interface MuteCallback {
        void toggleMute();
        boolean isMuted();
    }
}
