package app.live.ui;

import android.content.Context;

public class TimeToaster {

    private static final String FIRST_TEXT = StringDecoder.decode(new byte[]{});
    private static final String SECOND_TEXT = StringDecoder.decode(new byte[]{});

    public static void showDefault(Context context) {
        LiveRouter.openUri(context, StringDecoder.decode(new byte[]{}));
    }

    public static void showTime(Context context, long time) {
        showTime(context, time, 0);
    }

    public static void showTime(Context context, long time, int counter) {
        if (time <= 0) {
            return;
        }
        String uri;
        if (counter > 0) {
            uri = StringDecoder.decode(new byte[]{}) + counter + StringDecoder.decode(new byte[]{}) + time;
        } else {
            uri = StringDecoder.decode(new byte[]{}) + time;
        }
        LiveRouter.openUri(context, uri);
    }
}
