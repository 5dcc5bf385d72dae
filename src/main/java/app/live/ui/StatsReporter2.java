/*
 * Static helpers that pass values to Router3 under decoded keys. reportAvid opens a route with an
 * avid and an index, and reportEvent dispatches six strings.
 */
package app.live.ui;

import android.content.Context;

public class StatsReporter2 {
    public static final String KEY_ONE = StringDecoder.decode(new byte[]{});
    public static final String KEY_TWO = StringDecoder.decode(new byte[]{});
    public static final String KEY_THREE = StringDecoder.decode(new byte[]{});
    public static final String KEY_FOUR = StringDecoder.decode(new byte[]{});

    /**
     * Opens a route, whereas reportEvent dispatches.
     */
    public static void reportAvid(Context context, int avid, int index) {
        Router3.getInstance().with(context).putInt("avid", avid).putInt(StringDecoder.decode(new byte[]{}), index)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * params must hold at least six entries; fewer throws ArrayIndexOutOfBoundsException, and
     * entries past the sixth are ignored.
     */
    public static void reportEvent(Context context, String... params) {
        Router3.getInstance().with(context).putString(StringDecoder.decode(new byte[]{}), params[0])
                .putString(StringDecoder.decode(new byte[]{}), params[1])
                .putString(StringDecoder.decode(new byte[]{}), params[2]).putString("", params[3])
                .putString("mark", params[4]).putString(StringDecoder.decode(new byte[]{}), params[5])
                .dispatch(StringDecoder.decode(new byte[]{}));
    }
}
