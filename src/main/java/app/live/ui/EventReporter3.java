/*
 * Turns a numeric event type into a route name and opens that route through Router3, attaching one
 * int and two string extras. reportEvent drops types with no mapping, while reportDefaultEvent
 * always opens one fixed route.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;

public class EventReporter3 {
    public static final String eventTypeA = StringDecoder.decode(new byte[]{});
    public static final String eventTypeB = StringDecoder.decode(new byte[]{});
    public static final String eventTypeC = StringDecoder.decode(new byte[]{});
    public static final String eventTypeD = StringDecoder.decode(new byte[]{});

    /**
     * Only types 1, 7 and 9 have a route; any other type yields null, which reportEvent treats as
     * nothing to send.
     */
    private static String getEventName(int type) {
        switch (type) {
            case 1:
                return StringDecoder.decode(new byte[]{});
            case 7:
                return StringDecoder.decode(new byte[]{});
            case 9:
                return StringDecoder.decode(new byte[]{});
            default:
                return null;
        }
    }

    public static void reportEvent(Context context, int type, int intExtra, String firstExtra, String secondExtra) {
        String eventName = getEventName(type);
        if (!TextUtils.isEmpty(eventName)) {
            sendEvent(context, eventName, intExtra, firstExtra, secondExtra);
        }
    }

    /**
     * The int and both strings travel as extras under three decoded keys, set before open(route)
     * so the opened route receives them.
     */
    private static void sendEvent(Context context, String route, int intExtra, String firstExtra, String secondExtra) {
        Router3.getInstance().with(context).putExtra(StringDecoder.decode(new byte[]{}), intExtra).putExtra(StringDecoder.decode(new byte[]{}), firstExtra).putExtra(StringDecoder.decode(new byte[]{}), secondExtra).open(route);
    }

    public static void reportDefaultEvent(Context context, int type, int intExtra, String firstExtra, String secondExtra) {
        sendEvent(context, StringDecoder.decode(new byte[]{}), intExtra, firstExtra, secondExtra);
    }
}
