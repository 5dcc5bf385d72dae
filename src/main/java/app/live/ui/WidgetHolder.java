/*
 * Holds one PlayerControlWidget as its only panel, creating it and attaching it to the given
 * container in the constructor.
 */
package app.live.ui;

import android.view.ViewGroup;

public class WidgetHolder implements ControlViewHolder {
    private MediaItem widget;

    private ViewGroup container;

    public WidgetHolder(ViewGroup container) {
        this.container = container;

        widget = new PlayerControlWidget();
        widget.attachTo(this.container);
    }

    @Override
    public MediaItem getPanel() {
        return widget;
    }

    @Override
    public MediaItem getPanelAt(int lazy) {
        // Always null whatever the index, so only getPanel exposes the widget.
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
