package com.bilibili.column.api.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.bilibili.column.api.Column;

import java.util.List;

/** A page of recommended articles of one category, with the count of ids the next page sends back. */
public class ColumnRecommendData {
    public int code;
    public String message;
    @JSONField(name = "aids_len")
    public int aidsLen;
    public List<Column> data;
}
