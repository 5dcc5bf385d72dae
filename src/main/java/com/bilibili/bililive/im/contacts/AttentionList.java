package com.bilibili.bililive.im.contacts;

import java.util.List;

/** A page of the user's followings or fans. */
public class AttentionList {
    public List<Attention> list;
}
