package com.bilibili.lib.pay.recharge;

/** Stand-in for the pay library's recharge order: the order number, its amount and the kind of order. */
public class RechargeOrderInfo {
    public String orderNo;
    public float amount;
    public int type;

    public RechargeOrderInfo() {
    }

    public RechargeOrderInfo(String orderNo, float amount, int type) {
        this.orderNo = orderNo;
        this.amount = amount;
        this.type = type;
    }
}
