package app.live.ui;

import com.bilibili.bilibililive.im.entity.User;
import com.bilibili.bilibililive.im.entity.UserDetail;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The chat's users in memory by id, as the group screens load them. */
public final class UserCache {
    private static final UserCache INSTANCE = new UserCache();
    private final Map<Long, User> users = new ConcurrentHashMap<>();

    public static UserCache getInstance() {
        return INSTANCE;
    }

    public void cacheUsers(List<User> list) {
        for (User user : list) {
            if (user != null) {
                users.put(user.getId(), user);
            }
        }
    }

    /** Keeps the stored user of this id, when there is one. */
    public void loadUser(long userId) {
        User user = GroupRepository2.getUser(userId);
        if (user != null) {
            users.put(userId, user);
        }
    }

    public static void cacheUserDetails(List<UserDetail> details, long groupId) {
        for (UserDetail detail : details) {
            INSTANCE.users.put(detail.user.getId(), detail.user);
        }
    }
}
