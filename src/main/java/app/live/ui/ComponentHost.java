package app.live.ui;

import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;

/** Gives the player's plugins the player's views: its container (made in the given parent) and views by id. */
public interface ComponentHost {
    ViewGroup resolveGroup(ViewGroup parent);

    View findViewById(@IdRes int id);

    default ViewGroup getContainerView(ViewGroup parent) {
        return resolveGroup(parent);
    }

    default ViewGroup createRootView(ViewGroup parent) {
        return resolveGroup(parent);
    }

    default View getView(ViewGroup parent) {
        return resolveGroup(parent);
    }
}
