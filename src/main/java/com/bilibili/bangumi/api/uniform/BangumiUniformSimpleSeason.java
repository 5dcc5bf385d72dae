package com.bilibili.bangumi.api.uniform;

/**
 * A season as the recommend and follow lists give it.
 */
public class BangumiUniformSimpleSeason {
}
