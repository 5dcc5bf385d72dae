package app.live.ui;

import com.alibaba.fastjson.annotation.JSONField;

/** What /live/combineTitle answers: the score added and the level before and after. */
public class TitleLevelRange {
    @JSONField(name = "score")
    public long a;
    @JSONField(name = "old_level")
    public int b;
    @JSONField(name = "new_level")
    public int c;
}
