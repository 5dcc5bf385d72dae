package com.bilibili.column.api;

import com.alibaba.fastjson.annotation.JSONField;

/** A banner over the column lists: its image, link and the fields its show/click reports carry. */
public class ColumnBanner {
    public long id;
    public String title;
    public String image;
    public String url;
    @JSONField(name = "is_ad_loc")
    public boolean isAdLoc;
    @JSONField(name = "is_ad")
    public boolean isAd;
    @JSONField(name = "cm_mark")
    public String adCb;
    @JSONField(name = "src_id")
    public long srcId;
    public long index;
    @JSONField(name = "client_ip")
    public String ip;
    @JSONField(name = "server_type")
    public long serverType;
    @JSONField(name = "resource_id")
    public long resourceId;
    @JSONField(name = "request_id")
    public String requestId;
}
