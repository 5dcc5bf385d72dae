package app.live.ui;

/**
 * App-wide named messages sent from links and routes. No part of this program listens for
 * them, so a message sent here goes nowhere.
 */
public final class MessageDispatcher {
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private MessageDispatcher() {
    }

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(String message) {
    }

    public void post(String message) {
        dispatch(message);
    }
}
