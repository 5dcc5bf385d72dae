package app.live.ui;

/**
 * Stand-in for the image library's producer-context callbacks: a() runs when the request is
 * cancelled; empty unless overridden.
 */
public abstract class BaseProducerContextCallbacks {
    public void a() {
    }
}
