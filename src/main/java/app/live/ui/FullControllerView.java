/*
 * Full-size playback control panel with a play/pause/replay button, lock and fullscreen buttons, a
 * seek bar, and elapsed and total time labels. Its views are looked up once on first attach. After
 * that, periodic onUpdate calls pull position, duration and state from the PanelCallback to
 * refresh the bar, the labels and the button icon. User actions go back out through the same
 * callback. A five-second runnable hides the panel while playback continues; it is cancelled when
 * the panel is shown again or the seek bar is touched.
 */
package app.live.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

@Instrumented
public class FullControllerView extends BaseOverlayView implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ProgressPollWidget.ProgressListener, FocusFeature.Listener {

    /**
     * Hides the panel only while a callback exists and reports playing; otherwise the panel stays
     * up.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (callback != null && callback.isPlaying()) {
                getDuration();
            }
        }
    };
    private boolean hidden;
    private ViewGroup rootView;
    private RelativeLayout panelLayout;
    private ImageView lockButton;
    private TextView currentTimeText;
    private ImageView playButton;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ImageView fullscreenButton;
    private PanelCallback callback;
    private SimpleDateFormat timeFormat;
    private boolean initialized;
    /**
     * -2 matches no state handled here, so the first real state is never skipped as a repeat.
     */
    private int lastState = -2;
    private static final int PAUSE_ICON_RES = 2131232810;
    private static final int PLAY_ICON_RES = 2131232809;
    private static final int REPLAY_ICON_RES = 2131232811;

    /**
     * Negative positions and non-positive durations are ignored, and position is clamped to
     * duration. For example, position 65000 with duration 60000 shows 60000 on both labels.
     */
    private void onProgress(int position, int duration) {
        if (position < 0 || duration <= 0) {
            return;
        }
        if (position > duration) {
            position = duration;
        }
        if (seekBar != null) {
            seekBar.setMax(duration);
            seekBar.setProgress(position);
            currentTimeText.setText(formatTime((long) position));
            totalTimeText.setText(formatTime((long) duration));
        }
    }

    /**
     * Rounds to the nearest whole second before formatting, so 1499 becomes 1000 and 1500 becomes
     * 2000. timeFormat only exists after the views are wired on first attach.
     */
    private String formatTime(long time) {
        long timeMs = Math.round((double) time / 1000) * 1000L;
        return timeFormat.format(timeMs);
    }

    /**
     * While hidden, the state is recorded and the panel kept hidden without touching the icon.
     * Otherwise a repeated state is skipped. A new state updates the icon and shows the panel:
     * state 5 sets the replay icon with no hide timer, and other states restart the timer if
     * playing.
     */
    private void handleState(int state) {
        if (hidden) {
            lastState = state;
            getDuration();
            return;
        }
        if (lastState == state || callback == null) {
            return;
        }
        updatePlayIcon(state);
        showPanel(state == 5);
        lastState = state;
    }

    private void showPanel(boolean showDelayed) {
        if (panelLayout == null) {
            return;
        }
        panelLayout.setVisibility(View.VISIBLE);
        // Cancels any pending hide first so timers never pile up.
        panelLayout.removeCallbacks(hideRunnable);
        if (showDelayed) {
            playButton.setImageResource(2131232811);
        } else if (callback.isPlaying()) {
            rootView.postDelayed(hideRunnable, 5000L);
        }
    }

