package app.live.ui;

/** Asks the chat home for its "more" menu; enabled shows the contacts and send-message items. */
public class MoreMenuEvent {
    public final boolean enabled;

    public MoreMenuEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
