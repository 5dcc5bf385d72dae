package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** The chat system notification of type 210: a group was frozen. */
public class NotificationType210 extends BaseNotification {
    public NotificationType210(Notification notification) {
        super(notification);
    }

    public String getGroupName() {
        return content.getString("group_name");
    }
}
