package com.bilibili.comm.charge.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class ChargeTheme {
    public List<ChargeElec> list;
}
