/*
 * Accumulates a view report's fields in one private ReportItem through chained setters, storing
 * classes and activities by their names. build hands out a copy, so later setter calls never
 * change an item that was already built, and the same builder can keep being used.
 */
package app.live.ui;

import android.app.Activity;

/** Builds a {@link ReportItem}; copy() starts another report from the same values. */
public class ReportBuilder {
    private final ReportItem item = new ReportItem();

    public static class Builder {
        public static ReportBuilder create() {
            return new ReportBuilder();
        }
    }

    public ReportBuilder setViewClass(Class<?> viewClass) {
        // Keeps only the class name, not the Class itself; passing null clears the field.
        item.viewClass = viewClass == null ? null : viewClass.getName();
        return this;
    }

    public ReportBuilder setViewText(String text) {
        item.viewText = text;
        return this;
    }

    public ReportBuilder setActivity(Activity activity) {
        item.activity = activity == null ? null : activity.getClass().getName();
        return this;
    }

    public ReportBuilder setPageName(String pageName) {
        item.pageName = pageName;
        return this;
    }

    public ReportBuilder setViewPath(String viewPath) {
        item.viewPath = viewPath;
        return this;
    }

    public ReportBuilder setNodeName(String nodeName) {
        item.nodeName = nodeName;
        return this;
    }

    public ReportBuilder setNodeValue(String nodeValue) {
        item.nodeValue = nodeValue;
        return this;
    }

    /**
     * Copies each of the seven fields by hand. A field added to ReportItem has to be added here as
     * well, or both copies and built items will drop it.
     */
    public ReportBuilder copy() {
        ReportBuilder copy = new ReportBuilder();
        copy.item.viewClass = item.viewClass;
        copy.item.viewText = item.viewText;
        copy.item.activity = item.activity;
        copy.item.pageName = item.pageName;
        copy.item.viewPath = item.viewPath;
        copy.item.nodeName = item.nodeName;
        copy.item.nodeValue = item.nodeValue;
        return copy;
    }

    public ReportItem build() {
        return copy().item;
    }
}
