package app.live.ui;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

/**
 * A screen of pages whose tab strip is attached to a container of its host.
 */
public interface PageContainer {
    void attach(ViewGroup parent);

    void detach(ViewGroup parent);

    void addListener(StateListener<PageContainer> listener);

    /** Reads and sets the state (badge) of a page-like object. */
    interface StateListener<T> {
        @Nullable
        PageState getState(T target);

        void setState(T target, PageState state);
    }
}
