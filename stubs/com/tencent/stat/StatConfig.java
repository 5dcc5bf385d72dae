package com.tencent.stat;

/** Stats SDK stand-in: its settings are accepted and have no effect (nothing is sent). */
public final class StatConfig {
    private StatConfig() {
    }

    public static void setDebugEnable(boolean enable) {
    }

    public static void setAutoExceptionCaught(boolean caught) {
    }

    public static void setStatSendStrategy(StatReportStrategy reportStrategy) {
    }

    public static void setEnableConcurrentProcess(boolean enable) {
    }

    public static void setInstallChannel(String channel) {
    }
}
