/*
 * Each rebuild clears the views and adds one padded TextView per adapter item, tagged with that
 * item, then reapplies the stored selection. A tap selects that position and tells the listener.
 * An adapter calls rebuild on its view when its list is replaced, and a null list becomes an empty
 * one. Calling setTags before any adapter is set wraps the list in a string adapter.
 */
package tv.danmaku.bili.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's widget library: tags laid out in rows that wrap, one text per tag;
 * a tap on a tag selects it and tells the listener.
 */
public class TagsView extends FlowLayout {
    public interface OnTagSelectedListener {
        void onTagSelected(TagsView view, int position);
    }

    public interface OnCollapseClickListener extends View.OnClickListener {
    }

    public interface ClickListener extends View.OnClickListener {
    }

    /** The tags shown, each one's text taken from getTagText. */
    public static class TagsAdapter<T> {
        private List<T> items;
        TagsView view;

        public TagsAdapter(List<T> items) {
            this.items = items == null ? new ArrayList<T>() : items;
        }

        public CharSequence getTagText(T item) {
            return getText(item);
        }

        public CharSequence getText(T item) {
            return String.valueOf(item);
        }

        public int getCount() {
            return items.size();
        }

        public T getItem(int position) {
            return items.get(position);
        }

        public void setTags(List<T> items) {
            this.items = items == null ? new ArrayList<T>() : items;
            if (view != null) {
                view.rebuild();
            }
        }

        public void setItems(List<T> items) {
            setTags(items);
        }
    }

    public static class TagAdapter<T> extends TagsAdapter<T> {
        public TagAdapter(List<T> items) {
            super(items);
        }
    }

    public static class SimpleTagsAdapter extends TagsAdapter<String> {
        public SimpleTagsAdapter(List<String> tags) {
            super(tags);
        }
    }

    private TagsAdapter adapter;
    private OnTagSelectedListener tagSelectedListener;
    private OnCollapseClickListener collapseClickListener;
    private Drawable collapseIcon;
    private int selectedPosition = -1;

    public TagsView(Context context) {
        super(context);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagsAdapter(TagsAdapter adapter) {
        this.adapter = adapter;
        adapter.view = this;
        rebuild();
    }

    /** Shows these tags: through the adapter set before, else as plain texts. */
    @SuppressWarnings("unchecked")
    public void setTags(List<?> tags) {
        if (adapter != null) {
            adapter.setTags((List) tags);
        } else {
            setTagsAdapter(new SimpleTagsAdapter((List<String>) tags));
        }
    }

    public void setOnTagSelectedListener(OnTagSelectedListener listener) {
        this.tagSelectedListener = listener;
    }

    public void setOnCollapseClickListener(OnCollapseClickListener listener) {
        this.collapseClickListener = listener;
    }

    public Drawable getCollapseIcon() {
        return collapseIcon;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tag = new TextView(getContext());
            tag.setText(adapter.getTagText(adapter.getItem(i)));
            tag.setPadding(pad, pad / 2, pad, pad / 2);
            tag.setTag(adapter.getItem(i));
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPosition(position);
                    if (tagSelectedListener != null) {
                        tagSelectedListener.onTagSelected(TagsView.this, position);
                    }
                }
            });
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setSelectedPosition(selectedPosition);
    }
}
