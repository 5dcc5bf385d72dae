package com.bilibili.comm.charge.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class ChargeRankResult {
    public List<ChargeRankItem> rankList;
    public ChargeRankItem mine;
    public int rankCount;
    public ChargeTheme chargeTheme;
}
