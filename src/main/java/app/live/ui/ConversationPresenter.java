package app.live.ui;

import android.app.Activity;

import com.bilibili.bilibililive.im.entity.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The chat home's conversation list: the conversations the chat client synced (ConversationManager2), those shown,
 * pinned ones first, then by their last message (the stored message's id), newest first.
 */
public class ConversationPresenter {
    private final Activity activity;
    private final ConversationContract.ConversationCallbacks view;

    public ConversationPresenter(Activity activity, ConversationContract.ConversationCallbacks view) {
        this.activity = activity;
        this.view = view;
    }

    /** Page 1 on a refresh also starts the chat client, whose sync fills the conversations and posts MessageRefreshEvent. */
    public void loadConversations(int page, boolean refresh) {
        if (refresh) {
            ChatSessionManager.getInstance().getClientProxy();
        }
        List<Conversation> shown = new ArrayList<>();
        for (Conversation conversation : ConversationManager2.getInstance().getConversations()) {
            if (conversation.isShow()) {
                shown.add(conversation);
            }
        }
        Collections.sort(shown, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(lastTime(b), lastTime(a));
            }
        });
        view.showConversations(shown);
    }

    private static long lastTime(Conversation conversation) {
        return conversation.getLastMsg() == null || conversation.getLastMsg().getId() == null ? 0 : conversation.getLastMsg().getId();
    }

    public void loadUser(long mid) {
    }

    public void requestGroupConfig(int type) {
    }

    public void hideConversation(Conversation conversation) {
        ConversationManager2.getInstance().hideConversationById(conversation.getId());
    }

    public void toggleTop(Conversation conversation) {
        conversation.setTop(!conversation.isTop());
        loadConversations(1, false);
    }
}
