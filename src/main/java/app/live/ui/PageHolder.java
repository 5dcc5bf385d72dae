package app.live.ui;

/**
 * Loads a page's state (its badge) before the page itself is shown, and tells the listener of changes.
 */
public interface PageHolder {
    void setListener(PageContainer.StateListener<PageHolder> listener);

    Task<PageState> getTask();

    boolean isLoaded();

    void release();
}
