package app.live.ui;

import java.util.ArrayList;
import java.util.List;

/** The senders of the shares sent into chats (the accounts used on this device), the latest first. */
public final class SentMessageTracker {
    private static final SentMessageTracker INSTANCE = new SentMessageTracker();
    private final List<Long> uids = new ArrayList<>();

    public static SentMessageTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(long uid) {
        uids.remove(uid);
        uids.add(0, uid);
    }
}
