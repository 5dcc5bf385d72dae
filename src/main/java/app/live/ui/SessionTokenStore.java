/*
 * Holds one process-wide session token in a static field, with setters, a clear and a check for a
 * usable value.
 */
package app.live.ui;

import android.text.TextUtils;

public class SessionTokenStore {
    private static String token = null;

    public static void setToken(String token) {
        SessionTokenStore.token = token;
    }

    public static boolean hasToken() {
        // True only for a non-empty token that also differs from one fixed string.
        return !TextUtils.isEmpty(token) && !flr.a(new byte[]{}).equals(token);
    }

    public static void clearToken() {
        token = null;
    }
}
