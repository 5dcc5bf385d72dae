package com.bilibili.column.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.bilibili.column.api.Column;
import com.bilibili.column.api.ColumnBanner;

import java.util.List;

/** A page of the recommend tab: articles, and the banners on its first page. */
public class ColumnRecommendPlusData {
    public int code;
    public String message;
    @JSONField(name = "aids_len")
    public int aidsLen;
    public Data data;

    public static class Data {
        public List<Column> columns;
        public List<ColumnBanner> banners;
    }
}
