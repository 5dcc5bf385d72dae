/*
 * Runs the cashier screen. It queries cashier data through the repository, and for a chosen
 * channel it asks that channel for pay info before starting the payment. Each request shows a
 * loading state on the view, and its callback either hides it and moves on or shows an error. The
 * constructor hands itself to the view through onResult, so the view receives the presenter before
 * the constructor returns.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bilibili.lib.bilipay.domain.api.CashierInfo;
import com.bilibili.lib.bilipay.domain.api.CashierInfo.ChannelInfo;
import com.bilibili.lib.bilipay.domain.api.CashierInfoQueryParam;
import com.bilibili.lib.bilipay.domain.api.ChannelPayInfo;
import com.bilibili.lib.bilipay.domain.api.PaymentParam;
import com.bilibili.lib.bilipay.domain.cashier.channel.PayChannelManager;
import com.bilibili.lib.bilipay.domain.cashier.channel.PaymentChannel;

public class CashierPresenter extends ChannelPresenterBase implements CashierContracts.ChannelContract {
    private CashierContracts.CashierView view;
    private CashierRepository repository;

    public CashierPresenter(CashierContracts.CashierView view, CashierRepository repository) {
        super(view);
        this.view = view;
        this.repository = repository;
        this.view.onResult(this);
    }

    @Override
    public PaymentChannel createChannel(ChannelInfo channelInfo, PaymentParam paymentParam, Context context, @NonNull final PaymentResultSink resultSink) {
        // The channel is looked up by its payChannel value; when nothing matches, no pay-info
        // request is made and null is returned.
        final PaymentChannel channel = PayChannelManager.INSTANCE.getPaymentChannel(channelInfo.payChannel, context);
        view.showLoading();
        if (null != channel) {
            channel.requestPayInfo(paymentParam, new ChannelCallback(this) {
                public void onPayInfo(ChannelPayInfo data) {
                    view.hideLoading();
                    // Payment starts only after pay info arrives, and its outcome goes to
                    // resultSink rather than to the view.
                    channel.pay(resultSink);
                }

                @Override
                public void onSuccess(Object data) {
                    // onSuccess gets an untyped value and casts it, so anything other than
                    // ChannelPayInfo throws ClassCastException.
                    onPayInfo((ChannelPayInfo) data);
                }

                @Override
                public void onError(Throwable t) {
                    view.hideLoading();
                    view.showPayError(t);
                }
            });
        }
        return channel;
    }

    @Override
    public void queryCashierInfo(PaymentParam param) {
        // Copies the identity, signing and amount fields one by one from the payment parameters
        // into the query object; a new field is not carried over unless it is added here.
        CashierInfoQueryParam queryParam = new CashierInfoQueryParam();
        queryParam.customerId = param.customerId;
        queryParam.serviceType = param.serviceType;
        queryParam.sign = param.sign;
        queryParam.signType = param.signType;
        queryParam.timestamp = param.timestamp;
        queryParam.traceId = param.traceId;
        queryParam.version = param.version;
        queryParam.accessKey = param.accessKey;
        queryParam.sdkVersion = param.sdkVersion;
        queryParam.device = param.device;
        queryParam.network = param.network;
        queryParam.cookie = param.cookie;
        queryParam.feeType = param.feeType;
        queryParam.payAmount = param.payAmount;
        view.showQueryLoading();
        repository.queryCashierInfo(queryParam, new ChannelCallback(this) {
            public void onCashierInfo(CashierInfo data) {
                // A null or empty channel list is reported through showError with a null cause, in
                // place of showing the cashier.
                if (null == data.channels || data.channels.length == 0) {
                    view.showError(null);
                } else {
                    view.hideQueryLoading();
                    view.showCashier(data);
                }
            }

            @Override
            public void onSuccess(Object data) {
                // Same cast pattern as the pay-info callback: the repository has to deliver a
                // CashierInfo.
                onCashierInfo((CashierInfo) data);
            }

            @Override
            public void onError(Throwable t) {
                // On failure the query loading is hidden before the error is shown.
                view.hideQueryLoading();
                view.showError(t);
            }
        });
    }
}
