/*
 * Compact playback panel with a play/replay icon, a time label and an optional lock control. Like
 * the full panel, it wires its views on first attach and is driven by periodic onUpdate calls that
 * read position, duration and state from a ControlCallback. Here position and duration are only
 * forwarded to the callback, not drawn. Each new state decides whether the panel shows the replay
 * icon, shows the pause icon, or hides. wasCompleted, set in setCallback and cleared in
 * onToggleClick, governs whether live content hides the replay panel again at once.
 */
package app.live.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class MiniControllerView extends BaseOverlayView implements ProgressPollWidget.ProgressListener, FocusFeature.Listener {
    private ViewGroup container;
    private ImageView playIcon;
    private RelativeLayout panelLayout;
    private RelativeLayout lockLayout;
    private TextView timeText;
    private ControlCallback callback;
    private SimpleDateFormat timeFormat;
    private boolean hidden;
    private boolean wasCompleted;
    private int lastState = -2;
    private boolean lockEnabled;
    private boolean initialized;

    public MiniControllerView(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    /**
     * Negative positions and non-positive durations are dropped and position is clamped to
     * duration. Nothing is forwarded while the callback reports busy.
     */
    private void onProgress(int position, int duration) {
        if (position < 0 || duration <= 0) {
            return;
        }
        if (position > duration) {
            position = duration;
        }
        if (callback == null || callback.isBusy()) {
            return;
        }
        callback.onProgress(position, duration);
    }

    /**
     * While hidden, the state is recorded and the panel hidden. Otherwise a new state picks the
     * view: 5 shows the replay icon, -1 or 4 show the pause icon without the time label, and 3, 2
     * or 1 hide the panel. Any other state changes nothing on screen but is still recorded.
     */
    private void handleState(int state) {
        if (hidden) {
            lastState = state;
            onPlayRequested();
            return;
        }
        if (lastState == state) {
            return;
        }
        if (state == 5) {
            showPanel(true);
        } else if (state == -1 || state == 4) {
            onNextRequested();
        } else if (state == 3 || state == 2 || state == 1) {
            onPlayRequested();
        }
        lastState = state;
    }

    private void showPanel(boolean showIcon) {
        if (panelLayout == null) {
            return;
        }
        panelLayout.setVisibility(View.VISIBLE);
        if (showIcon) {
            playIcon.setImageResource(2131232811);
            timeText.setVisibility(View.VISIBLE);
            // For live content the panel is hidden again at once unless wasCompleted is set. The
            // replay icon therefore stays visible only for non-live content or when wasCompleted
            // is true.
            if (!wasCompleted && callback != null && callback.isLive()) {
                onPlayRequested();
            }
        }
    }

    // Looks up the panel views once and wires their click listeners
    private void onPauseRequested() {
        if (initialized) {
            return;
        }
        panelLayout = (RelativeLayout) container.findViewById(R.id.panel_layout);
        playIcon = (ImageView) container.findViewById(2131299909);
        timeText = (TextView) container.findViewById(R.id.time_text);
        lockLayout = (RelativeLayout) container.findViewById(2131297443);
        timeFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}), Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(new byte[]{})));
        initialized = true;
        playIcon.setOnClickListener(new ToggleClickListener(this));
        // The constructor flag decides whether the lock control is shown or taken out of layout,
        // but its click listener is set either way.
        if (lockEnabled) {
            lockLayout.setVisibility(View.VISIBLE);
        } else {
            lockLayout.setVisibility(View.GONE);
        }
        lockLayout.setOnClickListener(new NextClickListener(this));
        container.setOnClickListener(new PlayClickListener(this));
    }

    /**
     * Requires the views from first attach; before that the fields are null.
     */
    private void onNextRequested() {
        timeText.setVisibility(View.GONE);
        panelLayout.setVisibility(View.VISIBLE);
        playIcon.setImageResource(2131232810);
        panelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Needs a non-null callback; it applies whatever state the callback reports now.
     */
    private void isFinished() {
        handleState(callback.getState());
    }

    protected ViewGroup createView(Context context, ViewGroup parent) {
        container = (ViewGroup) LayoutInflater.from(context).inflate(2131427993, parent, false);
        return container;
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        onPauseRequested();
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
            isFinished();
        }
    }

    /**
     * A root tap only asks for a retry, and only when the callback reports finished.
     */
    final void onReplayClick(View view) {
        if (callback != null) {
            if (callback.isFinished()) {
                callback.onRetryRequested();
            }
        }
    }

    public void onRetryRequested() {
        startUpdating();
    }

    public void onPlayRequested() {
        if (panelLayout != null) {
            panelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Updates restart on every call. A new callback resets state and hides the panel without
     * applying its state. The same callback marks wasCompleted when busy and then applies the
     * current state, which handleState skips if unchanged.
     */
    public void setCallback(ControlCallback callback) {
        boolean sameCallback = (this.callback == callback);
        this.callback = callback;
        startUpdating();
        if (!sameCallback) {
            resetState();
            onPlayRequested();
        } else {
            if (this.callback.isBusy()) {
                wasCompleted = true;
            }
            handleState(this.callback.getState());
        }
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        onPlayRequested();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAttached()) {
            startUpdating();
        }
    }

    final void onNextClick(View view) {
        if (callback != null) {
            callback.onNextRequested();
        }
    }

    @Override
    protected void getPosition() {
        super.getPosition();
        stopUpdating();
    }

    /**
     * While busy, this asks to play and clears wasCompleted so live content is hidden again at
     * once. Otherwise it asks to pause.
     */
    final void onToggleClick(View view) {
        if (callback == null) {
            return;
        }
        if (callback.isBusy()) {
            callback.onPlayRequested();
            wasCompleted = false;
        } else {
            callback.onPauseRequested();
        }
    }

    public interface ControlCallback {
        int getState();

        int getPosition();

        int getDuration();

        boolean isLive();

        void onNextRequested();

        void onPauseRequested();

        void onPlayRequested();

        void onRetryRequested();

        void onProgress(int i, int i2);

        boolean isFinished();

        boolean isBusy();
    }
}
