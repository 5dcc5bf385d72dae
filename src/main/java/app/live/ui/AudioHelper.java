package app.live.ui;

import org.greenrobot.eventbus.EventBus;

/** The screen streaming's shared state: whether the push goes over free data, and the bus its status events go on. */
public final class AudioHelper {
    private static volatile boolean freeData;

    public static void setFreeData(boolean free) {
        freeData = free;
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
