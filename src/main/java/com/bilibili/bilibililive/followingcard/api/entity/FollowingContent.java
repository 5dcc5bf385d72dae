package com.bilibili.bilibililive.followingcard.api.entity;

/**
 * What a user writes for a following post: the text, and where in it the mentioned users stand
 * (atIndexes, the JSON list the publish API takes as ctrl).
 */
public class FollowingContent {
    public String text;
    public String atIndexes;
    public String ctrlId;

    public String getAtIndexString() {
        return atIndexes == null ? "" : atIndexes;
    }

    public String getCtrlId() {
        return ctrlId == null ? "" : ctrlId;
    }
}
