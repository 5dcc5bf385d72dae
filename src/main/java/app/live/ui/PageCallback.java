package app.live.ui;

/** Takes a page's entry (its badge) from the page or its adapter. */
public interface PageCallback<T> {
    void deliver(T source, EntryInfo entry);
}
