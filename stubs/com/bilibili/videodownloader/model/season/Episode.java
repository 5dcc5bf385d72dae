package com.bilibili.videodownloader.model.season;

/**
 * Stand-in for the video downloader library's episode (the library can't be had): the episode a season
 * download entry stands for.
 */
public class Episode {
    public int avid;
    public String cover;
    public long cid;
    public long episodeId;
    public String index;
    public int page;
    public String title;
    public String from;
    public int seasonType;

    public Episode() {
    }

    public Episode(int avid, String cover, long cid, long episodeId, String index, int page, String title, String from, int seasonType) {
        this.avid = avid;
        this.cover = cover;
        this.cid = cid;
        this.episodeId = episodeId;
        this.index = index;
        this.page = page;
        this.title = title;
        this.from = from;
        this.seasonType = seasonType;
    }
}
