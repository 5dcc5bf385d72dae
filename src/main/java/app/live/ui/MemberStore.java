package app.live.ui;

import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.GroupMemberInfo;
import com.bilibili.bilibililive.im.entity.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The senders of group messages: their users and member infos are kept in the chat database, and
 * senders not known there are remembered to be fetched.
 */
public final class MemberStore {
    private static final MemberStore INSTANCE = new MemberStore();
    private final Set<Long> sendersToRefresh = new LinkedHashSet<>();

    public static MemberStore getInstance() {
        return INSTANCE;
    }

    /** Remembers the senders whose users are not stored yet. */
    public synchronized void refreshSenderIds(List<Long> senderIds) {
        for (Long id : senderIds) {
            if (id != null && GroupRepository2.getUser(id) == null) {
                sendersToRefresh.add(id);
            }
        }
    }

    public synchronized List<Long> getSendersToRefresh() {
        return new ArrayList<>(sendersToRefresh);
    }

    public void updateMembers(List<GroupMemberInfo> memberInfos, ChatGroup group) {
        for (GroupMemberInfo info : memberInfos) {
            info.setGroupId(group.getId());
        }
        GroupRepository2.saveGroupMemberInfos(memberInfos);
    }

    /** Stores the users that have a name. */
    public void saveUsers(List<User> users) {
        for (User user : users) {
            if (user.getNickName() != null) {
                GroupRepository2.saveUser(user, 0);
            }
        }
    }
}
