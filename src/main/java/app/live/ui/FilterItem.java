package app.live.ui;

public class FilterItem {
    public String value;
    public String key;
    public String label;
    public boolean selected;
}
