package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiCinemaFall {
    public String title;
    public String icon;
    public List<BangumiModule.Item> list;
}
