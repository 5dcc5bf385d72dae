package app.live.ui;

/** A plugin of the video player. */
public class BasePlaybackFragment extends AbstractPlayerPlugin {
}
