package app.live.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the image library's network fetcher: fetch(state, callback) loads the state's URI
 * and reports through the callback: a(stream, length) the response, a(error) a failure, a() a
 * cancellation.
 */
public interface NetworkFetcher<F extends BaseProducerContext> {
    void fetch(F state, Callback callback);

    void onFetchCompletion(F state, int length);

    interface Callback {
        void a(InputStream response, int length) throws IOException;

        void a(Throwable error);

        void a();
    }
}
