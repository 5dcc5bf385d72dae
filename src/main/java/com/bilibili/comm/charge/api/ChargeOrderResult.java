package com.bilibili.comm.charge.api;

/**
 * Bean of the API's answer.
 */
public class ChargeOrderResult {
    public int status;
    public String orderNo;
}
