/*
 * Holds the exchange numbers fastjson reads from the response: two integer rates, a float fee, and
 * limits and a price that are kept as strings rather than as numbers.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class BiliLiveExchangeRule {
    @JSONField(name = "c2s_real_rate")
    public int c2sRealRate;

    @JSONField(name = "c2s_rate")
    public int c2sRate;

    @JSONField(name = "c2s_fee")
    public float c2sFee;

    @JSONField(name = "c2s_limit")
    public String c2sLimit;

    @JSONField(name = "c2s_vip_limit")
    public String c2sVipLimit;

    @JSONField(name = "s2c_price")
    public String s2cPrice;

    @JSONField(name = "s2c_limit")
    public String s2cLimit;
}
