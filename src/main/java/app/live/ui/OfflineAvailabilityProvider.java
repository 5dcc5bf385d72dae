/*
 * Answers true when the LiveFloatManager singleton is playing or added; the passed arguments are
 * ignored.
 */
package app.live.ui;

public class OfflineAvailabilityProvider implements BundleCallback {
    public Boolean hasPlayableCache(FragmentArgs args) {
        return LiveFloatManager.getInstance().isPlaying() || LiveFloatManager.getInstance().isAdded();
    }

    @Override
    public Object provide(FragmentArgs args) {
        return hasPlayableCache(args);
    }
}
