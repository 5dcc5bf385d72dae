package app.live.ui;

/** A plugin of the video player. */
public abstract class BasePlayerFeature extends AbstractPlayerPlugin {

    /** The plugin registers the events it hears here. */
    public void initEventKeys() {
    }

    @Override
    protected void onInitEvents() {
        super.onInitEvents();
        initEventKeys();
    }

    /** An item of a list dialog over the player was chosen. */
    protected void onDialogItemClick(int position, CharSequence[] items, int code) {
    }
}
