package com.bilibili.bilibililive.bililivefollowing.api.entity;

/** Whether the viewer now likes a dynamic (1) or not (0), after a like request. */
public class FollowingLikeState {
    public int state;

    public FollowingLikeState() {
    }

    public FollowingLikeState(int state) {
        this.state = state;
    }
}
