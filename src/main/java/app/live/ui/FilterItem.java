package app.live.ui;

public class FilterItem {
    public String value;
}
