/*
 * The id the server gives a newly published painting, read from doc_id.
 */
package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class PaintingPublishResponse {
    @JSONField(name = "doc_id")
    public int docId;
}
