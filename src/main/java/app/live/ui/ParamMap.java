/*
 * String map whose single-entry put always throws, so writes through put fail and putAll, taking
 * key and value pairs, is the way to add entries.
 */
package app.live.ui;

public abstract class ParamMap extends ParamMap2<String, String> {
    public ParamMap(int size) {
        super(size);
    }

    public final String putUnsupported(String key, String value) {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
    }

    public final void putAll(String... entries) {
        // Rejects an empty or odd-length array. Pairs with a null key or value are skipped:
        // putAll("a", null, "b", "1") stores only b.
        if (entries.length == 0 || entries.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        for (int i = 0, len = entries.length; i < len; ) {
            String key = entries[i++];
            String value = entries[i++];
            if (key != null && value != null) {
                super.put(key, value);
            }
        }
    }

    @Override
    public String put(String key, String value) {
        return putUnsupported(key, value);
    }
}
