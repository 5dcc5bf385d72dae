/*
 * Opens the recharge screen through the router, passing the order info and UI config as JSON
 * strings in the extras. A request code is set only when the caller passes something other than
 * -1, and a route that resolves to a view result has its transition animation turned off before
 * navigating.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bilibili.lib.pay.recharge.RechargeOrderInfo;
import com.bilibili.lib.pay.recharge.RechargeUiConfig;

class RechargeLauncher2 {
    public static final String tag = StringDecoder.decode(new byte[]{});

    /**
     * Both objects are serialized to JSON strings under separate keys, so the receiving screen
     * must parse them back.
     */
    private static Bundle buildArgs(RechargeOrderInfo orderInfo, RechargeUiConfig uiConfig) {
        Bundle args = new Bundle();
        args.putString(StringDecoder.decode(new byte[]{}), JsonUtils.toJson(orderInfo));
        args.putString(StringDecoder.decode(new byte[]{}), JsonUtils.toJson(uiConfig));
        return args;
    }

    public static void show(Fragment context, RechargeOrderInfo orderInfo, RechargeUiConfig uiConfig, int r) {
        Router3.EventBuilder builder = Router3.getInstance().with(context).extras(buildArgs(orderInfo, uiConfig));

        // -1 means no result is expected, so no request code is set.
        if (r != -1) {
            builder.requestCode(r);
        }

        RouteResult result = builder.resolve(StringDecoder.decode(new byte[]{}));
        // Both animation ids set to 0 turn off the enter and exit animations for this route.
        if (result instanceof RouteResultView) {
            ((RouteResultView)result).setAnimation(0, 0);
        }

        builder.navigate(StringDecoder.decode(new byte[]{}));

    }
}
