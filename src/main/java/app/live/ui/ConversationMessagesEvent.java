package app.live.ui;

import java.util.ArrayList;

/** Recalled messages of one conversation, posted on the default bus. */
public class ConversationMessagesEvent {
    public ArrayList<RecallMessage> messages;
    public String conversationId;
}
