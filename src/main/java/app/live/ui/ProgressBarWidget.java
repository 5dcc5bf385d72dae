/*
 * Overlay view that shows a progress bar, a title line and play and next buttons, all fed by a
 * ProgressModel the caller sets. createView inflates the layout, onInitialize binds the views once
 * and wires the buttons to the model, and each onUpdate pulls progress, max, title and playing
 * state from the model. While the model is null nothing is drawn and clicks are ignored.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class ProgressBarWidget extends BaseOverlayView {

    private boolean initialized;
    private ProgressModel model;
    private ImageView nextButton;
    private ImageView playButton;
    private ProgressBar progressBar;
    private ViewGroup rootView;
    private TextView subtitleText;

    /**
     * Progress and max share one unit; the bar only updates while max is positive.
     */
    public interface ProgressModel {
        int getMax();

        int getProgress();

        String getTitle();

        boolean isPlaying();

        void onNextClick();

        void onPlayClick();
    }

    /**
     * -1 means read the state from the model, giving image level 1 when playing and 0 otherwise;
     * any other value is used directly as the level.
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
            if (this.playButton != null) {
                this.playButton.setImageLevel(isPlaying);
            }
        }
    }

    private void updateProgress(int progress, int max) {
        // Negative progress or a non-positive max leaves the bar untouched, and progress above max
        // is clamped, e.g. 150 of 100 shows as 100 of 100.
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
     * Guarded by initialized so a repeated onInitialize does not rebind; createView must have run
     * first because rootView is used.
     */
    private void bindViews() {
        if (!this.initialized) {
            this.nextButton = (ImageView) this.rootView.findViewById(2131297443);
            this.progressBar = (ProgressBar) this.rootView.findViewById(2131299107);
            this.subtitleText = (TextView) this.rootView.findViewById(2131300240);
            this.playButton = (ImageView) this.rootView.findViewById(2131298971);
            this.initialized = true;
            this.playButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each click is reported to the click and crash trackers before being
                    // forwarded to the model.
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ProgressBarWidget.class);
                    if (ProgressBarWidget.this.model != null) {
                        ProgressBarWidget.this.model.onPlayClick();
                    }
                }
            });
            this.nextButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ProgressBarWidget.class);
                    if (ProgressBarWidget.this.model != null) {
                        ProgressBarWidget.this.model.onNextClick();
                    }
                }
            });
        }
    }

    private void updateSubtitle() {
        if (this.model != null) {
            CharSequence title = this.model.getTitle();
            if (title != null) {
                // Text is set only when it differs from what is shown; a null title leaves the
                // current text in place.
                if (!TextUtils.equals(title.toString(), this.subtitleText.getText().toString())) {
                    this.subtitleText.setText(title);
                }
            }
        }
    }

    protected ViewGroup createView(Context context, ViewGroup parent) {
        this.rootView = (ViewGroup) LayoutInflater.from(context).inflate(2131427991, parent, false);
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
            updateSubtitle();
            updateIcon(-1);
        }
    }

    public void setModel(ProgressModel progressModel) {
        // An update is requested only when a different model instance is passed; passing the
        // current model again does nothing.
        boolean progressChanged = this.model == progressModel;
        this.model = progressModel;
        if (!progressChanged) {
            requestUpdate();
        }
    }
}
