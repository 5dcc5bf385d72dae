package app.live.ui;

import com.bilibili.bilibililive.im.entity.Conversation;

/** The chat's unread message count, summed over the conversations' unread badges; tells one listener when it changes. */
public class UnreadCounter {
    private static final UnreadCounter INSTANCE = new UnreadCounter();
    private CountListener listener;
    private int count;

    public interface CountListener {
        void onCountChanged(int count);
    }

    public static UnreadCounter getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(CountListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return count;
    }

    public void refresh() {
        int sum = 0;
        ConversationManager2 manager = ConversationManager2.getInstance();
        for (Conversation conversation : manager.getConversations()) {
            Integer badge = manager.getUnreadBadge(conversation.getId());
            if (badge != null) {
                sum += badge;
            }
        }
        update(sum);
    }

    public void reset() {
        update(0);
    }

    private void update(int newCount) {
        CountListener l;
        synchronized (this) {
            if (count == newCount) {
                return;
            }
            count = newCount;
            l = listener;
        }
        if (l != null) {
            l.onCountChanged(newCount);
        }
    }
}
