package app.live.ui;

import com.bilibili.bilibililive.im.entity.ChatGroup;

import java.util.ArrayList;
import java.util.List;

/** Hears the user's groups once the chat service loaded them. */
public interface GroupLoadListener {
    void onGroupsLoaded(boolean fromNetwork, ArrayList<ChatGroup> groups, List<Long> unreadUsers, long sessionId);
}
