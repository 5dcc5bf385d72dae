package app.live.ui;

/** A route result that opens a page, with the animations it enters and leaves with. */
public interface RouteResultView extends RouteResult {

    void setTransition(int enterAnim, int exitAnim);

    default void setAnimation(int enterAnim, int exitAnim) {
        setTransition(enterAnim, exitAnim);
    }

    default void setAnimations(int enterAnim, int exitAnim) {
        setTransition(enterAnim, exitAnim);
    }
}
