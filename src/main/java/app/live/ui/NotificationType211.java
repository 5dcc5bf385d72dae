package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** The chat system notification of type 211: its text is fixed. */
public class NotificationType211 extends BaseNotification {
    public NotificationType211(Notification notification) {
        super(notification);
    }
}
