package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BangumiOrderResult {
    public String orderId;
    public String payPayOrderNo;
}
