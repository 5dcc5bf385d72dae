package com.bilibili.lib.sharewrapper.selector;

public class SharePlatform {
}
