/*
 * Shows a horizontal RecyclerView row of items where a tap selects an item and a second tap on
 * that same item uses it. Subclasses supply each item's label and what happens on select and on
 * use. The inner adapter reads items and selected on every bind, so each change to either calls
 * notifyDataSetChanged.
 */
package com.bilibili.bililive.videoliveplayer.ui.live.room.gift;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A gift panel's row of items (an empty slot is null): a tap selects an item, a tap on the selected one asks to use it.
 */
public abstract class HorizontalItemSelector<T> extends RecyclerView {
    /**
     * The list the adapter reads; a null entry is an empty slot, shown with a blank label and no
     * click listener.
     */
    protected final List<T> items = new ArrayList<>();
    private T selected;

    public HorizontalItemSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new RowAdapter());
    }

    protected abstract CharSequence label(T item);

    protected abstract void onSelect(T item);

    protected abstract void onUse(T item);

    /**
     * When handed items itself the copy is skipped, since clearing first would empty both lists,
     * and the row is only redrawn. A null list leaves the row empty.
     */
    protected void replaceItems(List<? extends T> list) {
        if (list != items) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    protected void select(T item) {
        selected = item;
        getAdapter().notifyDataSetChanged();
    }

    public void clearSelection() {
        select(null);
    }

    /**
     * Compared by identity, so an equal but different object counts as a new pick. The new item is
     * selected before onSelect runs, so the subclass already sees the new highlight.
     */
    void onItemClick(T item) {
        if (item == selected) {
            onUse(item);
            return;
        }
        select(item);
        onSelect(item);
    }

    private class RowAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final T item = items.get(position);
            TextView view = (TextView) holder.itemView;
            view.setText(item == null ? "" : label(item));
            view.setSelected(item != null && item == selected);
            // A null slot gets a null listener, so a recycled view that once held an item drops
            // its old click.
            view.setOnClickListener(item == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
