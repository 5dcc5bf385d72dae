package app.live.ui;

/** Stand-in for the image library's cache key: the image's address. */
public class CacheKey {
    private final String uri;

    public CacheKey(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey && ((CacheKey) o).uri.equals(uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
