package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/** Crash-reporting SDK stand-in (the SDK and its server can't be had): whether reporting was set up. */
public final class CrashModule {
    private static final CrashModule INSTANCE = new CrashModule();
    private static volatile boolean initialized;

    private CrashModule() {
    }

    public static CrashModule getInstance() {
        return INSTANCE;
    }

    public static boolean hasInitialized() {
        return initialized;
    }

    public void init(Context context, boolean debug, CrashReport.UserStrategy strategy) {
        initialized = true;
    }
}
