package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiBriefPlus extends BangumiBrief {
    public int favouritesOld;
    public String introduction;
    public String pubTime;
    public List<BangumiTag> tags;
}
