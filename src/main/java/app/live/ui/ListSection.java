/*
 * Titled, timestamped group of list items that starts expanded, with selectedPosition starting at
 * -1.
 */
package app.live.ui;

import java.util.List;

public class ListSection {
    public String title;
    public long timestamp;
    public boolean expanded = true;
    public List<? extends Object> items;
    public int selectedPosition = -1;

    public ListSection(String title, List<? extends Object> items, long timestamp) {
        this.title = title;
        this.items = items;
        this.timestamp = timestamp;
    }
}
