/*
 * Publishes private-letter notifications to registered listeners through one shared instance.
 * refresh reads the stored notifications on the chat session's worker, takes the last one, and
 * sets its message count to the unread total. It then posts that notification, or null when none
 * are stored, to every listener on the main thread.
 */
package com.bilibili.bililive.privateletter.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bilibili.bilibililive.im.entity.Notification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.live.ui.ChatSessionManager;
import app.live.ui.NotificationDao;

/**
 * The private letters' notification: the newest notification stored by the chat client, its message count set to the
 * count of unread ones; handed to the listeners on the main thread.
 */
public class NotificationManager {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static NotificationManager instance;
    /**
     * Iteration works on a snapshot, so a listener can remove itself during onNotification without
     * a ConcurrentModificationException, and other threads can add listeners safely.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so listener callbacks always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Listener {
        void onNotification(Notification notification);
    }

    public static synchronized NotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationManager();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        ChatSessionManager.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                List<Notification> all = NotificationDao.queryAll();
                // The last stored notification is treated as the newest. With no stored
                // notifications, listeners receive null.
                final Notification latest = all.isEmpty() ? null : all.get(all.size() - 1);
                if (latest != null) {
                    // This changes the stored object's count in memory to the unread total.
                    latest.mMessageCount = NotificationDao.queryUnreadCount();
                }
                // The database work stays on the worker, and only the delivery moves to the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Listener listener : listeners) {
                            listener.onNotification(latest);
                        }
                    }
                });
            }
        });
    }
}
