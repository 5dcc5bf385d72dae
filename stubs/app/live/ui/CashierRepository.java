package app.live.ui;

import com.bilibili.lib.bilipay.domain.api.CashierInfoQueryParam;

/** Stand-in for the pay library's cashier source (payment is not rebuilt): there is no cashier, every query fails. */
public class CashierRepository {
    public void queryCashierInfo(CashierInfoQueryParam param, ChannelCallback callback) {
        callback.onError(new UnsupportedOperationException("payment is not available"));
    }
}
