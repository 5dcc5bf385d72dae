/*
 * Opens live-section screens through the AlarmScheduler builder. Each method binds a builder to
 * the given context, optionally adds an int, a string or a request code, and opens a route key.
 * The public lookup keys are decoded once, when the class loads. openForResult also registers a
 * one-shot handler that receives an int result from the opened screen and forwards it to the
 * caller's listener.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;

@SuppressWarnings("unused")
public class LiveNavigation {
    public static final String lookupKeyA = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyB = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyC = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyD = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyE = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyF = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyG = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyH = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyI = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyJ = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyK = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyL = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyM = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyN = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyO = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyP = StringDecoder.decode(new byte[]{});
    public static final String lookupKeyQ = StringDecoder.decode(new byte[]{});

    public static void openHome(Context context) {
        AlarmScheduler.getInstance().with(context)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void openTabWithArgs(Context context, int index, String args) {
        AlarmScheduler.getInstance().with(context).withInt(StringDecoder.decode(new byte[]{}), index)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * A null listener falls through to a plain open, with no handler registered.
     */
    public static void openForResult(Context context, final ActionHandler.Listener<Integer> listener) {
        if (listener != null) {
            StringDecoder.decode(new byte[]{});
            // The handler is registered before the screen opens, so the result can arrive at any
            // later point. It reads the int result with -1 as the default when the key is absent.
            // If the request carries no extras, the listener is not called, but the handler still
            // unregisters itself, so each registration serves a single result.
            AlarmScheduler.getInstance().register(StringDecoder.decode(new byte[]{}), new ActionHandler() {
                @Override
                public Object resolve(ActionRequest request) {
                    Bundle b = request.extras;
                    if (b != null) {
                        int code = b.getInt(StringDecoder.decode(new byte[]{}), -1);
                        listener.onResult(code);
                    }
                    //we remove it after we receive the result.
                    AlarmScheduler.getInstance().unregister(StringDecoder.decode(new byte[]{}));
                    return null;
                }
            });
            AlarmScheduler.getInstance().with(context)
                    .withString(StringDecoder.decode(new byte[]{}),
                            StringDecoder.decode(new byte[]{}))
                    .open(StringDecoder.decode(new byte[]{}));
            return;
        }
        AlarmScheduler.getInstance().with(context)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void openDefault(Context context) {
        // The request code of -1 is passed to the builder before opening.
        AlarmScheduler.getInstance().with(context).requestCode(-1)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void openRecommend(Context context) {
        AlarmScheduler.getInstance().with(context)
                .open(StringDecoder.decode(new byte[]{}));
    }
}
