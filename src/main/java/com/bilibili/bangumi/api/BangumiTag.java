package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BangumiTag {
    public String id;
    public String name;
}
