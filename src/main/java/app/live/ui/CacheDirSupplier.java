/*
 * Supplies the image disk cache base directory, external with internal fallback, recomputed on
 * every get call.
 */
package app.live.ui;

import android.content.Context;

final class CacheDirSupplier implements Supplier{
    private final Context context;

    CacheDirSupplier(Context context) {
        this.context = context;
    }

    @Override
    public Object get() {
        return FrescoImageLoader.getDiskCacheDir(context);
    }
}
