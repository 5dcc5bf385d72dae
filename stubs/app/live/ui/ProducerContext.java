/*
 * Keeps a request's URI and its cancel callbacks; cancel() runs each registered callback once, and
 * a callback added after that runs at once.
 */
package app.live.ui;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image library's producer context: the image request's URI, plus callbacks
 * registered with a(...) that cancel() runs once.
 */
public class ProducerContext {
    private final Uri uri;
    private final List<BaseProducerContextCallbacks> callbacks = new ArrayList<>();
    private boolean cancelled;

    public ProducerContext(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void a(BaseProducerContextCallbacks callback) {
        boolean runNow;
        synchronized (this) {
            runNow = cancelled;
            if (!runNow) {
                callbacks.add(callback);
            }
        }
        if (runNow) {
            callback.a();
        }
    }

    public void cancel() {
        List<BaseProducerContextCallbacks> toRun;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            toRun = new ArrayList<>(callbacks);
        }
        for (BaseProducerContextCallbacks callback : toRun) {
            callback.a();
        }
    }
}
