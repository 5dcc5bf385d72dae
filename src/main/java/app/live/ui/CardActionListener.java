package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo;

/** What a feed does when its top notice is tapped or dismissed (up to the given last dynamic id). */
public interface CardActionListener {
    void onNotificationClick(NotificationInfo info);

    void dismissNotification(long lastDynamicId);
}
