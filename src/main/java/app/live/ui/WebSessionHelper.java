/*
 * Account-session helpers for the web layer: they pick a debug or default account listener, read
 * OAuth info, and wipe web login state. Both Task factories run their work through
 * Task.callInBackground, so the caller gets a Task instead of blocking. Clearing removes cookies
 * first, then the network session store, then a preferences file. Cookie and session failures are
 * logged and caught inside clearWebCookies, so the preferences are still cleared.
 */
package app.live.ui;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bilibili.lib.passport.OAuthInfo;

import java.util.concurrent.Callable;

import tv.danmaku.android.log.BLog;

public class WebSessionHelper {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private static final String SECONDARY_TAG = StringDecoder.decode(new byte[]{});

    /**
     * DebugConfig.isDebugMode() is checked at call time, so the listener type follows the current
     * debug setting.
     */
    public static AccountListener createAccountSession(Context context) {
        if (DebugConfig.isDebugMode()) {
            return new DebugAccountListener(context);
        }
        return new DefaultAccountListener(context);
    }

    /**
     * Resolves to the account's OAuth info, or to null when no user is logged in.
     */
    public static Task<OAuthInfo> getOAuthInfoTask(Context context) {
        final Context context2 = context;
        return Task.callInBackground(new Callable<OAuthInfo>() {
            public OAuthInfo call() throws Exception {
                AccountManager accountManager = AccountManager.get(context2);
                if (accountManager.isLoggedIn()) {
                    return accountManager.getOAuthInfo();
                }
                return null;
            }
        });
    }

    public static Task<Void> createClearCookiesTask(Context context) {
        final Context context2 = context;
        return Task.callInBackground(new Callable<Void>() {
            public Void call() throws Exception {
                WebSessionHelper.clearWebCookies(context2);
                WebSessionHelper.clearPreferences(context2);
                return null;
            }
        });
    }

    /**
     * On API 21 and above, removal is asynchronous with null callbacks, so flush persists it. If
     * cookies still remain, fixed cookie values are written for fixed URLs and flushed again.
     * Older APIs use the synchronous remove calls plus CookieSyncManager.sync.
     */
    private static void clearWebCookies(Context context) {
        try {
            CookieSyncManager cookieSyncManager;
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    cookieManager.setAcceptCookie(true);
                    cookieManager.removeAllCookies(null);
                    cookieManager.removeSessionCookies(null);
                    cookieManager.flush();
                    if (cookieManager.hasCookies()) {
                        cookieManager.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        cookieManager.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        cookieManager.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        cookieManager.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        cookieManager.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        cookieManager.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        cookieManager.flush();
                    }
                } else {
                    // getInstance throws when createInstance was never called in this process, so
                    // the manager is created here on demand.
                    try {
                        cookieSyncManager = CookieSyncManager.getInstance();
                    } catch (Exception e) {
                        cookieSyncManager = CookieSyncManager.createInstance(context.getApplicationContext());
                    }
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();
                    if (cookieSyncManager != null) {
                        cookieSyncManager.sync();
                    }
                    if (cookieManager.hasCookies()) {
                        cookieManager.setCookie(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    }
                }
            }
            // Only a DefaultRouterFactory session is cleared; other session types are left
            // untouched.
            Session adapt = NetworkConfig.getInstance().getSession();
            if (adapt instanceof DefaultRouterFactory) {
                ((DefaultRouterFactory) adapt).clear();
            }
        } catch (Exception e2) {
            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e2);
        }
    }

    private static void clearPreferences(Context context) {
        // Mode 0 is MODE_PRIVATE. apply() writes the emptied file asynchronously, so the task can
        // finish before the change is on disk.
        context.getSharedPreferences(StringDecoder.decode(new byte[]{}), 0).edit().clear().apply();
    }
}
