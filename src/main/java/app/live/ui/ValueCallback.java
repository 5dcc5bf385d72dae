/*
 * Generic single-method callback that consumes one value and returns nothing.
 */
package app.live.ui;

@FunctionalInterface
public interface ValueCallback<T> {
    void accept(T value);
}
