package com.bilibili.lib.pay.recharge.api;

import com.alibaba.fastjson.annotation.JSONField;

/** Stand-in for the pay library's wallet (payment is not rebuilt): the balance a recharge is checked against. */
public class WalletInfo {
    @JSONField(name = "total_balance")
    public float totalBalance;

    public float getTotalBalance() {
        return totalBalance;
    }
}
