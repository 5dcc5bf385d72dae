package com.bilibili.ad.adview.feed.model;

import java.util.List;

/**
 * Ad SDK stand-in: an ad card's button.
 */
public class ButtonBean {
    public String text;
    public String jumpUrl;
    public List<String> reportUrls;
}
