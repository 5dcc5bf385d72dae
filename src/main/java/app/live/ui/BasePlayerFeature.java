package app.live.ui;

/** A plugin of the video player. */
public abstract class BasePlayerFeature extends AbstractPlayerPlugin {
}
