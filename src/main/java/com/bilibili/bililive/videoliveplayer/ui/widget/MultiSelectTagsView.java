/*
 * Rebuilds its children from a TagsAdapter: one padded TextView per item, titled, coloured by the
 * hot flag and marked selected as the adapter says. A tap passes the item and the view's selected
 * flag to the listener; setTagsAdapter is the only place here that sets that flag.
 */
package com.bilibili.bililive.videoliveplayer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import tv.danmaku.bili.widget.FlowLayout;

/** Tags in a flow, each one selectable; a tap tells the listener the tag and whether it was selected. */
public class MultiSelectTagsView extends FlowLayout {
    private OnTagSelectedListener listener;

    public MultiSelectTagsView(Context context) {
        super(context);
    }

    public MultiSelectTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagSelectedListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    public <T> void setTagsAdapter(final TagsAdapter<T> adapter) {
        // Old tag views are dropped, so each call replaces the whole set.
        removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (final T tag : adapter.tags) {
            TextView view = new TextView(getContext());
            view.setText(adapter.getTitle(tag));
            view.setPadding(pad, pad, pad, pad);
            // Hot items get a highlight text colour, the rest dark grey.
            view.setTextColor(adapter.isHot(tag) ? Color.rgb(0xFB, 0x72, 0x99) : Color.DKGRAY);
            view.setBackgroundResource(app.live.ui.R.drawable.live_label_tag_bg);
            view.setSelected(adapter.isSelected(tag));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // v.isSelected() is the flag as the adapter set it, unless something else
                        // changed the view since.
                        listener.onTagSelected(v, tag, v.isSelected());
                    }
                }
            });
            addView(view);
        }
    }

    public abstract static class TagsAdapter<T> {
        /**
         * The caller's list, kept by reference, so changes to it show at the next setTagsAdapter
         * call.
         */
        final List<T> tags;

        public TagsAdapter(List<T> tags) {
            this.tags = tags;
        }

        public abstract CharSequence getTitle(T tag);

        public abstract boolean isHot(T tag);

        public abstract boolean isSelected(T tag);
    }

    public interface OnTagSelectedListener {
        /**
         * The tag arrives as Object because the listener is not generic.
         */
        void onTagSelected(View view, Object tag, boolean selected);
    }
}
