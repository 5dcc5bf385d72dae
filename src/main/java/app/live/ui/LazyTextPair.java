/*
 * Builds two text values lazily: each getter calls its abstract builder once and reuses the
 * result, though a null result is rebuilt next call.
 */
package app.live.ui;

public abstract class LazyTextPair {
    private CharSequence cachedFirst;
    private CharSequence cachedSecond;

    public CharSequence getFirst() {
        if (cachedFirst == null) {
            cachedFirst = buildFirst();
        }
        return cachedFirst;
    }

    public CharSequence getSecond() {
        if (cachedSecond == null) {
            cachedSecond = buildSecond();
        }
        return cachedSecond;
    }

    abstract CharSequence buildFirst();

    abstract CharSequence buildSecond();
}
