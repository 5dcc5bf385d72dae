package com.bilibili.lib.bilipay.domain.api;

/** Stand-in for the pay library's cashier query (payment is not rebuilt): the order parameters it is asked with. */
public class CashierInfoQueryParam extends PaymentParam {
}
