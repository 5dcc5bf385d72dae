/*
 * Defines how the cashier screen and its presenter talk to each other. The presenter builds
 * payment channels and queries cashier data. The view switches the payment and query loading
 * states, shows errors or the cashier, and gets its presenter through onResult.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.lib.bilipay.domain.api.CashierInfo;
import com.bilibili.lib.bilipay.domain.api.CashierInfo.ChannelInfo;
import com.bilibili.lib.bilipay.domain.api.PaymentParam;
import com.bilibili.lib.bilipay.domain.cashier.channel.PaymentChannel;

public class CashierContracts {
    public interface ChannelContract extends StatefulPresenter {
        PaymentChannel createChannel(ChannelInfo channelInfo, PaymentParam paymentParam, Context context, PaymentResultSink paymentResultSink);

        void queryCashierInfo(PaymentParam paymentParam);
    }

    public interface CashierView extends ValueCallback2<ChannelContract> {
        void showError(Throwable th);

        void showPayError(Throwable th);

        void showCashier(CashierInfo cashierInfo);

        void showLoading();

        void showQueryLoading();

        void hideLoading();

        void hideQueryLoading();
    }
}
