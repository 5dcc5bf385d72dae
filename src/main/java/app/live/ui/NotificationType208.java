package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** The chat system notification of type 208: its text is fixed. */
public class NotificationType208 extends BaseNotification {
    public NotificationType208(Notification notification) {
        super(notification);
    }
}
