package app.live.ui;

import com.alibaba.fastjson.annotation.JSONField;

/** A tag shown on a live item: its text (its colour comes from the text). */
public class LiveTag {
    @JSONField(name = "text")
    public String text;
}
