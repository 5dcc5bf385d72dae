package com.bilibili.comm.charge.api;

/**
 * Bean of the API's answer.
 */
public class ChargeElec {
    public String mTitle;
    public int mNums;
    public int mMinNums;
    public boolean mIsCustomize;
}
