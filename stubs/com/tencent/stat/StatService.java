package com.tencent.stat;

import android.app.Application;
import android.content.Context;

import java.util.Properties;

/**
 * Stats SDK stand-in (the vendor's SDK and its report server can't be had): every track call
 * is accepted and dropped; nothing is sent.
 */
public final class StatService {
    private StatService() {
    }

    public static void setContext(Context context) {
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static void trackBeginPage(Context context, String page) {
    }

    public static void trackEndPage(Context context, String page) {
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void trackCustomBeginEvent(Context context, String eventId, String... args) {
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void trackCustomEndEvent(Context context, String eventId, String... args) {
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
    }
}
