package app.live.ui;

import java.util.List;

/** A home page: its fragment class, title, badge adapter and the header/footer items beside it. */
public class PageDescriptor<T> {
    public final Class<?> pageClass;
    public final String title;
    public final PageAdapter adapter;
    public final List items;

    public PageDescriptor(Class<?> pageClass, String title, PageAdapter adapter, List items) {
        this.pageClass = pageClass;
        this.title = title;
        this.adapter = adapter;
        this.items = items;
    }
}
