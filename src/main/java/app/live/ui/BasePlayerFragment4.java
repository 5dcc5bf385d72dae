package app.live.ui;

/** A plugin of the video player. */
public abstract class BasePlayerFragment4 extends AbstractPlayerPlugin {
}
