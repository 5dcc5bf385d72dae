/*
 * Builds the divider row in code rather than from a layout: a full-width plain View as tall as the
 * bangumi_divider_height dimension, handed to the base holder with the adapter.
 */
package app.live.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * A thin divider row between list sections.
 */
public class DividerHolder extends BaseViewHolder {
    public DividerHolder(ViewGroup parent, AdapterHost adapter) {
        super(createView(parent), adapter);
    }

    private static View createView(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getResources().getDimensionPixelSize(R.dimen.bangumi_divider_height)));
        // The leading FF alpha byte makes the grey fully opaque.
        view.setBackgroundColor(0xFFE7E7E7);
        return view;
    }
}
