package app.live.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

/** Draws views over a host view group, on its overlay, without making them the host's children. */
class SystemBarHelperBase {
    final ViewGroupOverlay container;

    SystemBarHelperBase(Context context, ViewGroup parent, View coordinatorLayout) {
        this.container = parent.getOverlay();
    }

    /** The overlay helper of the host (the host has one overlay: every helper of it draws on the same). */
    static SystemBarHelperBase fromView(ViewGroup parent) {
        return new SystemBarCompat(parent.getContext(), parent, parent);
    }
}
