package app.live.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bilibili.bilibililive.im.entity.ChatMessage;
import com.bilibili.bilibililive.im.entity.DataChangeNotify;
import com.bilibili.bilibililive.im.entity.GroupMemberRoleChangeItem;
import com.bilibili.bilibililive.im.entity.Notification;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat connection's state (-1 kicked out, 0 closed, 1 connected, 2 signed in) and the way
 * what it receives reaches the app's chat client: each handleX/saveMessage hands it to the client
 * attached through the chat service and says whether one was there to take it.
 */
public class ImStateMachine {
    /** What the service tells its client (ImClient / BaseImClient read these). */
    static final int MSG_STATUS = 5010;
    static final int MSG_SENT = 5011;
    static final int MSG_MESSAGES = 5014;
    static final int MSG_NOTIFICATIONS = 5016;
    static final int MSG_DATA_CHANGES = 5017;
    static final int MSG_GROUP_IDS = 5020;
    /** The key the client reads its bundles under (its hidden key reads as empty). */
    static final String KEY_DATA = "";

    private final ImConnectionManager manager;
    private volatile Messenger client;
    private volatile int state;
    private volatile boolean syncing;

    public ImStateMachine(ImConnectionManager manager) {
        this.manager = manager;
    }

    void setClient(Messenger client) {
        this.client = client;
    }

    public void setState(int state) {
        this.state = state;
        send(MSG_STATUS, state, null);
    }

    public boolean isReady() {
        return state == 2;
    }

    public void resetLoginState() {
        state = 0;
    }

    public void reset() {
        state = 0;
        client = null;
    }

    /** A sync of the messages the server holds starts after the sign-in. */
    public void onLoginSuccess() {
        syncing = true;
    }

    public void onSyncComplete() {
        syncing = false;
    }

    public boolean isSyncing() {
        return syncing;
    }

    void onRelationsSynced() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new RefreshEvent());
            }
        });
    }

    public boolean handleNotifications(ArrayList<Notification> notifications) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_DATA, notifications);
        return send(MSG_NOTIFICATIONS, 0, bundle);
    }

    public boolean handleSyncedMessages(ArrayList<ChatMessage> messages) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_DATA, messages);
        return send(MSG_MESSAGES, 0, bundle);
    }

    public boolean handleOfflineMessages(ArrayList<ChatMessage> messages) {
        return handleSyncedMessages(messages);
    }

    public void handleDataChanges(ArrayList<DataChangeNotify> changes) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_DATA, changes);
        send(MSG_DATA_CHANGES, 0, bundle);
    }

    public boolean handleGroupIds(long[] groupIds) {
        Bundle bundle = new Bundle();
        bundle.putLongArray(KEY_DATA, groupIds);
        return send(MSG_GROUP_IDS, 0, bundle);
    }

    /** Role changes are kept by the service itself (ChatNotifier). */
    public boolean handleRoleChanges(ArrayList<GroupMemberRoleChangeItem> changes) {
        return false;
    }

    /** A sent message's answer (status 2 sent, 3 failed) goes to the client. */
    public boolean saveMessage(ChatMessage message) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DATA, message);
        return send(MSG_SENT, 0, bundle);
    }

    public boolean updateMessage(ChatMessage message) {
        return saveMessage(message);
    }

    public void notifyResult(int what, Bundle bundle) {
        send(what, 0, bundle);
    }

    private boolean send(int what, int arg, Bundle bundle) {
        Messenger target = client;
        if (target == null) {
            return false;
        }
        Message message = Message.obtain(null, what, arg, 0);
        if (bundle != null) {
            message.setData(bundle);
        }
        try {
            target.send(message);
            return true;
        } catch (RemoteException e) {
            client = null;
            return false;
        }
    }
}
