package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** The chat system notification of type 202: its text is fixed. */
public class NotificationType202 extends BaseNotification {
    public NotificationType202(Notification notification) {
        super(notification);
    }
}
