package app.live.ui;

/** A run of items of a SectionAdapter: it answers for its own items, from its offset in the list on. */
public abstract class Section {
    int offset;

    public abstract Object getItem(int index);

    public abstract int getItemCount();

    public abstract int getItemViewType(int index);

    public long getItemId(int index) {
        return offset + index;
    }

    /** The list position of the section's first item. */
    public int getOffset() {
        return offset;
    }

    /** The index of an item among the section's own items. */
    protected int toMessageIndex(int index) {
        return index;
    }
}
