/*
 * Holds two values, passing them both to ValuePair and to its own public final fields first and
 * second. The of and create methods build the same kind of pair.
 */
package app.live.ui;

/** Two values held together. */
public class Pair2<F, S> extends ValuePair<F, S> {
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        super(first, second);
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair2<F, S> of(F first, S second) {
        return new Pair2<>(first, second);
    }

    public static <F, S> Pair2<F, S> create(F first, S second) {
        return new Pair2<>(first, second);
    }
}
