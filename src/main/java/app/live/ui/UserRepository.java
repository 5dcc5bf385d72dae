package app.live.ui;

import com.bilibili.bilibililive.im.entity.User;

/** The chat's users by id, as the relation sync stored them; null for one not known. */
public final class UserRepository {
    private UserRepository() {
    }

    public static User getUser(long userId) {
        return GroupRepository2.getUser(userId);
    }
}
