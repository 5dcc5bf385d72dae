package com.bilibili.comm.charge.api;

/**
 * Bean of the API's answer.
 */
public class PayOrderResponse {
    public String orderNo;
}
