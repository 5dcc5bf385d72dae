/*
 * Extends the fragment-state pager adapter with two changes: it fixes the class loader on a
 * fragment's saved-state bundle when the fragment is instantiated, and it rethrows a
 * NullPointerException during state restore as a RuntimeException tagged with an identifying
 * string.
 */
package app.live.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentSavedState;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public abstract class SafeStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Appears in the restore-failure message. It defaults to the concrete subclass's name when
     * null is passed.
     */
    private String debugTag;

    public SafeStatePagerAdapter(FragmentManager fragmentManager) {
        this(fragmentManager, null);
    }

    public SafeStatePagerAdapter(FragmentManager fragmentManager, String debugTag) {
        super(fragmentManager);
        if (debugTag == null) {
            debugTag = getClass().getName();
        }
        this.debugTag = debugTag;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        // When a saved-state bundle is found for the fragment, its class loader is set to the one
        // that loaded the fragment's class. This lets custom Parcelables inside the bundle be
        // unmarshalled.
        Bundle savedState = FragmentSavedState.of(f);
        if (savedState != null) {
            savedState.setClassLoader(f.getClass().getClassLoader());
        }
        return f;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (NullPointerException e) {
            // The original exception is kept as the cause. Only the message gains the tag, so the
            // crash shows which adapter failed.
            throw new RuntimeException("FragmentStatePagerAdapter.restoreState() with NPE. debugtag="+debugTag, e);
        }
    }

}
