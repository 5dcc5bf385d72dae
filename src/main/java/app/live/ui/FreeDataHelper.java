package app.live.ui;

import android.content.Context;

import com.bilibili.fd_service.FreeDataManager;
import com.bilibili.fd_service.FreeDataResult;
import com.bilibili.lib.media.resource.MediaResource;
import com.bilibili.lib.media.resource.PlayIndex;
import com.bilibili.lib.media.resource.Segment;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class FreeDataHelper {
    public static boolean isEnabled() {
        return true;
    }

    public static boolean isFreeDataActive(Context context) {
        if (context == null) {
            return false;
        }
        return FreeDataManager.getInstance().getFreeDataState(context).active;
    }

    public static boolean isFreeDataEnabled(Context context) {
        if (context == null) {
            return false;
        }
        boolean available = NetworkMonitor.getInstance().isWifi();
        if (available) {
            return isFreeDataActive(context);
        }
        return false;
    }

    /** Whether the user let the current playback go on over free data; the player sets it. */
    private static boolean playbackEnabled;
    private static int lastResultCode;

    public static void setEnabled(boolean enabled) {
        playbackEnabled = enabled;
    }

    public static boolean isMobileNetwork() {
        return NetworkUtils.getNetworkType(AppContextHolder.getApplication()) == 0;
    }

    public static boolean isFreeDataActiveOnMobile(Context context) {
        return isMobileNetwork() && isFreeDataActive(context);
    }

    /** The free-data address of a url; the url itself when the service gives none. */
    public static String getFreeDataUrl(Context context, String url) {
        FreeDataResult result = FreeDataManager.getInstance().transformUrl(context, url);
        lastResultCode = result.code;
        return result.isSuccess() ? result.transformedUrl : url;
    }

    public static boolean isFreeDataUrl(Context context, String url) {
        return FreeDataManager.getInstance().isFreeDataUrl(context, url);
    }

    /** The code of the last address the service turned. */
    public static int getLastResultCode() {
        return lastResultCode;
    }

    /** Whether the playback goes on over free data at the position (ms): allowed, and the segment playing there has a free-data address. */
    public static boolean isFreeDataPlayback(Context context, PlayerParams params, int position) {
        if (!playbackEnabled || !isFreeDataActive(context) || params == null) {
            return false;
        }
        MediaResource resource = params.c.getMediaResource();
        PlayIndex index = resource == null ? null : resource.getPlayIndex();
        Segment segment = index == null ? null : index.getSegment(index.a((long) position));
        return segment != null && isFreeDataUrl(context, segment.a);
    }
}
