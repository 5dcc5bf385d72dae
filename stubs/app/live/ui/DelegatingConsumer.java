package app.live.ui;

/**
 * Stand-in for the image library's delegating consumer: hands each result to a(...), which the
 * subclass turns into results of the wrapped consumer d(); failures go straight to d().
 */
public abstract class DelegatingConsumer<I, O> implements Consumer<I> {
    private final Consumer<O> consumer;

    public DelegatingConsumer(Consumer<O> consumer) {
        this.consumer = consumer;
    }

    public Consumer<O> d() {
        return consumer;
    }

    protected abstract void a(I newResult, boolean isLast);

    @Override
    public void b(I newResult, boolean isLast) {
        a(newResult, isLast);
    }

    @Override
    public void b(Throwable error) {
        consumer.b(error);
    }
}
