/*
 * A seek bar whose thumb stops only on whole sections, counted from 0, so progress and section
 * index are the same number. An Adapter sets how many sections there are and names each one for
 * the bar's content description. A listener hears the index only when the user moves the thumb.
 * setSelectedSection moves it from code without telling the listener.
 */
package com.bilibili.column.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that stops on a few sections; its adapter names them and a listener hears the chosen one.
 */
public class SectionedSeekBar extends AppCompatSeekBar {
    /**
     * With no adapter set, the bar has these three sections: max 2 and progress 0, 1 or 2. It is
     * also the Adapter's default count.
     */
    private static final int DEFAULT_SECTION_COUNT = 3;

    public abstract static class Adapter {
        public int getSectionCount() {
            return DEFAULT_SECTION_COUNT;
        }

        public abstract String getSectionLabel(int index);
    }

    public interface OnSectionChangedListener {
        void onSectionChanged(int index);
    }

    private Adapter adapter;
    private OnSectionChangedListener listener;

    public SectionedSeekBar(Context context) {
        this(context, null);
    }

    public SectionedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Progress counts sections from 0, so the max is one less than the count. With 3 sections,
        // max is 2.
        setMax(DEFAULT_SECTION_COUNT - 1);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser test keeps changes made by setProgress, such as those from
                // setSelectedSection or setMax, from reaching the listener. Only the user's drags
                // and taps report a section.
                if (fromUser && listener != null) {
                    listener.onSectionChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Math.max keeps the max at 0 or above when the adapter reports no sections. A count of 0
        // would otherwise give a max of -1.
        setMax(Math.max(0, adapter.getSectionCount() - 1));
        // The label is read after setMax, because the bar clamps progress to the new max. For
        // example, progress 2 with a new count of 2 becomes 1, so label 1 is asked for.
        setContentDescription(adapter.getSectionLabel(getProgress()));
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setSelectedSection(int index) {
        // The listener stays silent here. The label is looked up with the index as passed.
        setProgress(index);
        if (adapter != null) {
            setContentDescription(adapter.getSectionLabel(index));
        }
    }

    public int getSelectedSection() {
        return getProgress();
    }

    public void setOnSectionChangedListener(OnSectionChangedListener listener) {
        this.listener = listener;
    }
}
