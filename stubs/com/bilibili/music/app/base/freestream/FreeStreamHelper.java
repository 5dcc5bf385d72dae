package com.bilibili.music.app.base.freestream;

import android.content.Context;

/**
 * Stand-in for the carrier free-data service (free mobile data for music): it can't be had here,
 * so free data is never active and no address is rewritten; songs stream from their own address.
 */
public final class FreeStreamHelper {
    /** The carrier refused a free-data address. */
    public static class FreeDataFailException extends Exception {
    }

    private FreeStreamHelper() {
    }

    public static boolean isActive() {
        return false;
    }

    /** The free-data address of a song, null when free data is not active. */
    public static String getFreeUrl(long sid, String url, boolean cover) throws FreeDataFailException {
        return null;
    }

    /** Asks the carrier for the free-data state again: there is none to ask. */
    public static void refresh(Runnable done, Context context) {
        if (done != null) {
            done.run();
        }
    }
}
