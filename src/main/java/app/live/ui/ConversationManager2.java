package app.live.ui;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.Conversation;
import com.bilibili.bilibililive.im.entity.Notification;

import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat conversations of the signed-in user, kept in memory by their id
 * (MessageFactory.buildConversationId): their last messages, unread counts and mute settings.
 */
public class ConversationManager2 {

    private static final ConversationManager2 INSTANCE = new ConversationManager2();

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, Integer> unreadCounts = new LinkedHashMap<>();
    private final Set<String> mutedIds = new HashSet<>();
    private boolean ready;

    public static ConversationManager2 getInstance() {
        return INSTANCE;
    }

    /** Tells the conversation list that the conversations changed. */
    public static void postConversationChanged() {
        EventBus.getDefault().post(new MessageRefreshEvent());
    }

    /** A conversation's id: its user's or group's id, as MessageFactory.buildConversationId gives it. */
    private static String conversationId(int type, long receiveId) {
        return String.valueOf(receiveId);
    }

    public synchronized Conversation findConversation(String id) {
        return conversations.get(id);
    }

    public synchronized Conversation getOrCreateConversation(int type, long receiveId) {
        String id = conversationId(type, receiveId);
        Conversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new Conversation(id, type, receiveId);
            if (type == 2) {
                ChatGroup group = new ChatGroup();
                group.setId(receiveId);
                conversation.setGroup(group);
            }
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** The last message becomes the conversation's; one from another user counts as unread. */
    public synchronized void setLastMessage(BaseTypedMessage message, Conversation conversation) {
        conversation.setLastMsg(message);
        conversation.setIsShow(true);
        if (message.getSenderUid() != ChatSessionManager.getInstance().getUserId()) {
            Integer count = unreadCounts.get(conversation.getId());
            unreadCounts.put(conversation.getId(), count == null ? 1 : count + 1);
        }
    }

    /** The unread count of a conversation, null when it has none. */
    public synchronized Integer getUnreadBadge(String id) {
        return unreadCounts.get(id);
    }

    public synchronized void markAllRead() {
        unreadCounts.clear();
        postConversationChanged();
    }

    public synchronized void hideConversationById(String id) {
        Conversation conversation = conversations.get(id);
        if (conversation != null) {
            conversation.setIsShow(false);
            unreadCounts.remove(id);
            postConversationChanged();
        }
    }

    public synchronized boolean isMuted(String id) {
        return mutedIds.contains(id);
    }

    public synchronized boolean isGroupMuted(long groupId) {
        return isMuted(conversationId(2, groupId));
    }

    public synchronized void setNotifyEnabled(int type, long receiveId, boolean enabled) {
        String id = conversationId(type, receiveId);
        if (enabled) {
            mutedIds.remove(id);
        } else {
            mutedIds.add(id);
        }
    }

    /** A system notification arrived: the conversation list shows the latest one, so it refreshes. */
    public void onNotification(Notification latest) {
        postConversationChanged();
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** The conversations read from the chat database take the place of those kept. */
    public synchronized void setConversations(List<Conversation> list) {
        conversations.clear();
        for (Conversation conversation : list) {
            conversations.put(conversation.getId(), conversation);
        }
    }

    /** The conversations kept, in the order they came. */
    public synchronized List<Conversation> getConversations() {
        return new java.util.ArrayList<>(conversations.values());
    }

    public synchronized void removeConversation(String id) {
        conversations.remove(id);
        unreadCounts.remove(id);
    }
}
