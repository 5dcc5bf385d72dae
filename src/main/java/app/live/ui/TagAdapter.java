/*
 * Supplies tag items and their views to a flow layout. It keeps a set of selected positions and
 * notifies a single listener when the item list changes. Subclasses create each view.
 */
package app.live.ui;

import android.view.View;

import com.bilibili.bilibililive.uibase.widget.FlowLayout;

import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T> {
    private List<T> items;

    /**
     * getSelectedPositions returns this set itself, so callers change the selection by editing it.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();

    private OnDataChangedListener listener;

    public TagAdapter(List<T> items) {
        this.items = items;
    }

    public abstract View createView(FlowLayout parent, int position, T t);

    public T getItem(int position) {
        return items.get(position);
    }

    public HashSet<Integer> getSelectedPositions() {
        return this.selectedPositions;
    }

    public void setOnChangeListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataChanged();
    }

    public boolean isItemEnabled(int position, T data) {
        return false;
    }

    public int getCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }

    public void notifyDataChanged() {
        // A listener must be set before this is called, including indirectly through setItems.
        listener.onDataChanged();
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
