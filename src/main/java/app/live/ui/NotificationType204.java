package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** The chat system notification of type 204: its text is fixed. */
public class NotificationType204 extends BaseNotification {
    public NotificationType204(Notification notification) {
        super(notification);
    }
}
