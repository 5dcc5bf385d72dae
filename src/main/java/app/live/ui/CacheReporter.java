/*
 * Reports cache events and failures to Analytics4, each time with an event name and a String array
 * that alternates decoded strings with stringified values. reportError is the hub: it may log,
 * then always sends. reportException sorts exceptions by kind and passes each match on to
 * reportError with a prefixed message. reportFlag and reportFlags encode booleans as "1" or "0",
 * and reportFlag also adds the current network subtype.
 */
package app.live.ui;

import com.bilibili.api.BiliApiException;
import com.bilibili.okretro.BiliApiParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class CacheReporter {
    public static void sendPing() {
        // Sends an event with no parameters; PageCacheManager.reloadAll calls it at the start of
        // each full reload.
        Analytics4.reportEvent(StringDecoder.decode(new byte[]{}));
    }

    public static void reportError(String pageId, int code, String message) {
        // The log line depends on Logger, but the analytics report below is sent either way.
        if (Logger.isEnabled()) {
            Logger.error(StringDecoder.decode(new byte[]{}) + Integer.toString(code) + StringDecoder.decode(new byte[]{}) + pageId + StringDecoder.decode(new byte[]{}) + message);
        }
        // String.valueOf makes a null pageId or message arrive as the text "null" instead of
        // failing.
        Analytics4.report(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(pageId), StringDecoder.decode(new byte[]{}), String.valueOf(code), StringDecoder.decode(new byte[]{}), String.valueOf(message)});
    }

    public static void reportValue(String pageId, int code, String message, float value) {
        Analytics4.report(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(message), StringDecoder.decode(new byte[]{}), String.valueOf(pageId), StringDecoder.decode(new byte[]{}), String.valueOf(code), StringDecoder.decode(new byte[]{}), String.valueOf(value)});
    }

    public static void reportException(String pageId, int code, String cacheType, Exception error) {
        // A null error still produces a report, with the caller's code and the message "null".
        if (error == null) {
            reportError(pageId, code, "null");
            return;
        }
        if (BiliApiException.class.isInstance(error)) {
            // Only this branch replaces the caller's code, using -1001, and puts the API's own
            // mCode and the cacheType into the message.
            reportError(pageId, -1001, StringDecoder.decode(new byte[]{}) + ((BiliApiException) error).mCode + StringDecoder.decode(new byte[]{}) + cacheType + StringDecoder.decode(new byte[]{}) + error.getLocalizedMessage());
        } else if (BiliApiParseException.class.isInstance(error)) {
            reportError(pageId, code, StringDecoder.decode(new byte[]{}) + error.getCause().getLocalizedMessage());
        } else if (HttpException.class.isInstance(error)) {
            reportError(pageId, code, StringDecoder.decode(new byte[]{}) + ((HttpException) error).code() + StringDecoder.decode(new byte[]{}) + error.getLocalizedMessage());
        } else if (SecurityException.class.isInstance(error)) {
            reportError(pageId, code, StringDecoder.decode(new byte[]{}) + error.getLocalizedMessage());
        }
        // This check is separate from the chain above, so an exception that matched there and is
        // also an IOException is reported twice, and one that matches neither is not reported.
        if (IOException.class.isInstance(error)) {
            // The type is judged from the root cause, so an UnknownHostException wrapped in
            // another IOException still counts as an unknown host; the message text still comes
            // from the outer exception.
            Throwable cause = ThrowableUtils.getRootCause(error);
            if (UnknownHostException.class.isInstance(cause)) {
                reportError(pageId, code, StringDecoder.decode(new byte[]{}) + error.getLocalizedMessage());
            } else if (ConnectException.class.isInstance(cause)) {
                reportError(pageId, code, StringDecoder.decode(new byte[]{}) + error.getLocalizedMessage());
            } else {
                reportError(pageId, code, StringDecoder.decode(new byte[]{}) + error.getLocalizedMessage());
            }
        }
    }

    public static void reportFlag(String pageId, int code, String msg, boolean flag) {
        // Read on every call, so the subtype sent is the network state at the moment of reporting.
        int netType = NetworkMonitor.getInstance().getSubtype();
        Analytics4.report(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(msg), StringDecoder.decode(new byte[]{}), flag ? "1" : "0", StringDecoder.decode(new byte[]{}), String.valueOf(pageId), StringDecoder.decode(new byte[]{}), String.valueOf(code), StringDecoder.decode(new byte[]{}), String.valueOf(netType)});
    }

    public static void reportFlags(String pageId, int code, String msg, boolean flag, boolean flag2) {
        Analytics4.report(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(msg), StringDecoder.decode(new byte[]{}), flag ? "1" : "0", StringDecoder.decode(new byte[]{}), flag2 ? "1" : "0", StringDecoder.decode(new byte[]{}), String.valueOf(pageId), StringDecoder.decode(new byte[]{}), String.valueOf(code)});
    }
}
