package app.live.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides default filter preset lists for cinema filtering.
 */
public class FilterPresets {

    public static final int[] lengthSteps = {1, 4, 7, 10};

    /**
     * Returns the default list of type filter items.
     * Keys: "0", "1", "3", "4" with empty string values.
     */
    public static List<FilterItem> defaultTypes() {
        List<FilterItem> list = new ArrayList<FilterItem>();
        list.add(new FilterItem("0", "", 0));
        list.add(new FilterItem("1", "", 1));
        list.add(new FilterItem("3", "", 2));
        list.add(new FilterItem("4", "", 3));
        return list;
    }

    /**
     * Returns the default list of area filter items.
     * Keys: "0", "2", "1" with empty string values.
     */
    public static List<FilterItem> defaultAreas() {
        List<FilterItem> list = new ArrayList<FilterItem>();
        list.add(new FilterItem("0", "", 0));
        list.add(new FilterItem("2", "", 1));
        list.add(new FilterItem("1", "", 2));
        return list;
    }

    /**
     * Returns the default list of year filter items.
     * Keys: "0", "1", "2", "3", "4" with empty string values.
     */
    public static List<FilterItem> defaultYears() {
        List<FilterItem> list = new ArrayList<FilterItem>();
        list.add(new FilterItem("0", "", 0));
        list.add(new FilterItem("1", "", 1));
        list.add(new FilterItem("2", "", 2));
        list.add(new FilterItem("3", "", 3));
        list.add(new FilterItem("4", "", 4));
        return list;
    }

    /**
     * Returns the default list of sort filter items.
     * Keys: "0", "1", "2", "3", "4" with empty string values.
     */
    public static List<FilterItem> defaultSorts() {
        List<FilterItem> list = new ArrayList<FilterItem>();
        list.add(new FilterItem("0", "", 0));
        list.add(new FilterItem("1", "", 1));
        list.add(new FilterItem("2", "", 2));
        list.add(new FilterItem("3", "", 3));
        list.add(new FilterItem("4", "", 4));
        return list;
    }
}
