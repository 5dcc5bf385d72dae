/*
 * Overlay view with a progress bar, cover image, label and time text that switches between a
 * preview state and a playing state, driven by a TimeModel. setPreviewVisible shows the cover and,
 * when enabled, the label and total-time text with the bar hidden. Once the model reports playing,
 * updateIcon hides the preview and shows the bar in place of the time text. Updates start when the
 * view is shown and stop when it is hidden, and resetProgress restarts them from zero. The preview
 * methods use bound views and the model directly, so bindViews must run first.
 */
package app.live.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeDisplayWidget extends BaseOverlayView {

    private boolean initialized;
    private ImageView coverImage;
    private TextView labelText;
    private TimeModel model;
    private ProgressBar progressBar;
    private ViewGroup rootView;
    private SimpleDateFormat timeFormat;
    private TextView timeText;

    public interface TimeModel {
        int getMax();

        int getProgress();

        boolean isPlaying();

        void onCoverClick();

        void onRootClick();
    }

    /**
     * Uses the same level rule as the other overlay (-1 reads the model). While playing it also
     * switches to the playing layout; when not playing the layout is left as it was.
     */
    private void updateIcon(int i) {
        int isPlaying = 0;
        if (this.model != null) {
            if (i == -1) {
                if (this.model.isPlaying()) {
                    isPlaying = 1;
                } else {
                    isPlaying = 0;
                }
            } else {
                isPlaying = i;
            }
            if (this.coverImage != null) {
                this.coverImage.setImageLevel(isPlaying);
            }
            if (this.model != null && this.model.isPlaying()) {
                hidePreview();
                this.progressBar.setVisibility(View.VISIBLE);
                this.timeText.setVisibility(View.GONE);
            }
        }
    }

    private void updateProgress(int progress, int max) {
        // Negative progress or a non-positive max is ignored, and progress above max is clamped.
        if (progress < 0 || max <= 0) {
            return;
        }
        if (progress > max) {
            progress = max;
        }
        if (this.progressBar != null) {
            this.progressBar.setMax(max);
            this.progressBar.setProgress(progress);
        }
    }

    /**
     * Rounds milliseconds to the nearest whole second before formatting with the pattern and zone
     * set in bindViews, e.g. 61499 becomes 61000 and 61500 becomes 62000.
     */
    private String formatTime(long time) {
        return this.timeFormat.format(Long.valueOf(Math.round(((double) time) / 1000.0d) * 1000));
    }

    private void bindViews() {
        // Runs once; the date format is created here, so formatTime must not be called before
        // initialization.
        if (!this.initialized) {
            this.coverImage = (ImageView) this.rootView.findViewById(2131299909);
            this.labelText = (TextView) this.rootView.findViewById(2131299910);
            this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress_bar);
            this.timeText = (TextView) this.rootView.findViewById(2131300340);
            this.timeFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}));
            this.timeFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(new byte[]{})));
            this.initialized = true;
            this.coverImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, TimeDisplayWidget.class);
                    if (TimeDisplayWidget.this.model != null) {
                        TimeDisplayWidget.this.model.onCoverClick();
                    }
                }
            });
            this.rootView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, TimeDisplayWidget.class);
                    if (TimeDisplayWidget.this.model != null) {
                        TimeDisplayWidget.this.model.onRootClick();
                    }
                }
            });
        }
    }

    protected ViewGroup createView(Context context, ViewGroup parent) {
        this.rootView = (ViewGroup) LayoutInflater.from(context).inflate(2131427992, parent, false);
        return this.rootView;
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        bindViews();
    }

    @Override
    protected void onUpdate(int tag, long now, boolean fromUser) {
        super.onUpdate(tag, now, fromUser);
        if (this.model != null) {
            updateProgress(this.model.getProgress(), this.model.getMax());
            updateIcon(-1);
        }
    }

    public void setModel(TimeModel timeModel) {
        // An update is requested only when a different model instance is passed.
        boolean progressChanged = this.model == timeModel;
        this.model = timeModel;
        if (!progressChanged) {
            requestUpdate();
        }
    }

    public void setPreviewVisible(boolean enable) {
        // Background and cover are set on every call. With enable false the label, bar and time
        // text keep their current state, and with enable true the model must be set.
        this.rootView.setBackgroundResource(2131235119);
        this.coverImage.setVisibility(View.VISIBLE);
        if (enable) {
            this.coverImage.setImageResource(2131232811);
            this.labelText.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            // The hidden bar is filled to max, and the time text shows the total length.
            this.progressBar.setProgress(this.model.getMax());
            this.timeText.setVisibility(View.VISIBLE);
            this.timeText.setText(formatTime((long) this.model.getMax()));
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Updates start only if the view is actually showing after the base class handled the
        // show.
        if (isShowing()) {
            startUpdates();
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        stopUpdates();
    }

    public void hidePreview() {
        // Resource 0 clears the background set by setPreviewVisible.
        this.rootView.setBackgroundResource(0);
        this.coverImage.setVisibility(View.GONE);
        this.labelText.setVisibility(View.GONE);
    }

    public void resetProgress() {
        // The bar is shown at zero and updates are restarted, with the time text hidden.
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(0);
        startUpdates();
        this.timeText.setVisibility(View.GONE);
    }
}
