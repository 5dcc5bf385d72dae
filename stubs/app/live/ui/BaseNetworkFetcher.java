package app.live.ui;

/**
 * Stand-in for the image library's base network fetcher: onFetchCompletion does nothing unless
 * overridden.
 */
public abstract class BaseNetworkFetcher<F extends BaseProducerContext> implements NetworkFetcher<F> {
    @Override
    public void onFetchCompletion(F state, int length) {
    }
}