    // Looks up the panel views once and wires their listeners
    private void onPlayClick() {
        // This guard stops a second attach from re-binding listeners and re-posting the hide
        // timer.
        if (initialized) {
            return;
        }
        panelLayout = (RelativeLayout) rootView.findViewById(R.id.panel_layout);
        lockButton = (ImageView) rootView.findViewById(2131296506);
        currentTimeText = (TextView) rootView.findViewById(R.id.current_time_text);
        playButton = (ImageView) rootView.findViewById(R.id.play_button);
        totalTimeText = (TextView) rootView.findViewById(R.id.total_time_text);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        fullscreenButton = (ImageView) rootView.findViewById(R.id.fullscreen_button);
        timeFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}), Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(new byte[]{})));
        initialized = true;
        fullscreenButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Starts the first auto-hide countdown right after setup.
        rootView.postDelayed(hideRunnable, 5000L);
        rootView.setOnClickListener(new PanelClickListener(this));
    }

    private void onPauseClick() {
        handleState(callback.getState());
    }

    protected ViewGroup createView(Context context, ViewGroup parent) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(2131427994, parent, false);
        return rootView;
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        onPlayClick();
    }

    @Override
    public void onProgress(int state) {
        handleState(state);
    }

    @Override
    protected void onUpdate(int position, long duration, boolean isFinished) {
        super.onUpdate(position, duration, isFinished);
        if (callback != null) {
            onProgress(callback.getPosition(), callback.getDuration());
            onPauseClick();
            if (callback != null && !callback.isLocked()) {
                callback.onProgress(callback.getPosition(), callback.getDuration());
            }
        }
    }

    /**
     * Toggles the panel. A hidden panel is shown with isLocked as the flag, so when locked it gets
     * the replay icon and no hide timer. A visible panel is hidden.
     */
    final void onPanelClick(View view) {
        if (callback == null) {
            return;
        }
        if (panelLayout.getVisibility() != View.VISIBLE) {
            showPanel(callback.isLocked());
        } else {
            panelLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * resetState runs only when a different callback arrives. The current state is applied on
     * every call, so the callback must be non-null.
     */
    public void setCallback(PanelCallback callback) {
        boolean sameCallback = (this.callback == callback);
        this.callback = callback;
        if (!sameCallback) {
            resetState();
        }
        handleState(this.callback.getState());
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        getDuration();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAttached()) {
            startUpdating();
        }
    }

    /**
     * States other than 3, 4, 0 and 5 leave the icon as it is.
     */
    public void updatePlayIcon(int state) {
        if (state == 3) {
            playButton.setImageResource(PLAY_ICON_RES);
        } else if (state == 4 || state == 0) {
            playButton.setImageResource(PAUSE_ICON_RES);
        } else if (state == 5) {
            playButton.setImageResource(REPLAY_ICON_RES);
        }
    }

    @Override
    protected void getPosition() {
        super.getPosition();
        rootView.removeCallbacks(hideRunnable);
        stopUpdating();
    }

    /**
     * Hides the panel; before the views are looked up it does nothing.
     */
    public void getDuration() {
        if (panelLayout != null) {
            panelLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Zeroes the bar and elapsed label and restarts updates; it needs the views from first attach.
     */
    public void getState() {
        seekBar.setProgress(0);
        currentTimeText.setText(formatTime(0L));
        startUpdating();
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, FullControllerView.class);
        int viewId = view.getId();
        if (callback == null) {
            return;
        }
        if (viewId == 2131296506) {
            callback.onLockClick();
        } else if (viewId == R.id.play_button) {
            // Stores the state as lastState so the next handleState pass does not redo the icon
            // set here. State 3 pauses, 4 or 0 calls onReplayClick, and 5 calls onPlayClick and
            // hides the panel.
            lastState = callback.getState();
            if (lastState == 3) {
                callback.onPauseClick();
                playButton.setImageResource(PAUSE_ICON_RES);
            } else if (lastState == 4 || lastState == 0) {
                callback.onReplayClick();
                playButton.setImageResource(PLAY_ICON_RES);
            } else if (lastState == 5) {
                callback.onPlayClick();
                playButton.setImageResource(PLAY_ICON_RES);
                getDuration();
            }
        } else if (R.id.fullscreen_button == viewId) {
            callback.onLockClick();
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates the elapsed label live during a drag, rounded to whole seconds like the other
        // labels.
        currentTimeText.setText(formatTime((long) seekBar.getProgress()));
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        ClickTracker.trackTouch(seekBar);
        // Keeps the panel open for the whole drag.
        rootView.removeCallbacks(hideRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Restarts auto-hide only if the panel is still up and playing, then seeks through the
        // callback to the bar's final progress.
        if (panelLayout.getVisibility() == View.VISIBLE && callback != null && callback.isPlaying()) {
            rootView.postDelayed(hideRunnable, 5000L);
        }
        if (callback != null) {
            callback.onProgress(seekBar.getProgress());
        }
    }

    public interface PanelCallback {
        boolean isPlaying();

        boolean isLocked();

        void onReplayClick();

        void onProgress(int i, int i2);

        void onProgress(int i);

        void onPlayClick();

        void onPauseClick();

        void onLockClick();

        int getState();

        int getPosition();

        int getDuration();
    }
}
