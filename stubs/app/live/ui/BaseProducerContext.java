package app.live.ui;

import android.net.Uri;

/**
 * Stand-in for the image library's per-fetch state: the consumer of the fetched image and the
 * producer context of its request.
 */
public class BaseProducerContext {
    private final Consumer<EncodedImage> consumer;
    private final ProducerContext context;

    public BaseProducerContext(Consumer<EncodedImage> consumer, ProducerContext context) {
        this.consumer = consumer;
        this.context = context;
    }

    public ProducerContext getContext() {
        return context;
    }

    public Uri getUri() {
        return context.getUri();
    }
}
