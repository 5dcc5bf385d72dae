package app.live.ui;

/** The view side of a screen's contract: the presenter shows short messages through it. */
public interface BaseView {
    default void showToast(String message) {
    }

    default void showToastRes(int resId) {
    }

    default void showToast(int resId) {
        showToastRes(resId);
    }

    default void showMessage(String message) {
    }

    default void showMessageResId(int resId) {
    }

    default void showError() {
    }

    default void showError(String message) {
        showMessage(message);
    }

    default void showMessage(int resId) {
        showMessageResId(resId);
    }
}
