/*
 * Sends the given code through a Router3 request with request code -1, to the route named by a
 * decoded string.
 */
package app.live.ui;

import android.content.Context;

public class ToastHelper2 {
    private static final String titleKey = StringDecoder.decode(
            new byte[]{});
    private static final String messageKey = StringDecoder.decode(
            new byte[]{});

    public static void showToast(Context context, int code) {
       Router3.getInstance().with(context).put(
               StringDecoder.decode(new byte[]{}), code)
               .requestCode(-1)
               .open(StringDecoder.decode(new byte[]{}));
    }


}
