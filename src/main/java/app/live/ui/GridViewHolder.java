package app.live.ui;

import android.view.ViewGroup;

/** An item of a series module in the grid style. */
public class GridViewHolder extends ModuleItemHolder {

    public GridViewHolder(ViewGroup parent, AdapterHost adapter) {
        super(parent, adapter);
    }
}
