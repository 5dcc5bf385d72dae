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

    public MediaItem getWidget() {
        return widget;
    }

    public MediaItem getWidgetAt(int lazy) {
        return null;
    }

    public boolean isHidden() {
        return false;
    }
}
