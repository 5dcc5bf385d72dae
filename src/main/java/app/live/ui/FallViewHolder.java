package app.live.ui;

import android.view.ViewGroup;

/** An item of a series module in the fall style. */
public class FallViewHolder extends ModuleItemHolder {

    public FallViewHolder(ViewGroup parent, AdapterHost adapter) {
        super(parent, adapter);
    }
}
