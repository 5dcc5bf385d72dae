package com.bilibili.bililive.videoliveplayer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A title's level bar: the score so far against the score of the highest level, with the score that
 * would be added shown as the secondary progress.
 */
public class LiveTitleLevelView extends ProgressBar {

    public LiveTitleLevelView(Context context) {
        this(context, null);
    }

    public LiveTitleLevelView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setLevels(long score, long[] levels) {
        long max = levels == null || levels.length == 0 ? 0 : levels[levels.length - 1];
        setMax((int) Math.max(max, score));
        setProgress((int) score);
    }

    public void setProgress(long score, long added) {
        setProgress((int) score);
        setSecondaryProgress((int) (score + added));
    }
}
