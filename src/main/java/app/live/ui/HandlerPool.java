/*
 * Lazily creates and keeps one Handler for each of four slots. Slot 0 posts to the main looper,
 * and slots 1 to 3 each run on their own started HandlerThread named from threadNames. The static
 * post, postDelayed and removeCallbacks helpers all go through getHandler, so the first use of a
 * slot creates its thread.
 */
package app.live.ui;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

public class HandlerPool {
    private static final Handler[] handlers = new Handler[4];
    private static final String[] threadNames = new String[]{StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})};
    private static final Object lock = new Object();
    private static final HashMap<String, Handler> handlersByName = new HashMap(4);

    public static Handler getHandler(int type) {
        // Only slots 0 to 3 exist; a type of 4 or -1 throws IndexOutOfBoundsException.
        if (type < 0 || type >= 4) {
            throw new IndexOutOfBoundsException();
        }
        if (handlers[type] == null) {
            synchronized (handlers) {
                Handler h;
                if (type == 0) {
                    h = new Handler(Looper.getMainLooper());
                } else {
                    // The second argument is the thread priority given to HandlerThread.
                    HandlerThread t = new HandlerThread(threadNames[type], 1);
                    t.start();
                    h = new Handler(t.getLooper());
                }
                handlers[type] = h;
            }
        }
        return handlers[type];
    }

    public static void post(int type, Runnable r) {
        getHandler(type).post(r);
    }

    public static void postDelayed(int type, Runnable r, long delayMillis) {
        getHandler(type).postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(int type, Runnable r) {
        getHandler(type).removeCallbacks(r);
    }
}
