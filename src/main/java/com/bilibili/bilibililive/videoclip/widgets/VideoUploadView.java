/*
 * Stacks a label over a horizontal progress bar. The label shows the failed text while failed is
 * set and the progress text otherwise, and each setter calls updateLabel so the two labels and the
 * flag can be set in any order.
 */
package com.bilibili.bilibililive.videoclip.widgets;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * An upload's progress: a bar and a label that reads the progress text, or the failure text once it failed.
 */
public class VideoUploadView extends LinearLayout {
    /**
     * The bar's scale is 0 to 100, so setProgress turns a 0–1 fraction into whole percent.
     */
    private static final int MAX = 100;
    private final TextView label;
    private final ProgressBar bar;
    /**
     * Label resource ids stay 0 until set; 0 counts as no label.
     */
    private int progressLabel;
    private int failedLabel;
    private boolean failed;

    public VideoUploadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        label = new TextView(context);
        addView(label);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(MAX);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setProgressLabel(@StringRes int resId) {
        progressLabel = resId;
        updateLabel();
    }

    public void setFailedLabel(@StringRes int resId) {
        failedLabel = resId;
        updateLabel();
    }

    /** Progress from 0 to 1. */
    public void setProgress(float progress) {
        // The clamp keeps out-of-range input on the bar: 0.456 gives round(45.6) = 46, 1.3 gives
        // 100 and -0.2 gives 0; NaN passes through both bounds and rounds to 0.
        bar.setProgress(Math.round(Math.max(0f, Math.min(1f, progress)) * MAX));
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
        updateLabel();
    }

    private void updateLabel() {
        // If the chosen id is still 0, the label keeps whatever text it showed before.
        int resId = failed ? failedLabel : progressLabel;
        if (resId != 0) {
            label.setText(resId);
        }
    }
}
