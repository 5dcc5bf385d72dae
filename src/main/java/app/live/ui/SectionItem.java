/*
 * One section of a flat adapter list. It reports its row count, view types, items and ids, and
 * remembers the flat index where its first row sits.
 */
package app.live.ui;

public abstract class SectionItem {

    /**
     * Start of this section in the flat list; -1 until the adapter assigns it.
     */
    private int position = -1;

    public abstract int getCount();

    public abstract int getViewType(int position);

    public abstract Object getItem(int position);

    public abstract long getItemId(int entityPosition);

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return position;
    }

    public final int getRelativePosition(int position) {
        // Converts a flat position to one within the section: a section starting at 5 maps 7 to 2.
        // While the section is unplaced this returns -1.
        return this.position == -1 ? -1 : position - this.position;
    }
}
