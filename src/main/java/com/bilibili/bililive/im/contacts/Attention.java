package com.bilibili.bililive.im.contacts;

public class Attention {
}
