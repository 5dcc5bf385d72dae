package app.live.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * The unread state of each conversation by its id: how many messages are unread, and the first
 * unread one that names the user (@), kept in memory for the session.
 */
public final class ConversationStateStore {
    private static final ConversationStateStore INSTANCE = new ConversationStateStore();

    /** One conversation's unread state. */
    public static class State {
        public long lastMessageId;
        public int unread;
        public Long lastAtMessageId;
    }

    private final Map<String, State> states = new HashMap<>();

    public static ConversationStateStore getInstance() {
        return INSTANCE;
    }

    public synchronized State getState(String conversationId) {
        return states.get(conversationId);
    }

    /** Count messages more as unread; the first message naming the user is kept until read. */
    public synchronized void incrementUnread(String conversationId, Long lastMessageId, int count, Long lastAtMessageId) {
        State state = states.get(conversationId);
        if (state == null) {
            state = new State();
            states.put(conversationId, state);
        }
        state.unread += count;
        state.lastMessageId = lastMessageId == null ? 0 : lastMessageId;
        if (lastAtMessageId != null && state.lastAtMessageId == null) {
            state.lastAtMessageId = lastAtMessageId;
        }
    }

    public synchronized void removeState(String conversationId) {
        states.remove(conversationId);
    }

    public synchronized void clearStates() {
        states.clear();
    }

    /** Drops what was kept of the states beyond the session (nothing is kept past it here). */
    public synchronized void clearPersistent() {
        states.clear();
    }
}
