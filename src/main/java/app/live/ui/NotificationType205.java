package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** The chat system notification of type 205: its text is fixed. */
public class NotificationType205 extends BaseNotification {
    public NotificationType205(Notification notification) {
        super(notification);
    }
}
