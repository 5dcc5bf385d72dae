package app.live.ui;

import java.util.List;

/** Posted on the EventBus when the chat server pushes system notifications. */
public class NotificationEvent {
    public List<BaseNotification> notifications;
}
