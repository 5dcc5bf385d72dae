package com.bilibili.bilibililive.im.entity;

/** The chat home's news banner. */
public class AppNews {
    public String id;
    public String title;

    public String getId() {
        return id;
    }
}
