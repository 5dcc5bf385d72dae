package com.bilibili.lib.bilipay.domain.cashier.channel;

import com.bilibili.lib.bilipay.domain.api.PaymentParam;

import app.live.ui.ChannelCallback;
import app.live.ui.PaymentResultSink;

/**
 * Stand-in for the pay library's pay channel (payment is not rebuilt): asking it for the channel's order fails,
 * so it never pays.
 */
public class PaymentChannel {
    private final String name;

    PaymentChannel(String name) {
        this.name = name;
    }

    public void requestPayInfo(PaymentParam param, ChannelCallback callback) {
        callback.onError(new UnsupportedOperationException("no payment through " + name));
    }

    public void pay(PaymentResultSink sink) {
    }
}
