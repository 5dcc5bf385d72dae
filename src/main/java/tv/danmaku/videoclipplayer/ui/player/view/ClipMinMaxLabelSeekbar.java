package tv.danmaku.videoclipplayer.ui.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar between a label for its lowest and one for its highest value. Its position is a percentage from 0 to 1;
 * the steps of a min offset lie below 0 and read as a negative percentage (a setting's "off" or "no limit").
 */
public class ClipMinMaxLabelSeekbar extends LinearLayout {
    private static final int STEPS = 100;
    private final TextView minLabel;
    private final TextView maxLabel;
    private final SeekBar seekBar;
    private int minOffset;

    public ClipMinMaxLabelSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        minLabel = new TextView(context);
        maxLabel = new TextView(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(STEPS);
        addView(minLabel);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(maxLabel);
    }

    /** Adds this many steps below 0. */
    public void setMinOffset(int offset) {
        minOffset = offset;
        seekBar.setMax(STEPS + offset);
    }

    public float getPercentage() {
        return (seekBar.getProgress() - minOffset) / (float) STEPS;
    }

    /** Moves to this percentage; a negative one to the lowest step. */
    public void setProgress(float percentage) {
        seekBar.setProgress(percentage < 0 ? 0 : Math.round(percentage * STEPS) + minOffset);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setMinMaxLabelText(String min, String max) {
        minLabel.setText(min);
        maxLabel.setText(max);
    }

    public void setMinLableText(String min) {
        minLabel.setText(min);
    }

    public void setMaxLabelTextGravity(int gravity) {
        maxLabel.setGravity(gravity);
    }

    public void setSeekbarVisibility(int visibility) {
        seekBar.setVisibility(visibility);
    }
}
