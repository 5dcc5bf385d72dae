/*
 * A one-method callback that hands a single value of type T to its receiver.
 */
package app.live.ui;

public interface ValueCallback2<T> {
    void onResult(T value);
}
