package app.live.ui;

/** One row of a text list: its label, and whether it is the selected one. */
public class ListItem {
    public String label;
    public boolean selected;

    public ListItem(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }
}
