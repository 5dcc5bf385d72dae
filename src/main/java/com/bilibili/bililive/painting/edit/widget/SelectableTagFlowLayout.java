/*
 * Shows recommended tags as text chips and tracks one selected tag in a single field. Tapping a
 * chip toggles it through toggle, which updates the field, restyles every chip in refresh, and
 * then calls the listener. The tags list lines up index-by-index with the child chips.
 * setSelected(String) picks a tag by name without calling the listener.
 */
package com.bilibili.bililive.painting.edit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.painting.api.entity.PaintingPublishTag;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.FlowLayout;

/** Recommended tags, one chip each: a tap selects a tag (only one when single-select) or unselects it. */
public class SelectableTagFlowLayout extends FlowLayout {
    /**
     * Entry i is the tag of child chip i. refresh depends on this order.
     */
    private final List<PaintingPublishTag> tags = new ArrayList<>();
    /**
     * Only one tag is held in selected either way. This flag decides only whether the previously
     * selected tag is reported as unselected when another chip is tapped.
     */
    private boolean singleSelect;
    private PaintingPublishTag selected;
    private OnTagSelectedListener listener;

    public SelectableTagFlowLayout(Context context) {
        super(context);
    }

    public SelectableTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagSelectedListener {
        void onTagSelected(PaintingPublishTag tag);

        void onTagUnselected(PaintingPublishTag tag);
    }

    public void setTagSelectedListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void addTags(List<PaintingPublishTag> list) {
        for (final PaintingPublishTag tag : list) {
            tags.add(tag);
            TextView chip = new TextView(getContext());
            chip.setText(tag.getTagName());
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(tag);
                }
            });
            addView(chip);
        }
    }

    private void toggle(PaintingPublishTag tag) {
        // The tags are compared by identity. Tapping the chip that is already selected clears the
        // selection and reports it as unselected.
        if (tag == selected) {
            selected = null;
            refresh();
            if (listener != null) {
                listener.onTagUnselected(tag);
            }
            return;
        }
        // The old tag is reported before the new one replaces it, and only in single-select mode.
        if (selected != null && singleSelect && listener != null) {
            listener.onTagUnselected(selected);
        }
        selected = tag;
        refresh();
        if (listener != null) {
            listener.onTagSelected(tag);
        }
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            // Highlights only the chip whose tag is the same object as selected. With no
            // selection, every chip is unhighlighted.
            getChildAt(i).setSelected(tags.get(i) == selected);
        }
    }

    /** Selects the tag of that name, if shown. */
    public void setSelected(String name) {
        // The loop does not stop at the first match, so the last tag with that name wins. If no
        // tag matches, the previous selection stays. The listener is not called.
        for (PaintingPublishTag tag : tags) {
            if (tag.getTagName() != null && tag.getTagName().equals(name)) {
                selected = tag;
            }
        }
        refresh();
    }

    /** The selected tag, or null. */
    @Override
    public PaintingPublishTag getTag() {
        // Overrides View's no-argument getTag, so callers get the selected tag rather than any
        // value stored with setTag.
        return selected;
    }
}
