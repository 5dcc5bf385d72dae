package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.im.entity.ChatMessage;

import java.util.ArrayList;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat session of the signed-in user: who it is, whether the app is in front,
 * and the one background thread that the chat's stores work on.
 */
public class ChatSessionManager {

    private static final ChatSessionManager INSTANCE = new ChatSessionManager();

    /** Whether the app is in front (the chat client sets it as the app comes and goes). */
    public boolean foreground = true;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private MessageManager conversationService;
    private ImClientProxy clientProxy;
    private GroupRepository sessionService;
    private NotificationRepository notificationRepository;

    public static ChatSessionManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.get();
    }

    public boolean hasUser() {
        return AccountManager.get(getContext()).isLogin();
    }

    public long getUserId() {
        return AccountManager.get(getContext()).getMid();
    }

    public long getCurrentUserId() {
        return getUserId();
    }

    public boolean isForeground() {
        return foreground;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void executeAsync(Runnable task) {
        executor.execute(task);
    }

    /** The chat's messages, made with the chat client on first use. */
    public synchronized MessageManager getConversationService() {
        if (conversationService == null) {
            conversationService = new MessageManager(this);
            conversationService.startHandler();
        }
        return conversationService;
    }

    /** The chat's system notifications: the chat client hands them the notifications the server pushes. */
    public synchronized NotificationRepository getNotificationRepository() {
        if (notificationRepository == null) {
            notificationRepository = new NotificationRepository(this);
        }
        return notificationRepository;
    }

    /** The chat's groups, members and their users. */
    public synchronized GroupRepository getSessionService() {
        if (sessionService == null) {
            sessionService = new GroupRepository(this);
        }
        return sessionService;
    }

    /** Whether the session is the signed-in user's. */
    public boolean hasSession(long sessionId) {
        return hasUser() && sessionId == getUserId();
    }

    /** The client of the chat service: messages it delivers go to the message manager; it starts at once. */
    public synchronized ImClientProxy getClientProxy() {
        if (clientProxy == null) {
            final MessageManager messages = getConversationService();
            clientProxy = new ImClientProxy();
            clientProxy.setChatMessageListener(new ChatMessageListener() {
                @Override
                public void onMessages(ArrayList<ChatMessage> list) {
                    messages.onMessages(list);
                }

                @Override
                public void onMessage(ChatMessage message) {
                    messages.onMessageSent(message);
                }
            });
            clientProxy.setUnreadListener(messages);
            clientProxy.setNotificationListener(getNotificationRepository());
            clientProxy.connect(getContext());
        }
        return clientProxy;
    }

    /** Starts the chat client, or has it make its connection again when it was started before. */
    public synchronized void reconnect() {
        if (clientProxy == null) {
            getClientProxy();
        } else {
            clientProxy.connectIfNeeded();
        }
    }

    /** Has the chat client refresh its connection (command 97) even when it is up. */
    public void forceReconnect() {
        getClientProxy().sendRefreshRequest();
    }

    /** Sends a message through the chat service: a group's (type 2) or a private one. */
    public void sendMessage(ChatMessage message) {
        if (message.getConversationType() == 2) {
            getClientProxy().sendGroupChatMessage(message);
        } else {
            getClientProxy().sendChatMessage(message);
        }
    }
}
