package app.live.ui;

import android.content.Context;

/** A part of the chat session (messages, groups): it reaches the session it belongs to. */
public abstract class BaseManager {
    private final ChatSessionManager manager;

    protected BaseManager(ChatSessionManager manager) {
        this.manager = manager;
    }

    public ChatSessionManager getManager() {
        return manager;
    }

    public Context getContext() {
        return manager.getContext();
    }
}
