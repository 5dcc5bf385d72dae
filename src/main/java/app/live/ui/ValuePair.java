package app.live.ui;

/**
 * Two values kept together: a key and what it stands for.
 */
public class ValuePair<K, V> {
    public final K key;
    public final V value;

    public ValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
