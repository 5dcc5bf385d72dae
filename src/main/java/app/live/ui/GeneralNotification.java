package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

/** A chat system notification with a state (0 while it is still open); repeats of an open one are merged away. */
public class GeneralNotification extends BaseNotification {
    public GeneralNotification(Notification notification) {
        super(notification);
    }

    public int getState() {
        return content.getIntValue("state");
    }
}
