package app.live.ui;

/** A plugin of the video player. */
public abstract class BaseFullscreenController extends AbstractPlayerPlugin {
}
