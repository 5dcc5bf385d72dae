/*
 * Keeps a process-wide list of listeners and delivers each MessageEvent to all of them.
 * getInstance returns a single instance that is created lazily. add and remove lock on that
 * instance. dispatch copies the list under the same lock and then calls the listeners outside it,
 * newest first, so a listener can add or remove listeners during delivery.
 */
package app.live.ui;

import java.util.ArrayList;

public class CallbackDispatcher {
    private final ArrayList<Listener> listeners = new ArrayList<>();

    static class InstanceHolder {

        private static CallbackDispatcher INSTANCE = new CallbackDispatcher();

    }

    private CallbackDispatcher() {

    }

    public static CallbackDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void dispatch(MessageEvent event) {

        Listener[] array;
        synchronized (this) {
            array = this.listeners.toArray(new Listener[this.listeners.size()]);
        }

        for (int i = array.length - 1; i >= 0; i--) {
            array[i].onEvent(event);
        }

    }

    public void addListener(Listener listener) {

        synchronized (this) {
            if (listener == null) {
                // Null listeners are rejected; adding a listener that is already registered does
                // nothing.
                throw new NullPointerException();
            }

            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

    }

    public void removeListener(Listener listener) {

        synchronized (this) {
            listeners.remove(listener);
        }

    }

    public interface Listener {
        void onEvent(MessageEvent event);
    }

    public static class MessageEvent {

        public String name;

        public int code;

        public boolean enabled;

        public MessageEvent(String name, int code, boolean enabled) {
            this.name = name;
            this.code = code;
            this.enabled = enabled;
        }

    }

}
