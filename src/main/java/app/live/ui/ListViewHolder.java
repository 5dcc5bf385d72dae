package app.live.ui;

import android.view.ViewGroup;

/** An item of a series module in the list style. */
public class ListViewHolder extends ModuleItemHolder {

    public ListViewHolder(ViewGroup parent, AdapterHost adapter) {
        super(parent, adapter);
    }
}
