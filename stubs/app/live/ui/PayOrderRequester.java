package app.live.ui;

import android.app.Activity;

/**
 * Stand-in for the pay library's order payment (payment is not rebuilt): every order answers unpaid.
 */
public class PayOrderRequester {
    private static final int UNPAID = -1;

    public Task<PayOrderResult> createOrder(String orderNo, Activity activity) {
        PayOrderResult result = new PayOrderResult();
        result.code = UNPAID;
        result.message = activity.getString(R.string.recharge_error_create_pay_order);
        result.orderNo = orderNo;
        return Task.forResult(result);
    }

    public static boolean isSuccess(PayOrderResult result) {
        return result != null && result.code == 0;
    }
}
