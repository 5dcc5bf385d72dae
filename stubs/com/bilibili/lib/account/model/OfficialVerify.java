package com.bilibili.lib.account.model;

/**
 * Stand-in for the account library's official verification of a user: its kind (-1 none,
 * 0 personal, 1 organisation) and the description shown with it.
 */
public class OfficialVerify {
    public int type = -1;
    public String desc;
}
