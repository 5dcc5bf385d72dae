package com.bilibili.socialize.share.core;

/** Stand-in for the share SDK's platforms (outside sharing is not rebuilt); the names are the share panel's platform ids. */
public enum SocializeMedia {
    WEIXIN, WEIXIN_MONMENT, QQ, QZONE, SINA, COPY, GENERIC
}
