package app.live.ui;

/** Posted when a conversation's messages were removed or changed, with its id. */
public class ConversationUpdateEvent {
    public final String conversationId;

    public ConversationUpdateEvent(String conversationId) {
        this.conversationId = conversationId;
    }
}
