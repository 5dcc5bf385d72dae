package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.ChatMessage;
import com.bilibili.bilibililive.im.entity.GroupMember;
import com.bilibili.bilibililive.im.entity.GroupMemberRoleChangeItem;
import com.bilibili.bilibililive.im.entity.Notification;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps what the chat server delivers in the chat database: new messages (once each), the
 * answers to sent ones, the user's groups and the members' roles; fetches groups by id.
 */
public final class ChatNotifier {
    private ChatNotifier() {
    }

    /** Stores the messages not stored yet and gives them back. */
    public static ArrayList<ChatMessage> notifyMessages(Context context, List<ChatMessage> messages) {
        ArrayList<ChatMessage> delivered = new ArrayList<>();
        if (messages == null) {
            return delivered;
        }
        for (ChatMessage message : messages) {
            if (ChatDataManager.saveIfNew(message)) {
                delivered.add(message);
            }
        }
        return delivered;
    }

    public static void notifyChatMessages(Context context, List<ChatMessage> messages) {
        notifyMessages(context, messages);
    }

    /** Stores a sent message's answer: its status (2 sent, 3 failed) and its server key. */
    public static void updateSentMessage(ChatMessage message) {
        ChatDataManager.saveMessageWithStatus(message, message.getStatus() == 2);
    }

    public static void notifyMessage(ChatMessage message) {
        updateSentMessage(message);
    }

    public static void notifyResent(ChatMessage message) {
        updateSentMessage(message);
    }

    /** System notices are fetched by the notices screen itself: nothing is kept of them here. */
    public static void notifyNotifications(List<Notification> notifications) {
    }

    public static void notifyRoleChanges(List<GroupMemberRoleChangeItem> changes) {
        for (GroupMemberRoleChangeItem change : changes) {
            GroupMember member = new GroupMember();
            member.setGroupId(change.groupId);
            member.setUserId(change.userId);
            member.setRole(change.role);
            GroupRepository2.saveGroupMember(member);
        }
    }

    public static void notifyGroups(boolean fromNetwork, List<ChatGroup> groups, List<Long> unreadUsers) {
        if (groups != null) {
            GroupRepository2.saveGroups(groups);
        }
    }

    /** Fetches each group from the server, one after another, and stores it; a group whose fetch fails is reported and skipped. */
    public static void loadGroups(long[] ids, Subscriber<ChatGroup> subscriber) {
        List<Long> list = new ArrayList<>();
        for (long id : ids) {
            list.add(id);
        }
        Observable.from(list).concatMap(new Func1<Long, Observable<ChatGroup>>() {
            @Override
            public Observable<ChatGroup> call(Long id) {
                return GroupRepository.getInstance().fetchGroup(id).onErrorResumeNext(new Func1<Throwable, Observable<ChatGroup>>() {
                    @Override
                    public Observable<ChatGroup> call(Throwable e) {
                        ErrorReporter.report(e);
                        return Observable.empty();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }

    public static void fetchGroups(long[] ids, Subscriber<ChatGroup> subscriber) {
        loadGroups(ids, subscriber);
    }
}
