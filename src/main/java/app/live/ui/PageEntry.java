package app.live.ui;

/**
 * One page of a multi-page screen: the page's class, and the holder that loads its state (badge), if any.
 */
public class PageEntry<T> {
    private final Class<? extends T> pageClass;
    private final PageHolder holder;

    public PageEntry(Class<? extends T> pageClass) {
        this(pageClass, null);
    }

    public PageEntry(Class<? extends T> pageClass, PageHolder holder) {
        this.pageClass = pageClass;
        this.holder = holder;
    }

    public Class<? extends T> getPageClass() {
        return pageClass;
    }

    public PageHolder getHolder() {
        return holder;
    }
}
