/*
 * Rebuilds its cells whenever an adapter is set and whenever that adapter reports a change or an
 * invalidation.
 */
package app.live.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.BaseAdapter;
import android.widget.GridLayout;

/**
 * A grid whose cells are the views of a list adapter, laid out again whenever the adapter's data change.
 */
public class ColumnGridLayout extends GridLayout {
    private BaseAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutCells();
        }

        @Override
        public void onInvalidated() {
            layoutCells();
        }
    };

    public ColumnGridLayout(Context context) {
        super(context);
    }

    public void setAdapter(BaseAdapter adapter) {
        // The old adapter's observer is removed so that its later changes no longer rebuild this
        // grid.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        layoutCells();
    }

    private void layoutCells() {
        // Every rebuild drops all cells and asks the adapter for fresh views, passing no view to
        // reuse; a null adapter leaves the grid empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
