/*
 * Talks to the chat service over Messengers. sendBundle attaches one reply messenger to each
 * outgoing Message, so the service's answers reach a Handler on the main looper. There dispatch
 * routes them by what: status codes go to onStatus, sent messages to onChatMessageReceived, group
 * id arrays to refreshGroups, and anything else to handleMessage. The messenger field is the only
 * link to the service. When a send fails, the field is cleared and onServiceDisconnected is
 * called; from then on isBound is false and every send returns false.
 */
package app.live.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.ChatMessage;
import com.bilibili.bilibililive.im.entity.GroupMemberRoleChangeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the chat service: sends commands to the service's messenger and hears its
 * answers on the main thread (the connection's state, a sent message's answer, groups to refresh;
 * the rest goes to handleMessage).
 */
public abstract class BaseImClient {
    protected Messenger messenger;
    protected final ImLogger log = ImLogger.getLogger("im-client");
    /**
     * Starts at -1, which getStatus reports until the first status arrives.
     */
    private int status = -1;
    /**
     * One reply messenger serves every outgoing message, so all answers come to the same
     * main-thread handler; returning true marks each message as handled.
     */
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dispatch(msg);
            return true;
        }
    }));

    private void dispatch(Message msg) {
        Bundle bundle = msg.getData();
        // The bundle's class loader is set to the one that loaded ChatMessage, so the parcelables
        // it carries can be read back.
        bundle.setClassLoader(ChatMessage.class.getClassLoader());
        switch (msg.what) {
            case ImStateMachine.MSG_STATUS:
                onStatus(msg.arg1);
                break;
            case ImStateMachine.MSG_SENT:
                onChatMessageReceived((ChatMessage) bundle.getParcelable(ImStateMachine.KEY_DATA));
                break;
            case ImStateMachine.MSG_GROUP_IDS:
                refreshGroups(bundle.getLongArray(ImStateMachine.KEY_DATA));
                break;
            default:
                handleMessage(msg.what, msg);
        }
    }

    /** The connection's state: 2 signed in means on line; 0 closed and -1 kicked out, off line. */
    public void onStatus(int status) {
        this.status = status;
        // Only 2 calls onOnline, and any status of 0 or below calls onOffline. A status of 1, for
        // example, is stored but calls neither.
        if (status == 2) {
            onOnline();
        } else if (status <= 0) {
            onOffline();
        }
    }

    public int getStatus() {
        return status;
    }

    public boolean isBound() {
        return messenger != null;
    }

    /** Called once the service took the start command. */
    public void start() {
        logEvent("started");
    }

    public boolean sendCommand(int what) {
        return sendBundle(what, null);
    }

    public boolean sendBundle(int what, Bundle bundle) {
        if (messenger == null) {
            return false;
        }
        Message message = Message.obtain(null, what);
        if (bundle != null) {
            message.setData(bundle);
        }
        // replyTo gives the service a place to send its answers to this client.
        message.replyTo = replyTo;
        try {
            messenger.send(message);
            return true;
        } catch (RemoteException e) {
            // The messenger is cleared before the hook runs, so isBound already reads false inside
            // onServiceDisconnected.
            messenger = null;
            onServiceDisconnected();
            return false;
        }
    }

    public void logEvent(String event) {
        log.info(event);
    }

    protected abstract void handleMessage(int what, Message msg);

    public abstract boolean sendLongCommand(long command);

    public abstract boolean sendChatMessage(ChatMessage message);

    public abstract boolean sendGroupChatMessage(ChatMessage message);

    public abstract boolean handleRoleChanges(ArrayList<GroupMemberRoleChangeItem> concerns);

    public abstract boolean notifyGroupInfo(boolean result, ArrayList<ChatGroup> contactGroups, List<Long> ids, long userId);

    public abstract boolean refreshGroups(long[] ids);

    public abstract boolean sendSyncRequest();

    public abstract boolean sendRefreshRequest();

    public abstract boolean onUnreadMessage(ChatMessage message);

    public abstract boolean onChatMessageReceived(ChatMessage message);

    public abstract void onServiceDisconnected();

    public abstract boolean requestClose();

    public abstract void onOffline();

    public abstract void onOnline();
}
