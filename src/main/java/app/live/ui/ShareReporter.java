/*
 * Formats one share outcome as an analytics event of twelve string parameters and sends it through
 * Analytics4.
 */
package app.live.ui;

import android.net.Uri;
import android.text.TextUtils;

public class ShareReporter {

    /**
     * Keeps a value only if it is all digits, or a minus sign followed by digits; otherwise
     * returns an empty string. For example, "-12" stays, while "-", "12a" and null all become "".
     */
    private static String sanitizeNumeric(String value) {
        if (value == null) {
            value = "";
        } else if ((value.length() <= 1 || value.charAt(0) != '-' || !TextUtils.isDigitsOnly(value.substring(1))) && !TextUtils.isDigitsOnly(value)) {
            value = "";
        }
        return value;
    }

    /**
     * Success maps to "1", anything else to "2".
     */
    public static String boolToFlag(boolean flag) {
        if (flag) {
            return "1";
        }
        return "2";
    }

    public static void reportShare(String contentId, int type, String itemId, int platformCode, String shareUrl, boolean success) {
        String url;
        Analytics4 analytics;
        // A null or empty URL is replaced by an empty string before encoding.
        if (TextUtils.isEmpty(shareUrl))
            url = "";
        else
            url = shareUrl;
        analytics = Analytics4.getInstance();
        String eventId = StringDecoder.decode(new byte[]{});
        String[] params = new String[12];
        params[0] = StringDecoder.decode(new byte[]{});
        params[1] = Uri.encode(contentId);
        params[2] = "type";
        params[3] = String.valueOf(type);
        params[4] = "";
        params[5] = sanitizeNumeric(itemId);
        params[6] = "";
        params[7] = String.valueOf(platformCode);
        params[8] = StringDecoder.decode(new byte[]{});
        params[9] = ShareReporter.boolToFlag(success);
        params[10] = "url";
        params[11] = Uri.encode(url);
        analytics.report(false, eventId, params);
    }

}
