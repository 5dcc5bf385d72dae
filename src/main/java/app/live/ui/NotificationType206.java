package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** The chat system notification of type 206: a user and a target now follow each other. */
public class NotificationType206 extends BaseNotification {
    public NotificationType206(Notification notification) {
        super(notification);
    }

    public String getUserName() {
        return content.getString("user_name");
    }

    public String getTargetName() {
        return content.getString("target_name");
    }
}
