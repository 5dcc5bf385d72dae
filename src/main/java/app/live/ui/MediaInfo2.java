package app.live.ui;

/** What the playback notification shows about the media playing. */
public class MediaInfo2 {
    public String title;
    public String subtitle;
    public String pageTitle;
    public String author;
    public String cover;
    public String coverUrl;
    public long avid;
    public int page;
    public int id;
    public int type;
}
