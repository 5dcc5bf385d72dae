package com.bilibili.lib.account.subscribe;

/** Stand-in for the account library's change topics that AccountManager publishes to listeners. */
public enum Topic {
    SIGN_IN,
    SIGN_OUT
}
