package com.bilibili.bilibililive.bililivefollowing.publish.event;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

/** Posted (sticky) when a publication is done, with the card that shows it in the feed. */
public class UploadSuccessEvent {
    private final FollowingCard data;

    public UploadSuccessEvent(FollowingCard data) {
        this.data = data;
    }

    public FollowingCard getData() {
        return data;
    }
}
