package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** The chat system notification of type 203: a gift from a user. */
public class NotificationType203 extends BaseNotification {
    public NotificationType203(Notification notification) {
        super(notification);
    }

    public String getUserName() {
        return content.getString("user_name");
    }
}
