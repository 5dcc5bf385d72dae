package com.bilibili.bilibililive.bililivefollowing.api.entity.response;

/** The publish API's answer: result 0 with the new dynamic's id, or an error message. */
public class TransmitResp {
    public int result;
    public long dynamic_id;
    public String errmsg;
}
