package com.bilibili.lib.pay.recharge.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/** Stand-in for the pay library's recharge offer (payment is not rebuilt): the amounts one may top up and the pay channels. */
public class RechargeDenomination {
    @JSONField(name = "denominations")
    public ArrayList<RechargeValue> denominationList;
    @JSONField(name = "channels")
    public ArrayList<String> channelList;

    /** One amount: its B-coins (0 for "another amount"), whether it is picked and whether it may be. */
    public static class RechargeValue {
        @JSONField(name = "bp")
        public int bp;
        @JSONField(serialize = false, deserialize = false)
        public boolean isSelect;
        @JSONField(name = "enable")
        public boolean isEnable = true;
    }
}
