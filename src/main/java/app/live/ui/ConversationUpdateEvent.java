package app.live.ui;

/** Posted when a conversation's messages were removed or changed, with its id. */
public class ConversationUpdateEvent {
    public final String conversationId;
    /** Whether the chat home shows its notification row: while the chat session is in the foreground. */
    public final boolean visible = ChatSessionManager.getInstance().isForeground();

    public ConversationUpdateEvent(String conversationId) {
        this.conversationId = conversationId;
    }
}
