package app.live.ui;

/** The view side of a screen's contract: the presenter shows short messages through it. */
public interface BaseView {
    default void showToast(String message) {
    }

    default void showToastRes(int resId) {
    }
}
