package com.bilibili.lib.bilipay.domain.api;

/** Stand-in for the pay library's order parameters (payment is not rebuilt), as the cashier copies them into its query. */
public class PaymentParam {
    public long customerId;
    public int serviceType;
    public String sign;
    public String signType;
    public long timestamp;
    public String traceId;
    public String version;
    public String accessKey;
    public String sdkVersion;
    public String device;
    public String network;
    public String cookie;
    public String feeType;
    public String payAmount;
}
