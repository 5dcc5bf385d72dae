/*
 * Copies the account's stored cookie config into the WebView CookieManager and wipes both on
 * sign-out. scheduleSync posts syncCookies through MainHandler, and only for a logged-in account.
 * syncCookies writes every cookie entry for every configured domain, then persists the store with
 * flush on API 21 and above or CookieSyncManager below it. clearCookies drops the stored config
 * first, then removes WebView cookies using the methods that match the API level.
 */
package app.live.ui;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bilibili.commons.time.FastDateFormat;

import java.util.Date;

import tv.danmaku.android.log.BLog;

public class CookieHelper {
    private static final String logTag = StringDecoder.decode(new byte[]{});

    /**
     * Builds a cookie header: name=value, then the given url string and the expiry between fixed
     * separators, with one extra attribute when httpOnly is 1. expires is read as epoch
     * milliseconds, the unit Date.setTime takes.
     */
    private static String buildCookie(final CookieConfig.CookieEntry cookieEntry, final String s) {
        final StringBuilder sb = new StringBuilder();
        final Date date = new Date();
        date.setTime(cookieEntry.expires);
        final String string = StringDecoder.decode(new byte[]{}) + FastDateFormat.getInstance(StringDecoder.decode(new byte[]{})).format(date);
        sb.append(cookieEntry.name).append("=").append(cookieEntry.value).append(StringDecoder.decode(new byte[]{})).append(s).append(StringDecoder.decode(new byte[]{})).append(string);
        if (cookieEntry.httpOnly == 1) {
            sb.append(StringDecoder.decode(new byte[]{}));
        }
        return sb.toString();
    }

    /**
     * Logged-out users get nothing posted, so no cookies are written.
     */
    public static void scheduleSync(final Context context) {
        if (AccountManager.get(context).isLoggedIn()) {
            MainHandler.post(2, new Runnable() {
                @Override
                public void run() {
                    syncCookies(context);
                }
            });
        }
    }

    public static void syncCookies(final Context context) {
        final CookieConfig n = AccountManager.get(context).getCookieConfig();
        final CookieManager instance = CookieManager.getInstance();
        // Each entry is written once per domain, so 2 entries and 3 domains give 6 setCookie
        // calls; with a null config, no cookies or no domains nothing is written, but the
        // persistence step below still runs.
        if (n != null && n.cookies.size() > 0 && !CollectionUtils.isEmpty(n.domains)) {
            instance.setAcceptCookie(true);
            for (final CookieConfig.CookieEntry o : n.cookies) {
                for (final String url : n.domains) {
                    final String cookie = buildCookie(o, url);
                    instance.setCookie(url, cookie);
                }
            }
        }
        // CookieManager.flush exists from API 21; older releases persist cookies through
        // CookieSyncManager instead.
        if (Build.VERSION.SDK_INT >= 21) {
            instance.flush();
        }
        else {
            final CookieSyncManager syncManager = getSyncManager(context);
            if (syncManager != null) {
                syncManager.sync();
            }
        }
    }

    public static void clearCookies(final Context context) {
        // The stored config is cleared before the WebView step, so it is gone even if cookie
        // removal throws; such exceptions are caught and logged.
        AccountManager.get(context).clearCookieConfig();
        try {
            final CookieManager instance = CookieManager.getInstance();
            if (instance == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 21) {
                instance.setAcceptCookie(true);
                // Null callbacks mean the removal results are not reported back to this code.
                instance.removeAllCookies(null);
                instance.removeSessionCookies(null);
                instance.flush();
                // Cookies that survived removal are overwritten explicitly
                if (instance.hasCookies()) {
                    instance.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    instance.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    instance.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    instance.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    instance.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    instance.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    instance.flush();
                }
            }
            else {
                // Fetches, or creates, the sync manager before removing cookies so the removals
                // can be synced afterwards.
                final CookieSyncManager syncManager = getSyncManager(context);
                instance.removeAllCookie();
                instance.removeSessionCookie();
                if (syncManager != null) {
                    syncManager.sync();
                }
                // This path overwrites only one cookie when some remain after removal.
                if (instance.hasCookies()) {
                    instance.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                }
            }
        }
        catch (Exception ex) {
            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), ex);
        }
    }

    /**
     * CookieSyncManager.getInstance throws IllegalStateException until createInstance has been
     * called, so the manager is created on demand, using the application context.
     */
    private static CookieSyncManager getSyncManager(final Context context) {
        try {
            return CookieSyncManager.getInstance();
        }
        catch (IllegalStateException ex) {
            return CookieSyncManager.createInstance(context.getApplicationContext());
        }
    }
}
