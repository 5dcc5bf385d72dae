package app.live.ui;

import com.bilibili.bilibililive.im.entity.User;

import java.util.HashSet;
import java.util.Set;

/** The users the signed-in user follows (relation 2 in the chat database), read again by load(). */
public final class UserFlagCache {
    private static final UserFlagCache INSTANCE = new UserFlagCache();
    private final Set<Long> followed = new HashSet<>();

    public static UserFlagCache getInstance() {
        return INSTANCE;
    }

    public synchronized void load() {
        followed.clear();
        for (User user : GroupRepository2.getUsers(2)) {
            followed.add(user.getId());
        }
    }

    public synchronized boolean isFollowed(long userId) {
        return followed.contains(userId);
    }
}
