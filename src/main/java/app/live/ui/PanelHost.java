/*
 * Holds one InfoPanel, created and attached to the given container at construction, and reports it
 * as its only panel. Index lookups return null, and the host never reports itself empty.
 */
package app.live.ui;

import android.view.ViewGroup;

public class PanelHost implements ControlViewHolder {
    private MediaItem panel;
    private ViewGroup container;

    public PanelHost(ViewGroup container) {
        this.container = container;
        this.panel = new InfoPanel();
        panel.attachTo(this.container);
    }

    @Override
    public MediaItem getPanel() {
        return panel;
    }

    @Override
    public MediaItem getPanelAt(int index) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
