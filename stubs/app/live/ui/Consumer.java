package app.live.ui;

/**
 * Stand-in for the image library's result consumer (the library is not on the class path):
 * b(result, isLast) takes a new result, b(error) a failure.
 */
public interface Consumer<T> {
    void b(T newResult, boolean isLast);

    void b(Throwable error);
}
