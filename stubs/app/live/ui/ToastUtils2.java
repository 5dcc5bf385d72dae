package app.live.ui;

/** The toast helper under its other name: every form is {@link ToastUtils}'s. */
public final class ToastUtils2 extends ToastUtils {

    private ToastUtils2() {
    }
}
