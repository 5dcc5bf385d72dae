package app.live.ui;

/** The conversation list has to be drawn again (a group's name or cover changed). */
public class ConversationListChangedEvent {
}
