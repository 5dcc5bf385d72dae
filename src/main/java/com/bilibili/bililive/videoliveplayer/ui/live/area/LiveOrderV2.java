package com.bilibili.bililive.videoliveplayer.ui.live.area;

import app.live.ui.R;

/** The orders an area's room list can be sorted in: the sort key sent with the request and the tab's text. */
public enum LiveOrderV2 {
    HOT("hot", R.string.live_order_hot),
    NEW("new", R.string.live_order_new),
    ROUND("round", R.string.live_order_round),
    RECOMMEND("recommend", R.string.live_order_recommend);

    public final String value;
    public final int text;

    LiveOrderV2(String value, int text) {
        this.value = value;
        this.text = text;
    }
}
