package app.live.ui;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Stand-in for the pay library's WeChat payment task (payment is not rebuilt): a payment never goes through;
 * the task finishes as failed, so the order stays unpaid.
 */
public class WeChatPayTask {
    public Task<PayResp> pay(Activity activity, int requestCode, String orderNo) {
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_COMM;
        resp.prepayId = orderNo;
        return Task.forResult(resp);
    }

    public void onActivityResult(int resultCode, Intent data) {
    }
}
