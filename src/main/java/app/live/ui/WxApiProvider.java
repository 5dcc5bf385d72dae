package app.live.ui;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** The WeChat API of the app id that the current payment registered; none while no payment is under way. */
public final class WxApiProvider {
    private static String appId;

    private WxApiProvider() {
    }

    /** Keeps the app id of the payment under way; null forgets it. */
    public static void ensureRegistered(String id) {
        appId = id;
    }

    public static IWXAPI getApi(Context context) {
        return TextUtils.isEmpty(appId) ? null : getApi(context, appId);
    }

    public static IWXAPI getApi(Context context, String id) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, id, true);
        api.registerApp(id);
        return api;
    }
}
