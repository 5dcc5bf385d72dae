/*
 * Static wrappers over StatService that turn varargs or maps into the library's plain,
 * single-argument or key/value event calls. The three varargs methods share one rule. No params
 * sends a plain event, and exactly one param is passed on as an array. Two or more must be
 * alternating key/value pairs, which toPropertiesArray turns into Properties. isEnabled caches
 * DebugConfig.isDebug in a three-state int the first time it is called.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.stat.StatService;

import java.util.Map;
import java.util.Properties;

/**
 * QQ 统计分析的包装类
 */
public class EventTracker {

    public static void trackBeginPage(Context context, String pageName) {
        StatService.trackBeginPage(context, pageName);
    }

    public static void trackEndPage(Context context, String pageName) {
        StatService.trackEndPage(context, pageName);
    }

    public static void trackEvent(Context context, String eid) {
        StatService.trackCustomEvent(context, eid);
    }

    public static void trackEventPair(Context context, String eid, String key, String value) {
        // Always builds a two-element array, so this call takes the key/value branch; a null key
        // makes toPropertiesArray throw.
        trackEventParams(context, eid, new String[] {key, value});
    }

    @SuppressWarnings({"unused","unchecked"})
    public static void trackEventParams(Context context, String eid, String... params) {
        if (params == null) {
            throw new IllegalArgumentException(flr.a(new byte[]{}));
        }

        // Choosing the call by param count keeps the key/value call for pairs only; the
        // one-element case passes the array through unchanged.
        if (params.length == 0) {
            StatService.trackCustomEvent(context, eid);
        } else if (params.length == 1) {
            StatService.trackCustomEvent(context, eid, params);
        } else {
            Properties properties = toPropertiesArray(params);
            StatService.trackCustomKVEvent(context, eid, properties);
        }
    }

    @SuppressWarnings({"unused","unchecked"})
    public static void trackBeginEvent(Context context, String eid, String... params) {
        if (params == null) {
            throw new IllegalArgumentException(flr.a(new byte[]{}));
        }

        if (params.length == 0) {
            StatService.trackCustomBeginEvent(context, eid);
        } else if (params.length == 1) {
            StatService.trackCustomBeginEvent(context, eid, params);
        } else {
            Properties properties = toPropertiesArray(params);
            StatService.trackCustomBeginKVEvent(context, eid, properties);
        }
    }

    @SuppressWarnings({"unused","unchecked"})
    public static void trackEndEvent(Context context, String eid, String... params) {
        if (params == null) {
            throw new IllegalArgumentException(flr.a(new byte[]{}));
        }

        if (params.length == 0) {
            StatService.trackCustomEndEvent(context, eid);
        } else if (params.length == 1) {
            StatService.trackCustomEndEvent(context, eid, params);
        } else {
            Properties properties = toPropertiesArray(params);
            StatService.trackCustomEndKVEvent(context, eid, properties);
        }
    }

    @SuppressWarnings("unused")
    public static void trackEventMap(Context context, String eid, Map<String, String> param) {
        // Unlike the varargs methods, a null or empty eid returns silently, and a null or empty
        // map sends a plain event instead of throwing.
        if (eid == null || eid.length() <= 0) {
            return;
        }

        if (param == null || param.isEmpty()) {
            StatService.trackCustomEvent(context, eid);
        } else {
            StatService.trackCustomKVEvent(context, eid, toProperties(param));
        }
    }

    private static Properties toPropertiesArray(@NonNull String...params) {
        // Odd counts are rejected before anything is sent; {"a","1","b"} throws.
        if (params.length % 2 == 1) {
            throw new IllegalArgumentException(flr.a(new byte[]{}));
        }

        String key = null;
        Properties properties = new Properties();
        for (int i = 0; i < params.length; i++) {
            String element = params[i];
            // Even indexes are keys and odd indexes are values. {"a","1","b",null} yields only
            // a=1, and a null key throws NullPointerException.
            if (i % 2 == 0) {
                if (element == null) {
                    throw new NullPointerException(flr.a(new byte[]{}));
                } else {
                    key = element;
                }
            } else {
                // null values are skipped
                if (element != null) {
                    properties.put(key, element);
                }
            }
        }

        return properties;
    }

    private static Properties toProperties(Map<String, String> map) {
        // Properties is a Hashtable, so a null key or value in the map makes put throw
        // NullPointerException.
        Properties properties = new Properties();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }

        return properties;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isEnabled() {
        // 0 means not yet computed, 1 enabled and 2 disabled, so the debug check runs once and is
        // reused.
        if (0 == enabledState) {
            boolean enabled = DebugConfig.isDebug();
            enabledState = enabled ? 1 : 2;
        }
        return 1 == enabledState;
    }

    private static int enabledState = 0;

}
