/*
 * Generic single-method supplier that returns a value on each call to get.
 */
package app.live.ui;

@FunctionalInterface
public interface ValueProvider<T> {
    T get();
}
