/*
 * Seek bar that also calls onStopTrackingTouch after D-pad left or right presses, so a listener
 * that commits the value when a drag ends also does so for key-driven changes.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SeekBar.OnSeekBarChangeListener;

public class DpadSeekBar extends AppCompatSeekBar {
    /**
     * Copy of the listener, kept so key handling can call it directly.
     */
    private OnSeekBarChangeListener l;

    public DpadSeekBar(Context context) {
        super(context);
    }

    public DpadSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void notifyStopTrackingOnKey(int keyCode, boolean onKeyDown) {
        if (null == l || !isFocused()) return; // no listener or not focused -> ignore

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                l.onStopTrackingTouch(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base class moves the progress first, so the listener sees the new value.
        boolean result = super.onKeyDown(keyCode, event);
        notifyStopTrackingOnKey(keyCode, result);
        return result;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        l = listener;
    }
}
