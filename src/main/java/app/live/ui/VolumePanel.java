package app.live.ui;

import android.view.ViewGroup;

/** The player's volume panel, bound to the layout that shows the volume while the viewer sets it. */
public class VolumePanel {
    private ViewGroup layout;

    public void bind(ViewGroup layout) {
        this.layout = layout;
    }
}
