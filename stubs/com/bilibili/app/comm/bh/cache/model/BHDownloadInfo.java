package com.bilibili.app.comm.bh.cache.model;

/**
 * Stand-in for the web container library's download description: where a cached page's
 * resource is fetched from (or its patch, when isPatch), with the MD5 the download must match.
 */
public class BHDownloadInfo {
    public String pageUrl;
    public String url;
    public String md5;
    public boolean isPatch;
    public String patchUrl;
    public String patchMd5;
}
