package app.live.ui;

import com.alibaba.fastjson.annotation.JSONField;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveTitle;

import java.util.List;

/** The worn title as the fusion page reads it (/live/getUserWearedTitleDetail). */
public class WearedTitleDetail {
    @JSONField(name = "name")
    public String a;
    /** current score */
    @JSONField(name = "score")
    public long b;
    /** how many of the title itself are held */
    @JSONField(name = "count")
    public int c;
    @JSONField(name = "id")
    public long d;
    @JSONField(name = "cat")
    public int e;
    /** score thresholds of the levels, the last one is the max */
    @JSONField(name = "levels")
    public long[] f;
    @JSONField(name = "tags")
    public List<LiveTag> g;
    /** the title's picture at each level */
    @JSONField(name = "level_titles")
    public List<BiliLiveTitle> h;
    @JSONField(name = "title")
    public BiliLiveTitle i;
    /** score one unit of the title adds */
    @JSONField(name = "price")
    public long j;
}
