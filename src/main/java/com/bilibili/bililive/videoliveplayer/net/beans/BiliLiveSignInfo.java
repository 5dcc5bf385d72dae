/*
 * Names an empty type; it holds no fields, so nothing is kept.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

public class BiliLiveSignInfo {
}
