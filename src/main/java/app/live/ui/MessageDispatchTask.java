package app.live.ui;

import com.bilibili.bilibililive.im.entity.ChatMessage;
import com.bilibili.bilibililive.im.entity.DataChangeNotify;
import com.bilibili.bilibililive.im.entity.GroupMemberRoleChangeItem;
import com.bilibili.bilibililive.im.entity.Notification;
import com.bilibili.bilibililive.im.protobuf.Msg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turns the messages the chat server delivered into chat messages of the signed-in user's
 * conversations and hands them on, then the ids of the groups they came in (their info is fetched again);
 * then says it finished.
 */
public abstract class MessageDispatchTask {
    private final List<Msg> msgs;
    private final long mid;

    public MessageDispatchTask(List<Msg> msgs, long mid) {
        this.msgs = msgs;
        this.mid = mid;
    }

    /** Relations are synced again when a message came from a user the chat database does not know. */
    public boolean needsRelationSync() {
        for (Msg msg : msgs) {
            if (msg.sender_uid != mid && GroupRepository2.getUser(msg.sender_uid) == null) {
                return true;
            }
        }
        return false;
    }

    public void execute() {
        ArrayList<ChatMessage> messages = new ArrayList<>();
        ArrayList<Long> groupIds = new ArrayList<>();
        for (Msg msg : msgs) {
            messages.add(toChatMessage(msg));
            if (msg.receiver_type == 2 && !groupIds.contains(msg.receiver_id)) {
                groupIds.add(msg.receiver_id);
            }
        }
        if (!messages.isEmpty()) {
            onChatMessages(messages, new ArrayList<ChatMessage>());
        }
        if (!groupIds.isEmpty()) {
            onGroupIds(groupIds);
        }
        onFinished();
    }

    /** A private message belongs to the conversation with the other user; a group's to the group. */
    private ChatMessage toChatMessage(Msg msg) {
        ChatMessage message = new ChatMessage();
        message.setType(msg.msg_type);
        message.setContent(msg.content);
        message.setSenderUid(msg.sender_uid);
        message.setConversationType(msg.receiver_type);
        message.setReceiveId(msg.receiver_type == 1 && msg.sender_uid != mid ? msg.sender_uid : msg.receiver_id);
        message.setTimestamp(new Date(msg.timestamp * 1000));
        message.setClientSeqId(msg.cli_msg_id);
        message.setMsgKey(msg.msg_key);
        message.setAtUidList(msg.at_uids);
        message.setStatus(2);
        return message;
    }

    public abstract void onNotifications(ArrayList<Notification> notifications);

    public abstract void onChatMessages(ArrayList<ChatMessage> syncedMessages, ArrayList<ChatMessage> offlineMessages);

    public abstract void onDataChanges(ArrayList<DataChangeNotify> changeNotifies);

    public abstract void onGroupIds(ArrayList<Long> groupIds);

    public abstract void onFinished();

    public abstract void onRoleChanges(ArrayList<GroupMemberRoleChangeItem> changeItems);
}
