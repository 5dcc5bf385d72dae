package app.live.ui;

import android.view.View;
import android.view.ViewGroup;

/** The player's buffering panel: a container of its layout, shown while the player buffers. */
public class ControlPanel {
    protected ViewGroup view;

    public void attach(ViewGroup view) {
        this.view = view;
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
