package com.bilibili.bilibililive.bililivefollowing.publish.model;

import com.bilibili.boxing.model.entity.BaseMedia;

/** A video file offered by the media picker. */
public class FollowVideoMedia extends BaseMedia {

    public FollowVideoMedia(String id, String path) {
        super(id, path);
    }
}
