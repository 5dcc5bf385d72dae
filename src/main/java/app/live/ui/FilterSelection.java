package app.live.ui;

/**
 * Stores the current filter selection state.
 */
public class FilterSelection {
    public FilterItem types;
    public FilterItem areas;
    public FilterItem years;
    public FilterItem sorts;
    public FilterItem lengths;
    public FilterItem statuses;
}
