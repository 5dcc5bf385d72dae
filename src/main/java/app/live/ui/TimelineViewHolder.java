package app.live.ui;

import android.view.ViewGroup;

/** An item of a series module in the timeline style. */
public class TimelineViewHolder extends ModuleItemHolder {

    public TimelineViewHolder(ViewGroup parent, AdapterHost adapter) {
        super(parent, adapter);
    }
}
