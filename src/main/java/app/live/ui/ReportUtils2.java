/*
 * Shared report key names, plus a helper that makes values fit inside URL query parameters.
 */
package app.live.ui;

import android.net.Uri;

public class ReportUtils2 {

    public static final String keyName = StringDecoder.decode(new byte[]{});
    public static final String keyValue = StringDecoder.decode(new byte[]{});
    public static final String keyTime = StringDecoder.decode(new byte[]{});
    public static final String keyFlag = StringDecoder.decode(new byte[]{});
    public static final String keyOther = StringDecoder.decode(new byte[]{});

    /**
     * Null becomes an empty string; anything else is percent-encoded by Uri.encode, so "a b"
     * becomes "a%20b".
     */
    public static String encodeUrlParam(String urlParam) {
        return (urlParam == null ? "" : Uri.encode(urlParam));
    }
}
