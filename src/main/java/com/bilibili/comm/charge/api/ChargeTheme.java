package com.bilibili.comm.charge.api;

import java.util.List;

/**
 * Bean of the API's answer: the amounts the charge dialog offers, and the rate of batteries to a yuan
 * when the server gives one.
 */
public class ChargeTheme {
    public List<ChargeElec> list;
    public float mRmbRate;

    /** Whether the server's theme, with its own rate, is in force. */
    public boolean showNetworkTheme() {
        return mRmbRate > 0;
    }
}
