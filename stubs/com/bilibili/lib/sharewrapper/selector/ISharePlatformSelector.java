package com.bilibili.lib.sharewrapper.selector;

public interface ISharePlatformSelector {
}
