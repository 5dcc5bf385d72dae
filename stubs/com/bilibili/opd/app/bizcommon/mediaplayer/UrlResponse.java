package com.bilibili.opd.app.bizcommon.mediaplayer;

/** Music player library stand-in: the server's answer to "where is this song's stream". */
public class UrlResponse {
    public String url;
}
