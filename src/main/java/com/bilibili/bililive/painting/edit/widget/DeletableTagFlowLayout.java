/*
 * Shows a painting's chosen tags as a row of text chips, each reading the tag's name followed by "
 * ×". Tapping a chip first removes that tag and its chip, then reports the tag to the deletion
 * listener. The private tag list and the layout's children are kept in the same order, so a tag's
 * index in the list is also its chip's index.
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

/** The tags a painting is given, one chip each; tapping a chip deletes its tag and tells the listener. */
public class DeletableTagFlowLayout extends FlowLayout {
    /**
     * Index i here matches child view i, as long as chips are only added through addTag and only
     * removed through removeTag or removeAllViews.
     */
    private final List<PaintingPublishTag> tags = new ArrayList<>();
    private OnTagDeletedListener listener;

    public DeletableTagFlowLayout(Context context) {
        super(context);
    }

    public DeletableTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagDeletedListener {
        void onTagDeleted(PaintingPublishTag tag);
    }

    public void setTagDeletedListener(OnTagDeletedListener listener) {
        this.listener = listener;
    }

    public void addTag(final PaintingPublishTag tag) {
        tags.add(tag);
        TextView chip = new TextView(getContext());
        chip.setText(tag.getTagName() + " \u00d7");
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chip is removed before the listener runs, so the listener already sees the
                // tag gone from getTags and getCount.
                removeTag(tag);
                if (listener != null) {
                    listener.onTagDeleted(tag);
                }
            }
        });
        addView(chip);
    }

    public void addTags(List<PaintingPublishTag> list) {
        for (PaintingPublishTag tag : list) {
            addTag(tag);
        }
    }

    public void removeTag(PaintingPublishTag tag) {
        // indexOf matches by the tag's equals. With duplicate tags, the first match and its chip
        // are removed.
        int index = tags.indexOf(tag);
        if (index >= 0) {
            tags.remove(index);
            // The chip is removed at the same index as the list entry, which keeps the two lists
            // lined up.
            removeViewAt(index);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // The tag list is cleared together with the children so the two stay in step.
        tags.clear();
    }

    public boolean containsTag(String name) {
        for (PaintingPublishTag each : tags) {
            // Tags with a null name never match. A null name argument also matches nothing,
            // because equals(null) is false.
            if (each.getTagName() != null && each.getTagName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public int getCount() {
        return tags.size();
    }

    public List<PaintingPublishTag> getTags() {
        // Returns a copy, so callers cannot change the list that is kept in step with the chips.
        return new ArrayList<>(tags);
    }
}
