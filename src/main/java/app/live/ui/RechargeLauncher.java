/*
 * Opens the recharge screen through Router3 from an Activity or a Fragment. Both methods put the
 * order info and the UI config into a Bundle as JSON and add a request code when one is given.
 * They resolve the route first so that a view result can have its animations set to 0, then open
 * the route. The two methods differ only in the source passed to from().
 */
package app.live.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bilibili.lib.pay.recharge.RechargeOrderInfo;
import com.bilibili.lib.pay.recharge.RechargeUiConfig;

/**
 * 打开充值界面的帮助类
 *
 */
public class RechargeLauncher {
    public static final String rechargeTag = StringDecoder.decode(new byte[] {});
    public static final String payTag = StringDecoder.decode(new byte[] {});
    public static final String orderTag = StringDecoder.decode(new byte[] {});

    private static Bundle buildRechargeArgs(RechargeOrderInfo rechargeOrderInfo,
                                            RechargeUiConfig uiConfig) {
        Bundle args = new Bundle();
        // Each object is turned into a JSON string with JsonUtils.toJson.
        args.putString(StringDecoder.decode(new byte[] {}), JsonUtils.toJson(rechargeOrderInfo));
        args.putString(StringDecoder.decode(new byte[] {}), JsonUtils.toJson(uiConfig));
        return args;
    }

    public static void showRechargeFromActivity(Activity activity,
                                                RechargeOrderInfo rechargeOrderInfo, RechargeUiConfig uiConfig, int requestId) {
        Router3.EventBuilder eventBuilder = Router3.getInstance().from(activity)
                .extras(buildRechargeArgs(rechargeOrderInfo, uiConfig));
        // -1 means no request code is attached to the route.
        if (requestId != -1) eventBuilder.requestCode(requestId);
        // Resolving on the same builder before open lets the animation setting apply to the target
        // that open then shows.
        RouteResult target = eventBuilder.resolve(StringDecoder.decode(new byte[] {}));
        if (target instanceof RouteResultView) {
            ((RouteResultView) target).setAnimations(0, 0);
        }
        eventBuilder.open(StringDecoder.decode(new byte[] {}));
    }

    public static void showRechargeFromFragment(Fragment fragment,
                                                RechargeOrderInfo rechargeOrderInfo, RechargeUiConfig uiConfig, int requestId) {
        Router3.EventBuilder eventBuilder = Router3.getInstance().from(fragment)
                .extras(buildRechargeArgs(rechargeOrderInfo, uiConfig));
        if (requestId != -1) eventBuilder.requestCode(requestId);
        RouteResult target = eventBuilder.resolve(StringDecoder.decode(new byte[] {}));
        if (target instanceof RouteResultView) {
            ((RouteResultView) target).setAnimations(0, 0);
        }
        eventBuilder.open(StringDecoder.decode(new byte[] {}));
    }
}
