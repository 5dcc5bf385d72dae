package com.bilibili.ad.adview.feed.model;

import java.util.List;

/**
 * Ad SDK stand-in (ad services are not rebuilt): an ad shown in a feed, with its card and click report links.
 */
public class AdShowInfoItem {
    public Extra extra;
    public boolean isAdLoc;
    public boolean isAd;
    public boolean clickedDislike;

    public static class Extra {
        public Card card;
        public List<String> clickUrls;
    }
}
