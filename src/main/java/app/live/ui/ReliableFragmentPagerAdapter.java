/*
 * Pager adapter that tracks fragments by the stable item key from getItemKey rather than by
 * position, so pages can move or be removed without losing their state. Live fragments sit in
 * fragments, and the saved instance state of destroyed pages sits in savedStates, both keyed the
 * same way. instantiateItem and destroyItem queue adds and removes on one shared transaction,
 * setPrimaryItem marks the visible page, and finishUpdate commits the batch. saveState and
 * restoreState carry both maps across state saving.
 */
package app.live.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentSavedState;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ReliableFragmentPagerAdapter extends BasePagerAdapter {

    private final FragmentManager fragmentManager;

    /**
     * Shared by the instantiateItem and destroyItem calls of one update pass, and null between
     * passes.
     */
    private FragmentTransaction currentTransaction = null;
    private Fragment currentFragment = null;

    private SparseArray<Fragment> fragments = new SparseArray<>();
    private SparseArray<Fragment.SavedState> savedStates = new SparseArray<>();

    public ReliableFragmentPagerAdapter(FragmentManager fragmentManager) {
        super();
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    protected abstract int getItemKey(int position);

    protected abstract Fragment createFragment(int position);

    protected abstract int getPositionForKey(int key);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment still cached under this key is reused even if its position has changed.
        int key = getItemKey(position);
        Fragment fragment = fragments.get(key);
        if (fragment != null) {
            return fragment;
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        fragment = createFragment(position);
        // State saved when this key's page was destroyed is restored into the new fragment, with
        // the fragment's class loader set first when possible.
        Fragment.SavedState savedState = savedStates.get(key);
        if (savedState != null) {
            if (FragmentSavedState.of(savedState) != null) {
                FragmentSavedState.of(savedState).setClassLoader(fragment.getClass().getClassLoader());
            }
            fragment.setInitialSavedState(savedState);
        }
        // New pages start hidden; setPrimaryItem turns menu visibility and the user-visible hint
        // on only for the current page.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.put(key, fragment);
        currentTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        int key = getItemKey(position);
        // State is saved before removal, so a later instantiateItem for the same key can restore
        // it.
        savedStates.put(key, fragmentManager.saveFragmentInstanceState(fragment));
        fragments.remove(key);
        currentTransaction.remove(fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Commits even after the host has saved its state, then runs the transaction at once
            // so that added fragments are attached immediately.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // Returns null when there is nothing to save. Otherwise saved states go under "states",
        // and each live fragment is stored with putFragment under its key as a decimal string;
        // e.g. key 42 is stored as "42".
        if (savedStates.size() > 0) {
            state = new Bundle();
            state.putSparseParcelableArray("states", savedStates);
        }
        for (int position = 0; position < fragments.size(); position++) {
            Fragment fragment = fragments.valueAt(position);
            if (state == null) {
                state = new Bundle();
            }
            String key = "" + fragments.keyAt(position);
            fragmentManager.putFragment(state, key, fragment);
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            int key;
            // Both maps are rebuilt from the bundle, discarding whatever the adapter held before.
            savedStates.clear();
            fragments.clear();
            SparseArray<Fragment.SavedState> fs = bundle.getSparseParcelableArray("states");
            if (fs != null) {
                Fragment.SavedState savedState;
                for (int index = 0; index < fs.size(); index++) {
                    key = fs.keyAt(index);
                    savedState = fs.valueAt(index);
                    savedStates.put(key, savedState);
                }
            }
            String prefix = "";
            Iterable<String> keys = bundle.keySet();
            for (String itemKey : keys) {
                if (itemKey.startsWith(prefix)) {
                    key = Integer.parseInt(itemKey.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, itemKey);
                    // A fragment that the manager can no longer find is skipped with a warning
                    // instead of failing the restore.
                    if (f != null) {
                        f.setMenuVisibility(false);
                        fragments.put(key, f);
                    } else {
                        Log.w("ReliablePagerAdapter", "Bad fragment at key " + itemKey);
                    }
                }
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only a change of fragment toggles visibility, so repeated calls for the same page do
        // nothing.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Uncached fragments get POSITION_NONE, so the pager destroys them; cached ones move to
        // the position that getPositionForKey now gives for their key.
        int i = fragments.indexOfValue((Fragment) object);
        if (i < 0) {
            return POSITION_NONE;
        }
        return getPositionForKey(fragments.keyAt(i));
    }
}
