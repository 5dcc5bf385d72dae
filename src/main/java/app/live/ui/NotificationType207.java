package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** The chat system notification of type 207: its text is fixed. */
public class NotificationType207 extends BaseNotification {
    public NotificationType207(Notification notification) {
        super(notification);
    }
}
