package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

public class PictureItem {
}
