/*
 * Receives pushed cards as five typed JSON lists and flattens them into one ICardInfo list for
 * callers.
 */
package com.bilibili.bilibililive.im.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/** The cards pushed to a room's followers, by kind; generatorCardList gives them as one list. */
public class PushCardModel {
    @JSONField(name = "lives")
    public List<LiveInfo> lives;
    @JSONField(name = "archives")
    public List<ArchiveInfo> archives;
    @JSONField(name = "photos")
    public List<PhotoInfo> photos;
    @JSONField(name = "musics")
    public List<MusicInfo> musics;
    @JSONField(name = "articles")
    public List<ArticleInfo> articles;

    public List<ICardInfo> generatorCardList() {
        List<ICardInfo> cards = new ArrayList<>();
        // Appends in a fixed order: lives, archives, photos, musics, articles. A list absent from
        // the JSON stays null and is skipped, so the result is empty, never null, when no cards
        // came.
        for (List<? extends ICardInfo> kind : new List[]{lives, archives, photos, musics, articles}) {
            if (kind != null) {
                cards.addAll(kind);
            }
        }
        return cards;
    }
}
