/*
 * Lays its sections end to end as one list: notifyDataChanged gives each section the position
 * where it starts and sums the total, and the adapter then maps each list position to its section
 * and to the index inside it for view types, ids and binding. Offsets and count are worked out
 * only there, so after sections are added, inserted, removed or cleared, or a section's item count
 * changes, it must be called before the list reads them again.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A list adapter made of sections, one after another; each holder binds the item of its position. */
public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A holder that shows one item of a section. */
    public abstract static class SectionHolder extends RecyclerView.ViewHolder {
        public SectionHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Object item);
    }

    private final List<Section> sections = new ArrayList<>();
    private int totalCount;

    public void addSection(Section section) {
        sections.add(section);
    }

    public void insertSection(int index, Section section) {
        sections.add(index, section);
    }

    public void removeSection(Section section) {
        sections.remove(section);
    }

    public void clearSections() {
        sections.clear();
    }

    public Section getSection(int index) {
        return sections.get(index);
    }

    public int getSectionCount() {
        return sections.size();
    }

    /** Places the sections one after another again and redraws the list. */
    public void notifyDataChanged() {
        int offset = 0;
        for (Section section : sections) {
            section.offset = offset;
            offset += section.getItemCount();
        }
        totalCount = offset;
        notifyDataSetChanged();
    }

    public int getTotalCount() {
        return totalCount;
    }

    /** The newest item (the first position) changed. */
    public void notifyLastItemChanged() {
        // Skipped on an empty list, where position 0 doesn't exist.
        if (totalCount > 0) {
            notifyItemChanged(0);
        }
    }

    /**
     * Walks the sections in order and takes the first whose range reaches past the position,
     * passing over sections with no items. Example: counts 3 and 2 give offsets 0 and 3; position
     * 4 is not under 3 but is under 5, so it is item 1 of the second section.
     */
    private Section sectionAt(int position) {
        for (Section section : sections) {
            if (position < section.offset + section.getItemCount()) {
                return section;
            }
        }
        // Reached for a position at or past the end of the last section.
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        return totalCount;
    }

    @Override
    public int getItemViewType(int position) {
        Section section = sectionAt(position);
        return section.getItemViewType(position - section.offset);
    }

    @Override
    public long getItemId(int position) {
        Section section = sectionAt(position);
        return section.getItemId(position - section.offset);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter binds has to be a SectionHolder, or the cast fails.
        Section section = sectionAt(position);
        ((SectionHolder) holder).bind(section.getItem(position - section.offset));
    }
}
