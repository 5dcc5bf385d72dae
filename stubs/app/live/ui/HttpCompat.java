package app.live.ui;

import com.bonree.agent.android.instrumentation.HttpInstrumentation;

/** Network monitoring agent stand-in: its OkHttp wrappers under this name, see {@link HttpInstrumentation}. */
public final class HttpCompat extends HttpInstrumentation {
    private HttpCompat() {
    }
}
