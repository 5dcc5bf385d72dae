package android.support.v4.app;

import android.os.Bundle;

/** Reads a fragment's saved state (or the bundle of a Fragment.SavedState), which the support library keeps package-private. */
public final class FragmentSavedState {
    private FragmentSavedState() {
    }

    public static Bundle of(Fragment fragment) {
        return fragment.mSavedFragmentState;
    }

    public static Bundle of(Fragment.SavedState state) {
        return state.mState;
    }
}
