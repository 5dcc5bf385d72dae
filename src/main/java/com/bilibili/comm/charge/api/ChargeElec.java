package com.bilibili.comm.charge.api;

import java.math.BigDecimal;

/**
 * Bean of the API's answer: one amount of batteries offered in the charge dialog; the custom one
 * takes any amount from its minimum up. Ten batteries cost one yuan.
 */
public class ChargeElec {
    public String mTitle;
    public int mNums;
    public int mMinNums;
    public boolean mIsCustomize;

    public ChargeElec() {
    }

    /** The custom amount, from the given minimum up. */
    public ChargeElec(int minNums) {
        mIsCustomize = true;
        mMinNums = minNums;
    }

    /** The price in yuan of the batteries. */
    public String getRmb() {
        return new BigDecimal(mNums).divide(BigDecimal.TEN).stripTrailingZeros().toPlainString();
    }

    /** The experience the charge brings: one point a battery. */
    public String getExP() {
        return String.valueOf(mNums);
    }
}
