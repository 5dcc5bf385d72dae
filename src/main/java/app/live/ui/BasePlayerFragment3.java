package app.live.ui;

/** A plugin of the video player that shows over the video (end page, pay page, fullscreen switch). */
public abstract class BasePlayerFragment3 extends AbstractPlayerPlugin {
}
