package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiCategoryOld {
    public BangumiTag tag;
    public List<BangumiBriefPlus> list;
}
