package app.live.ui;

import android.view.ViewGroup;

/** The player's brightness panel, bound to the layout that shows the brightness while the viewer sets it. */
public class BrightnessPanel {
    private ViewGroup layout;

    public void bind(ViewGroup layout) {
        this.layout = layout;
    }
}
