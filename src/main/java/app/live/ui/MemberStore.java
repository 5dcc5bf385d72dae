package app.live.ui;

import com.alibaba.fastjson.JSONArray;
import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.GroupMemberInfo;
import com.bilibili.bilibililive.im.entity.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The senders of messages: their users and member infos are kept in the chat database; senders
 * not known there are fetched from the server (GET /im/users) and kept.
 */
public final class MemberStore {
    private static final MemberStore INSTANCE = new MemberStore();

    public static MemberStore getInstance() {
        return INSTANCE;
    }

    /** Fetches and keeps the senders whose users are not stored yet. */
    public void refreshSenderIds(List<Long> senderIds) {
        Set<Long> unknown = new LinkedHashSet<>();
        for (Long id : senderIds) {
            if (id != null && GroupRepository2.getUser(id) == null) {
                unknown.add(id);
            }
        }
        if (unknown.isEmpty()) {
            return;
        }
        try {
            JSONArray list = FollowStatusApi.fetchUsers(new ArrayList<>(unknown)).getJSONArray("list");
            saveUsers(JsonUtils.parseArray(list == null ? "[]" : list.toJSONString(), User.class));
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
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
