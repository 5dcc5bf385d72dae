package app.live.ui;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Ties a live list page to the activity that hosts it, for as long as the page is attached.
 */
public class CommentPresenter {
    private WeakReference<Fragment> fragment;
    private WeakReference<CommentHost> host;

    public void attachFragment(Fragment fragment) {
        this.fragment = new WeakReference<>(fragment);
    }

    public void attachHost(CommentHost host) {
        this.host = new WeakReference<>(host);
    }

    public static void release(CommentPresenter presenter) {
        if (presenter != null) {
            presenter.fragment = null;
            presenter.host = null;
        }
    }
}
