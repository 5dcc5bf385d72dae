/*
 * Section item that reports -1, the value RecyclerView uses as NO_ID, for every row, for sections
 * that have no stable ids.
 */
package app.live.ui;

public abstract class NoStableIdItem extends SectionItem {

    @Override
    public long getItemId(int position) {
        return -1;
    }
}
