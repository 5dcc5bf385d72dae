package app.live.ui;

import android.support.v4.app.Fragment;

import com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo;

/** The following home page as its feeds see it: it shows their notices and tells them when to refresh. */
public interface HomeParentFragment {
    void showNotification(NotificationInfo info);

    void hideNotification();

    void onNotificationOpened();

    void onNotificationDismissed();

    void onChildVisible(Fragment child, int pageTab);

    boolean shouldRefresh();
}
