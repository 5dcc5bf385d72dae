/*
 * Turns a share result bundle into a reminder request: dispatch reads an action and a delay from
 * the bundle and either cancels or schedules through Router3, passing the alarm id and delay as
 * extras on the opened route.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;

public class ShareReminder {

    public static final String SCHEDULE_TAG = StringDecoder.decode(new byte[]{});
    public static final String DELAY_KEY = StringDecoder.decode(new byte[]{});
    public static final String ACTION_KEY = StringDecoder.decode(new byte[]{});
    public static final String TIME_KEY = StringDecoder.decode(new byte[]{});
    public static final String ALARM_ID_KEY = StringDecoder.decode(new byte[]{});
    public static final String CHANNEL_KEY = StringDecoder.decode(new byte[]{});

    public static void cancel(Context context) {
        Router3.getInstance().with(context)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void schedule(Context context, int alarmId, long delay) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), alarmId)
                .putLong(StringDecoder.decode(new byte[]{}), delay)
                .open(StringDecoder.decode(new byte[]{}));
    }

    // action 0 cancels; actions 1 and 2 schedule with that id
    public static void dispatch(Context context, Bundle args) {
        // A null bundle does nothing.
        if (args == null) {
            return;
        }
        // Missing keys default to 0, so a bundle without an action cancels, and a scheduled
        // reminder without a delay gets 0.
        int action = args.getInt(StringDecoder.decode(new byte[]{}), 0);
        long delay = args.getLong(StringDecoder.decode(new byte[]{}), 0L);
        if (action == 0) {
            cancel(context);
        } else if (action == 1) {
            schedule(context, 1, delay);
        } else if (action == 2) {
            schedule(context, 2, delay);
        }
    }
}
