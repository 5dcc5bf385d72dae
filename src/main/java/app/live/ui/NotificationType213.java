package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** The chat system notification of type 213: its text is fixed. */
public class NotificationType213 extends BaseNotification {
    public NotificationType213(Notification notification) {
        super(notification);
    }
}
