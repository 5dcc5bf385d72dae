/*
 * A bean with no fields, so parsing into it keeps no data.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

public class BiliLiveRecommendVideos {
}
