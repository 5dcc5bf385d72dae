package app.live.ui;

/** A transition that also animates views that appear or disappear. */
interface TransitionInterface extends DownloadContext, TransitionAnimator {
}
