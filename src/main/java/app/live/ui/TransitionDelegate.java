package app.live.ui;

/** The platform-independent transition for views that appear or disappear (used below API 19). */
abstract class TransitionDelegate extends OverlayView implements TransitionAnimator {
}
