package app.live.ui;

import android.content.Context;
import android.util.SparseArray;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;
import com.bilibili.lib.media.resource.MediaResource;

/** The play url API's answer for a video, read as {@link PlayUrlResult} reads it, under the names the resolvers use. */
public class DashApi extends PlayUrlResult {
    public boolean isOk() {
        return isValid();
    }

    public byte[] getBody() {
        return getData();
    }

    public MediaResource resolve(Context context, ResolveMediaResourceParams params, int quality,
                                 SparseArray<ResolveConfig> levels, int[] supported) throws ResolveException {
        return toMediaResource(context, params, quality, levels, supported);
    }

    public boolean needsRetry() {
        return shouldFallback();
    }
}
