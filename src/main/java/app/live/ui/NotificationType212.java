package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** The chat system notification of type 212: a user follows back, with an optional extra line. */
public class NotificationType212 extends BaseNotification {
    public NotificationType212(Notification notification) {
        super(notification);
    }

    public String getNickname() {
        return content.getString("nickname");
    }

    public int getState() {
        return content.getIntValue("state");
    }

    public String getExtra() {
        return content.getString("extra");
    }
}
