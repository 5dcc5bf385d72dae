/*
 * Part of the free-data service stand-in (see com.bilibili.fd_service.FreeDataManager): the address rules the
 * carrier's service hands out, one per type. The carrier's service can't be had, so none is held.
 */
package app.live.ui;

import android.content.Context;

public class FreeDataRuleFactory {
    /** The rule of the given type: none held. */
    public static FreeDataUrlRule create(Context context, int type) {
        return null;
    }

    /** Drops the rules held. */
    public static void reset() {
    }
}
