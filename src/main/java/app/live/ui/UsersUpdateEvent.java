package app.live.ui;

import com.bilibili.bilibililive.im.entity.User;

import java.util.List;

/** Users' names and faces were read again. */
public class UsersUpdateEvent {
    public final List<User> users;

    public UsersUpdateEvent(List<User> users) {
        this.users = users;
    }
}
