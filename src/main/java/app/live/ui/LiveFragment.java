package app.live.ui;

/** A plugin of the live room's player. */
public class LiveFragment extends AbstractPlayerPlugin {
}
