package android.support.v4.app;

import android.os.Bundle;

/** Reads a fragment's saved state, which the support library keeps package-private. */
public final class FragmentSavedState {
    private FragmentSavedState() {
    }

    public static Bundle of(Fragment fragment) {
        return fragment.mSavedFragmentState;
    }
}
