package com.tencent.mid.api;

/** Stats SDK stand-in: the device-id service, with nothing to switch. */
public final class MidService {
    private MidService() {
    }

    public static void enableDebug(boolean enable) {
    }
}
