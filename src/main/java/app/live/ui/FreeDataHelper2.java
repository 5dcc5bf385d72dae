/*
 * Static helpers over FreeDataManager that rewrite URLs and answer eligibility questions: card
 * order type, network type, active and subscribed state, and whether a play index's URLs match.
 * Every method that takes a Context returns false for a null Context, or the input URL unchanged
 * for the URL methods. Two pieces of static state are kept: an enabled flag set from outside, and
 * the result of the last getFreeDataUrl call, which getLastResultCode reads back.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.fd_service.FreeDataCondition;
import com.bilibili.fd_service.FreeDataManager;
import com.bilibili.fd_service.FreeDataResult;
import com.bilibili.lib.media.resource.PlayIndex;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class FreeDataHelper2 {

    private static final String TAG_FREE_DATA = StringDecoder.decode(new byte[]{});
    private static final String TAG_RESULT = StringDecoder.decode(new byte[]{});
    private static    boolean enabled = false;
    /**
     * Written only by getFreeDataUrl; getFreeDataUrlOrDefault does not update it, so
     * getLastResultCode reflects only the former.
     */
    private static    FreeDataResult lastResult;

    public static String getFreeDataUrl(Context ctx, String url) {
        if (ctx == null) {
            return url;
        }
        FreeDataResult result = FreeDataManager.getInstance().transformUrl(ctx, url);
        lastResult = result;
        // A failed transform yields an empty string, not the original URL; getFreeDataUrlOrDefault
        // falls back to originUrl instead.
        return result.isSuccess() ? result.transformedUrl : "";
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isFreeDataCard(Context ctx) {
        if (ctx != null) {
            FreeDataCondition condition = FreeDataManager.getInstance().getCondition(ctx);
            // Only the three U_CARD order types count; any other order type gives false.
            boolean rightType = condition.orderType == FreeDataCondition.OrderType.U_CARD_22
                    || condition.orderType == FreeDataCondition.OrderType.U_CARD_33
                    || condition.orderType == FreeDataCondition.OrderType.U_CARD_66;
            return rightType;
        }
        return false;
    }

    public static boolean isFreeDataPlayback(Context ctx, PlayerParams params, long maxTimeMs) {
        if (params != null && ctx != null) {
            // Any null along params.c.f().d() gives false.
            if (params.c != null && params.c.f() != null) {
                PlayIndex index = params.c.f().d();
                if (index == null) {
                    return false;
                }
                // When index.h() is true, D is checked; unless index.f() is also true, the a field
                // of entry 0 must match as well, so both must pass.
                if (index.h()) {
                    boolean firstMatched =
                            FreeDataManager.getInstance().isFreeDataUrl(ctx, index.D);
                    if (index.f()) {
                        return firstMatched;
                    } else {
                        boolean backupMatched = firstMatched
                                && FreeDataManager.getInstance().isFreeDataUrl(
                                        ctx,
                                        index.a(0).a);
                        return backupMatched;
                    }
                } else {
                    // Otherwise index.a(maxTimeMs) yields an entry number; a negative result gives
                    // false, any other checks that entry's a field.
                    int segIndex = index.a(maxTimeMs);
                    if (segIndex >= 0) {
                        return FreeDataManager
                                .getInstance()
                                .isFreeDataUrl(ctx,
                                        index.a(segIndex).a);
                    }
                }
            }
        }
        return false;
    }

    public static boolean isMobileNetwork() {
        int type = NetworkMonitor.getInstance().refreshAndGetNetworkType();
        // True only when NetworkMonitor reports type 2; the type is refreshed on each call rather
        // than cached.
        boolean result = type == 2;
        return result;
    }

    public static boolean isFreeDataActive(Context ctx) {
        if (ctx != null) {
            return FreeDataManager.getInstance().getFreeDataState(ctx).active;
        }
        return false;
    }

    public static boolean isFreeDataUrl(Context ctx, String url) {
        if (ctx != null) {
            boolean match = FreeDataManager.getInstance().isFreeDataUrl(ctx, url);
            return match;
        }
        return false;
    }

    public static int getLastResultCode() {
        // Returns the failure code of the last getFreeDataUrl call, or 0 when there was no call
        // yet or the last one succeeded.
        return lastResult != null && !lastResult.isSuccess() ? lastResult.code : 0;
    }

    public static String getFreeDataUrlOrDefault(Context ctx, String url) {
        if (ctx == null) {
            return url;
        }
        FreeDataResult result = FreeDataManager.getInstance().transformUrl(ctx, url);
        return result.isSuccess() ? result.transformedUrl : result.originUrl;
    }

    public static boolean isFreeDataActiveOnMobile(Context ctx) {
        if (ctx != null) {
            // Short-circuits: the manager's state is queried only when the network check passes.
            boolean result = isMobileNetwork() && isFreeDataActive(ctx);
            return result;
        }
        return false;
    }

    public static boolean isFreeDataSubscribed(Context ctx) {
        if (ctx != null) {
            // Reads subscription state, a separate query from the getFreeDataState call used by
            // isFreeDataActive.
            return FreeDataManager.getInstance().getSubscriptionState(ctx).active;
        }
        return false;
    }

    public static boolean isFreeDataMobileSubscribed(Context ctx) {
        if (ctx != null) {
            boolean result = isMobileNetwork() && isFreeDataSubscribed(ctx);
            return result;
        }
        return false;
    }


}
