package app.live.ui;

import android.view.View;
import android.view.ViewGroup;

/** The player's top bar: a container of its layout, shown or hidden, its controls enabled or not. */
public class TopPanel extends ControlPanel {

    public void enable() {
        setEnabled(view, true);
    }

    public void disable() {
        setEnabled(view, false);
    }

    private static void setEnabled(View v, boolean enabled) {
        if (v == null) {
            return;
        }
        v.setEnabled(enabled);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
