/*
 * Maps the JSON field doc_id onto the int docId through fastjson.
 */
package com.bilibili.bilibililive.bililivefollowing.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class ImagePublishResponse {
    @JSONField(name = "doc_id")
    public int docId;
}
