package app.live.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * The control views of a player, found by id in the player's views (its ComponentHost). Subclasses name the
 * containers of their layout; the base has none.
 */
public class ViewLayer implements ComponentHost {
    protected final ComponentHost host;

    public ViewLayer(ComponentHost host) {
        this.host = host;
    }

    public View findView(int id) {
        return host.findViewById(id);
    }

    @Override
    public ViewGroup resolveGroup(ViewGroup parent) {
        return host.resolveGroup(parent);
    }

    @Override
    public View findViewById(int id) {
        return host.findViewById(id);
    }

    /** The top bar; none unless the layout has one. */
    public TopPanel getTopPanel() {
        return null;
    }

    /** The buffering panel; none unless the layout has one. */
    public ControlPanel getControlPanel() {
        return null;
    }

    public ViewGroup getBottomLayer() {
        return null;
    }

    /** The view that takes the player's gestures. */
    public View getGestureView() {
        return null;
    }
}
