package com.bilibili.ad.dynamiclayout.api.bean;

/**
 * Ad SDK stand-in: one view of a server-described ad layout (the layout engine is not rebuilt).
 */
public class DynamicViewBean {
}
