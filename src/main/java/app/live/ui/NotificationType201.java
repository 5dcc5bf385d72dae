package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** The chat system notification of type 201: its text is fixed. */
public class NotificationType201 extends BaseNotification {
    public NotificationType201(Notification notification) {
        super(notification);
    }
}
