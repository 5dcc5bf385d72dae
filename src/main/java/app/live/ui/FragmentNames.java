/*
 * Resolves a fragment's name: a non-empty _getName() from a Named fragment wins, otherwise the
 * canonical class name is used, and a null fragment gives null.
 */
package app.live.ui;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

public class FragmentNames {
    @Nullable
    public static String getFragmentName(@Nullable Fragment fragment) {
        String name = null;
        if (fragment != null) {
            if (fragment instanceof Named) {
                name = ((Named) fragment)._getName();
            }
            if (TextUtils.isEmpty(name)) {
                // getCanonicalName can itself return null for anonymous or local classes.
                name = fragment.getClass().getCanonicalName();
            }
        }
        return name;
    }
}
