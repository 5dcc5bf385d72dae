package app.live.ui;

/** Posted on the event bus when a share was sent into a chat. */
public class ShareSentEvent {
}
