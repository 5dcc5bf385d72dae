/* Part of the free-data service stand-in (see FreeDataManager): the address of the service's own store of the order it holds. */
package com.bilibili.fd_service.storage;

import android.content.Context;
import android.net.Uri;

public class FreeDataInfoProvider {
    /** The store's address for the given table code, under the app's own authority. */
    public static Uri buildUri(Context context, int code) {
        return Uri.parse("content://" + context.getPackageName() + ".freedata/" + code);
    }
}
