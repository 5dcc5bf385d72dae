package app.live.ui;

/** Feeds a home page's entry badge before and while the page is made. */
public interface PageAdapter {
    BackgroundTask<EntryInfo> loadDefaultItem();

    void setCallback(PageCallback<PageAdapter> callback);

    boolean isPaged();

    void resetCallback();
}
