/*
 * One cinema tab page: banners, modules and region heads, the heads reusing BangumiModule.Head.
 */
package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiCinemaTab {
    public List<BangumiModuleBanner> banners;
    public List<BangumiModule> modules;
    public List<BangumiModule.Head> regions;
    public String nextCursor;
}
