package app.live.ui;

import android.support.v4.app.Fragment;

/** A page of a tab pager: the fragment it shows. */
public interface TabFragment {
    default Fragment getFragment() {
        return (Fragment) this;
    }

    default Fragment asFragment() {
        return getFragment();
    }

    default Fragment toFragment() {
        return getFragment();
    }
}
