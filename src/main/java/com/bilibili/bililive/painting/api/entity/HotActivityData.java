package com.bilibili.bililive.painting.api.entity;

/** The hot activities list as the API hands it: the content the painting home shows. */
public class HotActivityData extends HotActivityContent {
}
