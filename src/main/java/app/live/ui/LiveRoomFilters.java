/*
 * Reads a room's hot-word and ignored-gift lists from its player params. Each method wraps the
 * params in a new ConnectionParams, takes the stored JSON string and parses it into a typed list
 * with JsonUtils. Nothing is cached, so every call parses again.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import java.util.List;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * 弹幕或礼物过滤配置，目前只定义了热词和礼物过滤
 */
public class LiveRoomFilters {
    public static List<BiliLiveRoomInfo.HotWord> getHotWords(final PlayerParams playerParams) {
        ConnectionParams connectionParams = new ConnectionParams(playerParams);
        String json = connectionParams.getHotWordsJson();
        List<BiliLiveRoomInfo.HotWord> words = JsonUtils.parseArray(json, BiliLiveRoomInfo.HotWord.class);
        return words;
    }

    public static List<BiliLiveRoomInfo.IgnoreGift> getIgnoreGifts(final PlayerParams playerParams) {
        ConnectionParams connectionParams = new ConnectionParams(playerParams);
        String json = connectionParams.getIgnoreGiftsJson();
        List<BiliLiveRoomInfo.IgnoreGift> gifts = JsonUtils.parseArray(json, BiliLiveRoomInfo.IgnoreGift.class);
        return gifts;
    }
}
