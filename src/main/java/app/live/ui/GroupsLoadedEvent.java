package app.live.ui;

/** The user's groups were loaded into the conversation list. */
public class GroupsLoadedEvent {
}
