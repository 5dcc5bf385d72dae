package app.live.ui;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the base library's event bus: each event goes to the served EventBus's default bus,
 * so that posters and subscribers meet on one bus. post is static: the start posts through the
 * type, the chat manager through the instance it holds.
 */
public class EventBus2 {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
