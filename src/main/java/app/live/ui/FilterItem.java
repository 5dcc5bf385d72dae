package app.live.ui;

public class FilterItem {
    public String value;
    public String key;
    public String label;
    public boolean selected;
    public int index;

    public FilterItem() {
    }

    /** A preset: its key, its value and its place in the list. */
    public FilterItem(String key, String value, int index) {
        this.key = key;
        this.value = value;
        this.index = index;
    }
}
