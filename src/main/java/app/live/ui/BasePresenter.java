package app.live.ui;

/** The presenter side of a screen's contract: the screen tells it where it is in its life. */
public interface BasePresenter {
    default void onCreate() {
    }

    default void start() {
    }

    default void onStart() {
    }

    default void pause() {
    }

    default void stop() {
    }

    default void release() {
    }

    default void destroy() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }
}
