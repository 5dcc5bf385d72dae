package com.bilibili.comm.charge.api;

/**
 * Bean of the API's answer.
 */
public class PayOrderResponse {
    public String orderNo;
    public String cashUrl;
    public String payExperiences;
    public String payOrderNO;
    public String elecPayOrderNO;
}
