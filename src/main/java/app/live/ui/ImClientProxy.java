package app.live.ui;

import android.os.Messenger;

import com.bilibili.bilibililive.im.entity.ChatMessage;

public class ImClientProxy extends BaseImClientProxy {

    @Override
    protected BaseImClient createClient(Messenger serverMessenger) {
        return buildClient(serverMessenger);
    }

    private DataChangeListener dataChangeListener;
    private GroupLoadListener chatGroupListener;
    private ChatMessageListener chatMessageListener;
    private NotificationListener notificationListener;
    private MessageUpdateListener unreadListener;
    private StatusCallback connectionListener;

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public void setChatGroupListener(GroupLoadListener chatGroupListener) {
        this.chatGroupListener = chatGroupListener;
    }

    public void setChatMessageListener(ChatMessageListener chatMessageListener) {
        this.chatMessageListener = chatMessageListener;
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public void setConnectionListener(StatusCallback connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setUnreadListener(MessageUpdateListener unreadListener) {
        this.unreadListener = unreadListener;
    }

    public boolean sendLongCommand(long command) {
        if (client != null) {
            return ((ImClient) client).sendLongCommand(command);
        }
        return false;
    }

    public boolean sendChatMessage(ChatMessage message) {
        if (client != null) {
            return ((ImClient) client).sendChatMessage(message);
        }
        return false;
    }

    protected ImClient buildClient(Messenger serverMessenger) {
        ImClient imClient = new ImClient(serverMessenger);
        imClient.setChatMessageListener(chatMessageListener);
        imClient.setUnreadListener(unreadListener);
        imClient.setNotificationListener(notificationListener);
        imClient.setDataChangeListener(dataChangeListener);
        imClient.setConnectionListener(connectionListener);
        imClient.setChatGroupListener(chatGroupListener);
        return imClient;
    }

    public boolean sendGroupChatMessage(ChatMessage message) {
        if (client != null) {
            return ((ImClient) client).sendGroupChatMessage(message);
        }
        return false;
    }

    public void requestClose() {
        if (client != null) {
            ((ImClient) client).requestClose();
        }
    }

    public boolean isServiceAlive() {
        if (client != null) {
            return ((ImClient) client).getStatus()!=-1;
        }
        return false;
    }

    public boolean sendSyncRequest() {
        if (client != null) {
            return ((ImClient) client).sendSyncRequest();
        }
        return false;
    }

    public boolean sendRefreshRequest() {
        if (client != null) {
            return ((ImClient) client).sendRefreshRequest();
        }
        return false;
    }

    public void connectIfNeeded() {
        if (hasActiveClient()) {
            if (client != null) {
                ((ImClient) client).start();
            }
        }
    }

    boolean hasActiveClient() {
        if (client == null) {
            return false;
        }
        return ((ImClient) client).isBound();
    }
}
