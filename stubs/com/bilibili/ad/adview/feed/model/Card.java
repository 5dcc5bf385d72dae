package com.bilibili.ad.adview.feed.model;

import java.util.List;

/**
 * Ad SDK stand-in: an ad card's title, text, covers, button and link.
 */
public class Card {
    public String title;
    public String desc;
    public ButtonBean button;
    public List<ImageBean> covers;
    public String jumpUrl;
}
