package com.bilibili.lib.bilipay.domain.api;

/** Stand-in for the pay library's cashier (payment is not rebuilt): the pay channels offered for an order. */
public class CashierInfo {
    public ChannelInfo[] channels;

    /** One pay channel: its key, name and logo. */
    public static class ChannelInfo {
        public String payChannel;
        public String payChannelName;
        public String payChannelLogo;
    }
}
