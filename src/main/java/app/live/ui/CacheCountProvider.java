/*
 * Supplies the LiveFloatManager singleton's room id as the bundle value, ignoring the passed
 * arguments.
 */
package app.live.ui;

public class CacheCountProvider implements BundleCallback {
    public Integer getCacheCount(FragmentArgs args) {
        return LiveFloatManager.getInstance().getRoomId();
    }

    @Override
    public Object provide(FragmentArgs args) {
        return getCacheCount(args);
    }
}
