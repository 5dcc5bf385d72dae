package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

/** A following card that shares a song: the song's id and title, its cover, and who made and posted it. */
public class MusicCard {
    public long id;
    public long upId;
    public String title;
    public String author;
    public String upper;
    public String cover;
}
