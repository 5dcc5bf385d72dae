/*
 * Holds one rank entry as the server sends it. ChargeRankResult lists these in rankList and keeps
 * the viewer's own entry as mine.
 */
package com.bilibili.comm.charge.api;

/**
 * Bean of the API's answer.
 */
public class ChargeRankItem {
    public long mid;
    public long payMid;
    public String name;
    public String avatar;
    public String message;
    public int rankOrder;
    public int elecNum;
    public int trend;
    public long replyMid;
    public String replyName;
    public String replyMsg;
    public com.bilibili.lib.account.model.VipExtraUserInfo vipInfo;
}
