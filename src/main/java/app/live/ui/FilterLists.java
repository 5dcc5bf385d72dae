package app.live.ui;

import java.util.List;

/**
 * Contains all the filter lists for cinema filtering.
 */
public class FilterLists {
    public List<FilterItem> types;
    public List<FilterItem> areas;
    public List<FilterItem> years;
    public List<FilterItem> sorts;
    public List<FilterItem> lengths;
    public List<FilterItem> statuses;
}
