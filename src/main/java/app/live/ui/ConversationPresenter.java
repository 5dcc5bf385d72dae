package app.live.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bilibili.bilibililive.im.entity.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The chat home's conversation list: the conversations the chat client synced, pinned ones first, then by their last
 * message (the stored message's id), newest first.
 */
public class ConversationPresenter {
    private final Activity activity;
    private final ConversationContract.ConversationCallbacks view;

    public ConversationPresenter(Activity activity, ConversationContract.ConversationCallbacks view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Reads the conversations from the chat database (those with messages, each with its friend from the stored users)
     * on the chat's thread and shows those not hidden. On a refresh it also starts the chat client or has it connect again; its sync stores
     * messages and posts MessageRefreshEvent, which loads them again.
     */
    public void loadConversations(int page, boolean refresh) {
        if (refresh) {
            ChatSessionManager.getInstance().reconnect();
        }
        ChatSessionManager.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                List<Conversation> all = ChatDataManager.getConversations();
                for (Conversation conversation : all) {
                    if (conversation.getType() == 1 && conversation.getFriend() == null) {
                        conversation.setFriend(GroupRepository2.getUser(conversation.getReceiveId()));
                    }
                }
                ConversationManager2.getInstance().setConversations(all);
                final List<Conversation> shown = new ArrayList<>();
                for (Conversation conversation : all) {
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
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.showConversations(shown);
                    }
                });
            }
        });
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
