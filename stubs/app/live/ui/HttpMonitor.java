package app.live.ui;

import com.bonree.agent.android.instrumentation.HttpInstrumentation;

/** Stand-in for the APM agent's HTTP hooks under this name: see {@link HttpInstrumentation}. */
public final class HttpMonitor extends HttpInstrumentation {
    private HttpMonitor() {
    }
}
