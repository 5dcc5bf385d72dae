package com.bilibili.lib.bilipay.domain.api;

/** Stand-in for the pay library's pay-channel order (payment is not rebuilt): what a channel needs to pay. */
public class ChannelPayInfo {
    public String payChannel;
}
