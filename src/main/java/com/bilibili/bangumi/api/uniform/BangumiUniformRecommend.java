package com.bilibili.bangumi.api.uniform;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiUniformRecommend {
    public List<BangumiUniformSimpleSeason> list;
}
