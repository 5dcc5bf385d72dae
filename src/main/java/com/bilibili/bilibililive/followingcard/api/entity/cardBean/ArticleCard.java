package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

import com.alibaba.fastjson.annotation.JSONField;

/** A following card that posts a column article: its title, summary and banner. */
public class ArticleCard {
    public String title;
    public String summary;
    @JSONField(name = "banner_url")
    public String bannerUrl;
}
