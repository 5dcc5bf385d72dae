package com.bilibili.ad.adview.feed.model;

import java.util.List;

/**
 * Ad SDK stand-in: an ad card's cover image.
 */
public class ImageBean {
    public String url;
    public String jumpUrl;
    public List<String> reportUrls;
}
