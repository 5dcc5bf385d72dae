/*
 * Manages system notifications: it saves and deletes rows through NotificationDao, turns rows into
 * BaseNotification subtypes with MessageFactory, and collapses duplicates before display.
 * mergeNotifications walks the list once and sends each entry by subtype to mergeBase,
 * mergeIntoList or applyUpdate. These helpers collect rows to delete or rewrite, and the store is
 * updated only after the walk. Instance methods run DAO work on the session manager's async
 * executor, while the static loaders use RxJava and deliver on the main thread.
 */
package app.live.ui;

import com.alibaba.fastjson.JSONException;
import com.bilibili.bilibililive.im.entity.Notification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.danmaku.android.log.BLog;

public class NotificationRepository extends BaseManager implements NotificationListener {

    public NotificationRepository(ChatSessionManager manager) {
        super(manager);
    }

    /**
     * Returns null for null input and skips null entries. GeneralNotification and
     * ApplicationNotification entries are deduplicated against those already kept.
     * ApplicationStateNotification entries are never kept but update a matching application, and
     * other subtypes are kept as they are. For example, two pending applications from the same
     * applicant to the same group keep only the first, and the second's row is deleted by
     * removeNotifications.
     */
    public static List<BaseNotification> mergeNotifications(List<BaseNotification> list) {
        if (list == null) {
            return null;
        } else {
            List<BaseNotification> mergedNotifications = new LinkedList<>();
            LinkedList updateNotifications = new LinkedList<>();
            LinkedList changeNotifications = new LinkedList<>();
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                BaseNotification tNotification = (BaseNotification) iterator.next();
                if (tNotification != null) {
                    if (tNotification instanceof GeneralNotification) {
                        mergeBase(mergedNotifications, updateNotifications, tNotification);
                    } else if (tNotification instanceof ApplicationNotification) {
                        mergeIntoList(mergedNotifications, updateNotifications, (ApplicationNotification) tNotification);
                    } else if (tNotification instanceof ApplicationStateNotification) {
                        applyUpdate(list, updateNotifications, (ApplicationStateNotification) tNotification, changeNotifications);
                    } else {
                        mergedNotifications.add(tNotification);
                    }
                }
            }

            NotificationDao.updateNotifications(changeNotifications);
            NotificationDao.removeNotifications(updateNotifications);
            return mergedNotifications;
        }
    }

    /*
        删除系统通知。
     */
    public static void deleteNotification(long notification) {
        NotificationDao.deleteById(notification);
    }

    /**
     * Searches the whole input list, so a state notification can change an application that
     * appears before or after it. Only the first application with the same application id is
     * changed: state 1 sets status 1, state 2 sets -1, and any other state keeps the status but
     * still sets the operator and rebuilds the content. The changed application is queued for
     * rewriting and the state notification for deletion. When nothing matches, neither list
     * changes.
     */
    private static void applyUpdate(List<BaseNotification> list, List<Notification> updateNotifications, ApplicationStateNotification changeTypeNotification, List<Notification> changeNotifications) {
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            BaseNotification n = (BaseNotification) iterator.next();
            if (n instanceof ApplicationNotification) {
                ApplicationNotification type = (ApplicationNotification) n;
                if (changeTypeNotification.getApplicationId() == type.getApplicationId()) {
                    if (changeTypeNotification.getState() == 1) {
                        type.setStatus(1);
                    } else if (changeTypeNotification.getState() == 2) {
                        type.setStatus(-1);
                    }

                    type.setOperator(changeTypeNotification.getOperator());
                    type.updateContent();
                    changeNotifications.add(type.getNotification());
                    updateNotifications.add(changeTypeNotification.getNotification());
                    break;
                }
            }
        }

    }

    /**
     * A new application counts as a duplicate only when its own status is 0 and an already-kept
     * application has the same group id and applicant id, whatever that kept entry's status is.
     */
    private static void mergeIntoList(List<BaseNotification> list, List<Notification> updateNotifications, ApplicationNotification tNotification) {
        boolean dup = false;
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            BaseNotification n = (BaseNotification) iterator.next();
            if (n instanceof ApplicationNotification) {
                ApplicationNotification type = (ApplicationNotification) n;
                if (tNotification.getStatus() == 0 && tNotification.getGroupId() == type.getGroupId() && tNotification.getApplicantId() == type.getApplicantId()) {
                    updateNotifications.add(tNotification.getNotification());
                    dup = true;
                    break;
                }
            }
        }

        if (!dup) {
            list.add(tNotification);
        }

    }

    /**
     * Two GeneralNotifications are duplicates only when both have state 0 and equal ids. The cast
     * of tNotification relies on mergeNotifications passing only GeneralNotification here.
     */
    private static void mergeBase(List<BaseNotification> list, List<Notification> updateNotifications, BaseNotification tNotification) {
        boolean dup = false;
        Iterator n = list.iterator();

        while (n.hasNext()) {
            BaseNotification n1 = (BaseNotification) n.next();
            if (n1 instanceof GeneralNotification && (((GeneralNotification) tNotification).getState() == 0 && ((GeneralNotification) n1).getState() == 0)) {
                long tId = n1.getId();
                long id = tNotification.getId();
                if (tId == id) {
                    updateNotifications.add(tNotification.getNotification());
                    dup = true;
                    break;
                }
            }
        }

        if (!dup) {
            list.add(tNotification);
        }

    }

    public static void loadNotifications(Subscriber<List<BaseNotification>> s) {
        Observable.create(new Observable.OnSubscribe<List<BaseNotification>>() {
            @Override
            public void call(Subscriber<? super List<BaseNotification>> subscriber) {
                List<BaseNotification> result = new LinkedList<>();

                // A row that MessageFactory cannot parse (JSONException) is reported and skipped,
                // as is a null result. Merging runs on the computation scheduler and writes its
                // deletions and updates to the store before the list is emitted.
                List<Notification> notifications = NotificationDao.queryAll();
                for (Notification notification : notifications) {
                    try {
                        BaseNotification gcn = MessageFactory.createNotification(notification);
                        if (gcn != null) {
                            result.add(gcn);
                        }
                    } catch (JSONException e) {
                        ErrorReporter.report(e);
                    }
                }

                subscriber.onNext(mergeNotifications(result));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public static void saveNotifications(List<Notification> notifications) {
        NotificationDao.saveNotifications(notifications);
    }

    public static void checkHasUnread(Subscriber s) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // There is unread content when the preference stored under key 11L holds anything
                // other than "0", or when the DAO counts more than zero unread rows. The result is
                // emitted once, without onCompleted.
                boolean noTigerMsg = PrefStore.getString(11L, "0").equals("0")
                        && NotificationDao.queryUnreadCount() <= 0;
                subscriber.onNext(!noTigerMsg);
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(s);
    }

    public static NotificationRepository getInstance() {
        return ChatSessionManager.getInstance().getNotificationRepository();
    }

    /**
     * 增加新的通知消息到database
     */
    public void addNotification(final Notification notification) {
        getManager().executeAsync(new Runnable() {
            @Override
            public void run() {
                NotificationDao.insert(notification);
            }
        });
    }

    @Override
    public void onNotifications(final ArrayList<Notification> notifications) {
        getManager().executeAsync(new Runnable() {
            @Override
            public void run() {
                // The batch is dropped when the manager reports no user, or when the batch is null
                // or empty. This check is also what allows the get(size - 1) call below.
                if(!getManager().hasUser() || notifications == null || notifications.size() == 0){
                    return;
                }
                ChatNotifier.notifyNotifications(notifications);

                ArrayList<BaseNotification> l = new ArrayList<BaseNotification>(notifications.size());
                for (Notification nv : notifications) {
                    BLog.v(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + nv.toString());
                    BaseNotification n = MessageFactory.createNotification(nv);
                    l.add(n);
                }

                // Only the last notification in the batch is passed on to ConversationManager2.
                ConversationManager2.getInstance().onNotification(notifications.get(notifications.size() - 1));

                if (l.size() > 0) {
                    NotificationEvent event = new NotificationEvent();
                    event.notifications = l;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * 从数据库中删除某个系统通知
     */
    public void removeNotification(final Notification n) {
        getManager().executeAsync(new Runnable() {
            @Override
            public void run() {
                NotificationDao.delete(n);
            }
        });
    }
}
