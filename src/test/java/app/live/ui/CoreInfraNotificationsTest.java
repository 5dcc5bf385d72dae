/*
 * Checks two paths of system notifications. A pushed list handed to the session's notification
 * repository must reach the screens as a NotificationEvent on the default EventBus, and this class
 * receives it through its own subscriber method. Notifications saved through
 * NotificationRepository must count as unread until loadNotifications delivers them, and
 * checkHasUnread then reports false. Results arrive asynchronously, so each test parks them in an
 * AtomicReference and waits with ApiServerRule.idleUntil.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bilibili.bilibililive.im.entity.Notification;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;

/** The chat's system notifications: what the chat client hands on, and the unread mark of the kept ones. */
@RunWith(RobolectricTestRunner.class)
public class CoreInfraNotificationsTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * Holds the event delivered to onEvent, and null means nothing has arrived yet. It is written
     * on the delivery side and read by the test, so it is atomic.
     */
    private final AtomicReference<Object> received = new AtomicReference<>();

    @Subscribe
    public void onEvent(NotificationEvent event) {
        received.set(event);
    }

    @Test
    public void aPushedNotificationIsPostedToTheScreens() throws Exception {
        // The sign-in comes before registration and the push, so an account is present when the
        // repository handles the notification.
        AccountManager.get(RuntimeEnvironment.getApplication()).signIn(42, "key", null);
        // Registration has to come before the push, or an event posted right away would be missed.
        // The finally block unregisters so this object does not stay subscribed into later tests.
        EventBus.getDefault().register(this);
        try {
            // the listener the chat client is given for what the server pushes
            ChatSessionManager.getInstance().getNotificationRepository()
                    .onNotifications(new ArrayList<>(Arrays.asList(new Notification(7, 212, "{\"nickname\":\"neko\"}"))));
            ApiServerRule.idleUntil(() -> received.get() != null);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Id 7 and type 212 are those of the pushed Notification, so the event must carry the
        // converted item with the same id and type.
        List<BaseNotification> notifications = ((NotificationEvent) received.get()).notifications;
        assertEquals(7, notifications.get(0).getId());
        assertEquals(212, notifications.get(0).getType());
    }

    @Test
    public void keptNotificationsAreUnreadUntilTheirListIsLoaded() throws Exception {
        // Two notifications are saved, with types 201 and 202. The size check of 2 after loading
        // expects both of them back.
        NotificationRepository.saveNotifications(Arrays.asList(new Notification(1, 201, "{}"), new Notification(2, 202, "{}")));
        assertTrue(hasUnread());
        AtomicReference<Object> loaded = new AtomicReference<>();
        // onError stores the Throwable in the same slot, so a failure still ends the wait and then
        // fails at the List cast instead of waiting forever.
        NotificationRepository.loadNotifications(new Subscriber<List<BaseNotification>>() {
            @Override
            public void onNext(List<BaseNotification> list) {
                loaded.set(list);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loaded.set(e);
            }
        });
        ApiServerRule.idleUntil(() -> loaded.get() != null);
        assertEquals(2, ((List<?>) loaded.get()).size());
        // The list was loaded just above, so the same check must now give false.
        assertFalse(hasUnread());
    }

    /**
     * Asks checkHasUnread and waits until onNext or onError fills the reference. An error makes
     * the Boolean cast throw, which fails the calling test.
     */
    private static boolean hasUnread() throws Exception {
        AtomicReference<Object> unread = new AtomicReference<>();
        NotificationRepository.checkHasUnread(new Subscriber<Boolean>() {
            @Override
            public void onNext(Boolean value) {
                unread.set(value);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                unread.set(e);
            }
        });
        ApiServerRule.idleUntil(() -> unread.get() != null);
        return (Boolean) unread.get();
    }
}
