/*
 * Connects a Messenger-based IM service, through the base client, to UI listeners. Incoming
 * messages are dispatched by their `what` code in handleMessage, and their parcelable payloads go
 * to the matching listener. Outgoing requests are packed into Bundles and sent under fixed command
 * codes. Service status changes are mapped onto StatusCallback methods, and online or offline
 * transitions are broadcast on the default EventBus. Listeners are installed through setters and
 * null-checked at each callback, so an event that arrives with no listener set is simply dropped.
 */
package app.live.ui;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.ChatMessage;
import com.bilibili.bilibililive.im.entity.Conversation;
import com.bilibili.bilibililive.im.entity.DataChangeNotify;
import com.bilibili.bilibililive.im.entity.GroupMemberRoleChangeItem;
import com.bilibili.bilibililive.im.entity.Notification;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class ImClient extends BaseImClient {

    /**
     * All six listeners stay null until their setters run, and every callback below checks for
     * null first; an event for an unset listener is discarded, not queued for later.
     */
    private DataChangeListener dataChangeListener;
    private GroupLoadListener chatGroupListener;
    private ChatMessageListener chatMessageListener;
    private NotificationListener notificationListener;
    private MessageUpdateListener unreadListener;
    private StatusCallback connectionListener;

    /**
     * Stores the service-side Messenger in the inherited messenger field.
     */
    public ImClient(Messenger target) {
        messenger = target;
    }

    @Override
    public void onStatus(int status) {
        // The base class sees the status before any listener does. After that, -1 maps to
        // onRefresh, 0 to onLoadComplete, 1 to onLoadFailed and 2 to onLoadSuccess; status 2, for
        // example, ends in onLoadSuccess. Any other code reaches only the base class.
        super.onStatus(status);
        if (connectionListener != null) {
            switch (status) {
                case -1:
                    connectionListener.onRefresh();
                    break;
                case 0:
                    connectionListener.onLoadComplete();
                    break;
                case 1:
                    connectionListener.onLoadFailed();
                    break;
                case 2:
                    connectionListener.onLoadSuccess();
                    break;
            }
        }
    }

    @Override
    protected void handleMessage(int what, Message msg) {
        // Logs every incoming code before dispatch, including codes the switch below ignores.
        log.e(EncodedStrings.decode(new byte[]{}) + what);
        Bundle bundle = msg.getData();
        // 按服务端发来的指令码分发
        switch (what) {
            case 3018:
                // For 3018 the client looks up a native library through the session context. It
                // replies with code 4017, carrying the library's absolute path, only when the file
                // is found and exists on disk; otherwise it sends no reply.
                File lib= NativeLibraryLoader.from(ChatSessionManager.getInstance().getContext()).findLibrary(EncodedStrings.decode(new byte[]{}));
                if (lib!=null&&lib.exists()) {
                    Bundle outbundle = new Bundle();
                    outbundle.putString(EncodedStrings.decode(new byte[]{}), lib.getAbsolutePath());
                    sendBundle(4017, outbundle);
                }
                break;
            case 5014:
                if (chatMessageListener != null) {
                    // The bundle's class loader must be set to the entity's loader before
                    // parcelables are read, so unmarshalling can resolve ChatMessage.
                    // msg.getData() returns the same bundle that is read on the next line.
                    msg.getData().setClassLoader(ChatMessage.class.getClassLoader());
                    chatMessageListener.onMessages(bundle.<ChatMessage>getParcelableArrayList(EncodedStrings.decode(new byte[]{})));
                }
                break;
            case 5015: {
                // Unlike 5014, this case has no listener check here; onMessagesReceived does that
                // check against unreadListener, so 5015 batches go to the unread listener, not the
                // chat listener.
                msg.getData().setClassLoader(ChatMessage.class.getClassLoader());
                onMessagesReceived(bundle.<ChatMessage>getParcelableArrayList(EncodedStrings.decode(new byte[]{})));
            }
            break;
            case 5016:
                if (notificationListener != null) {
                    msg.getData().setClassLoader(Notification.class.getClassLoader());
                    notificationListener.onNotifications(bundle.<Notification>getParcelableArrayList(EncodedStrings.decode(new byte[]{})));
                }
                break;
            case 5017:
                if (dataChangeListener != null) {
                    msg.getData().setClassLoader(DataChangeNotify.class.getClassLoader());
                    dataChangeListener.onDataChanged(bundle.<DataChangeNotify>getParcelableArrayList(EncodedStrings.decode(new byte[]{})));
                }
                break;
        }
    }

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

    @Override
    public boolean sendLongCommand(long command) {
        Bundle bundle = new Bundle();
        // Packs the value under the key "KEY" and sends it as code 5023, returning whatever
        // sendBundle reports.
        bundle.putLong("KEY", command);
        return sendBundle(5023, bundle);
    }

    @Override
    public boolean sendChatMessage(ChatMessage message) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EncodedStrings.decode(new byte[]{}), message);
        // Direct messages use code 3012, while sendGroupChatMessage sends the same bundle layout
        // under 3013.
        return sendBundle(3012, bundle);
    }

    @Override
    public boolean handleRoleChanges(ArrayList<GroupMemberRoleChangeItem> concerns) {
        // Role changes are handed to ChatNotifier, and the method reports false whatever happens
        // there.
        ChatNotifier.notifyRoleChanges(concerns);
        return false;
    }

    @Override
    public boolean notifyGroupInfo(boolean result, ArrayList<ChatGroup> contactGroups, List<Long> ids, long userId) {
        logEvent(EncodedStrings.decode(new byte[]{}) + result);
        if (chatGroupListener != null) {
            // The load result is passed through unchanged, and the method returns true even when
            // no group listener is set.
            chatGroupListener.onGroupsLoaded(result, contactGroups, ids, userId);
        }
        return true;
    }

    @Override
    public void start() {
        // super.start runs only if command 1012 was sent successfully, so a failed send leaves the
        // client unstarted.
        if (sendCommand(1012)) {
            super.start();
        }
    }

    @Override
    public boolean sendGroupChatMessage(ChatMessage message) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EncodedStrings.decode(new byte[]{}), message);
        return sendBundle(3013, bundle);
    }

    public boolean onMessagesReceived(ArrayList<ChatMessage> chatMessages) {
        if (unreadListener != null) {
            unreadListener.onMessagesChanged(chatMessages);
        }
        return true;
    }

    @Override
    public boolean refreshGroups(long[] ids) {
        // Each group the loader emits updates its conversation, and errors go to ErrorReporter.
        // This method returns false whatever the load yields.
        ChatNotifier.loadGroups(ids, new Subscriber<ChatGroup>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ErrorReporter.report(e);
            }

            @Override
            public void onNext(ChatGroup group) {
                updateGroup(group);
            }

            // Group conversations are keyed by buildConversationId(2, id), so group id 42 looks up
            // "42". The change notification is posted after every group, even when no conversation
            // matched.
            public void updateGroup(ChatGroup group) {
                Conversation conversation = ConversationManager2.getInstance().findConversation(MessageFactory.buildConversationId(2, group.getId()));
                if (conversation != null) {
                    conversation.getGroup().update(group);
                }
                //刷新会话所有会话
                ConversationManager2.getInstance().postConversationChanged();
            }
        });
        return false;
    }

    @Override
    public boolean sendSyncRequest() {
        log.e(EncodedStrings.decode(new byte[]{}));
        // A sync request is command 98, and a refresh request (below) is 97.
        return sendCommand(98);
    }

    @Override
    public boolean onUnreadMessage(ChatMessage message) {
        if (unreadListener != null) {
            // Single unread messages go to onMessageChanged, while batches from code 5015 go to
            // onMessagesChanged.
            unreadListener.onMessageChanged(message);
        }
        return false;
    }

    @Override
    public boolean sendRefreshRequest() {
        log.e(EncodedStrings.decode(new byte[]{}));
        return sendCommand(97);
    }

    @Override
    public boolean onChatMessageReceived(ChatMessage message) {
        if (chatMessageListener != null) {
            chatMessageListener.onMessage(message);
        }
        return false;
    }

    @Override
    public void onServiceDisconnected() {
        logEvent(EncodedStrings.decode(new byte[]{}));
        if (connectionListener != null) {
            // A lost service connection is reported to the status listener as onLoadStart.
            connectionListener.onLoadStart();
        }
    }

    @Override
    public boolean requestClose() {
        // Close is requested with command 3014; the result is whether the send succeeded.
        return sendCommand(3014);
    }

    @Override
    public void onOffline() {
        // Online and offline both flip the session's foreground flag and post a
        // ConnectionStatusEvent; subscribers receive false here and true in onOnline.
        ChatSessionManager.getInstance().foreground=false;
        EventBus.getDefault().post(ConnectionStatusEvent.of(false));
    }

    @Override
    public void onOnline() {
        ChatSessionManager.getInstance().foreground=true;
        EventBus.getDefault().post(ConnectionStatusEvent.of(true));
    }
}
