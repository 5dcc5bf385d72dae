/* Part of the free-data service stand-in (see FreeDataManager): a state, whether it is on and the order it comes from. */
package com.bilibili.fd_service;

public class FreeDataCondition {
    public boolean active;
    public OrderType orderType = OrderType.NONE;

    public enum OrderType {
        NONE, U_CARD_22, U_CARD_33, U_CARD_66
    }
}
