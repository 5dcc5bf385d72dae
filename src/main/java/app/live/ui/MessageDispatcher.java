package app.live.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The named app-wide messages sent so far (from links and routes), newest last. */
public final class MessageDispatcher {
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    private MessageDispatcher() {
    }

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(String message) {
        messages.add(message);
    }

    public void post(String message) {
        dispatch(message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
