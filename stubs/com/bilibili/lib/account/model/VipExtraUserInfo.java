package com.bilibili.lib.account.model;

/**
 * Stand-in for the account library's VIP part of a user: type, status and due date, as the server gives them.
 */
public class VipExtraUserInfo {
    public int vipType;
    public int vipStatus;
    public long vipDueDate;

    /** A VIP of some type whose status is active (1). */
    public boolean isEffectiveVip() {
        return vipType > 0 && vipStatus == 1;
    }

    public boolean isVip() {
        return isEffectiveVip();
    }
}
