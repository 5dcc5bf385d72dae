package app.live.ui;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the base library's event bus: each event goes to the served EventBus's default bus,
 * so that posters and subscribers meet on one bus. post is static: the start posts through the
 * type, the chat manager through the instance it holds. Objects registered here also hear the
 * events in their @BusSubscribe methods (one parameter, of the event's type), on the posting thread.
 */
public class EventBus2 {
    private static final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public static void post(Object event) {
        EventBus.getDefault().post(event);
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(BusSubscribe.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    public void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
