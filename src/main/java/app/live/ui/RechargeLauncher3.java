/*
 * Packs an order and a wallet snapshot into a Bundle as JSON strings and opens the recharge route
 * through Router3.
 */
package app.live.ui;

import android.app.Activity;
import android.os.Bundle;

import com.bilibili.lib.pay.recharge.RechargeOrderInfo;
import com.bilibili.lib.pay.recharge.api.WalletInfo;

public class RechargeLauncher3 {
    static final String tagOrder = StringDecoder.decode(new byte[]{});
    static final String tagResult = StringDecoder.decode(new byte[]{});
    static final String tagWallet = StringDecoder.decode(new byte[]{});

    /**
     * Besides the two JSON strings, a boolean flag is always set to true under its own decoded
     * key.
     */
    private static Bundle buildArguments(RechargeOrderInfo rechargeOrderInfo, WalletInfo walletInfo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), true);
        bundle.putString(StringDecoder.decode(new byte[]{}), JsonUtils.toJsonString(rechargeOrderInfo));
        bundle.putString(StringDecoder.decode(new byte[]{}), JsonUtils.toJsonString(walletInfo));
        return bundle;
    }

    static void launch(Activity activity, RechargeOrderInfo rechargeOrderInfo, WalletInfo walletInfo, int requestCode) {
        Router3.EventBuilder builder = Router3.getInstance().with(activity).putExtras(buildArguments(rechargeOrderInfo, walletInfo));
        // -1 means no result is expected; any other code, such as 200 from RechargeFlow, is
        // attached so the opener gets a result back.
        if (requestCode != -1) {
            builder.setRequestCode(requestCode);
        }
        builder.open(StringDecoder.decode(new byte[]{}));
    }
}
