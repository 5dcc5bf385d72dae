package app.live.ui;

/** Hears a transition start, end, get cancelled or paused. */
public interface TransitionCallback<T> {
    void onTransitionStart(T transition);

    void onTransitionEnd(T transition);

    void onTransitionCancel(T transition);

    void onTransitionPause(T transition);
}
