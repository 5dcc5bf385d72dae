package app.live.ui;

import com.bilibili.bilibililive.im.entity.Notification;

import java.util.ArrayList;

/** Receives the system notifications the chat server pushes. */
public interface NotificationListener {
    void onNotifications(ArrayList<Notification> notifications);
}
