/*
 * Keeps page classes in the order add is called, so a class's index is its tab position. indexOf
 * gives -1 for a class never added, and the first index for a class added twice.
 */
package app.live.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The page classes of a multi-page screen in tab order.
 */
public class PageIndexer {
    private final List<Class> pageClasses = new ArrayList<>();

    public static PageIndexer create() {
        return new PageIndexer();
    }

    public void add(Class pageClass) {
        pageClasses.add(pageClass);
    }

    public int indexOf(Class pageClass) {
        return pageClasses.indexOf(pageClass);
    }

    public int size() {
        return pageClasses.size();
    }

    public Class get(int position) {
        return pageClasses.get(position);
    }
}
