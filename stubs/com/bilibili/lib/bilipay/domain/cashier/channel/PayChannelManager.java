package com.bilibili.lib.bilipay.domain.cashier.channel;

import android.content.Context;

/** Stand-in for the pay library's pay channels (payment is not rebuilt): each channel key gets a channel that never pays. */
public enum PayChannelManager {
    INSTANCE;

    public PaymentChannel getPaymentChannel(String payChannel, Context context) {
        return payChannel == null ? null : new PaymentChannel(payChannel);
    }
}
