package com.bilibili.lib.account.model;

public class OfficialVerify {
}
