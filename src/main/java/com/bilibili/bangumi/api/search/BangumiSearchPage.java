package com.bilibili.bangumi.api.search;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiSearchPage {
    public List<BangumiSearchItem> items;
    public String searchId;
    public int totalPages;
}
