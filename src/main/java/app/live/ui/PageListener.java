package app.live.ui;

import android.view.ViewGroup;

/** A home page told when its host shows, resumes or hides it; it hands its unread count back through the callback. */
public interface PageListener {
    void onPageShown();

    void onPageResumed(ViewGroup host);

    void onPageHidden(ViewGroup host);

    void setPageCallback(PageCallback<PageListener> callback);
}
