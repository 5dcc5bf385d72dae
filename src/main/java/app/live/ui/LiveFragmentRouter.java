/*
 * Resolves a route to a new HomeLiveFragment instance on every call, ignoring the arguments.
 */
package app.live.ui;

import android.support.v4.app.Fragment;

public class LiveFragmentRouter
        implements BundleCallback {
    public Fragment createFragment(FragmentArgs ageArgs) {
        return new HomeLiveFragment();
    }

    @Override
    public Object resolve(FragmentArgs ageArgs) {
        return createFragment(ageArgs);
    }
}
