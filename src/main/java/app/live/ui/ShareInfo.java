package app.live.ui;

import com.alibaba.fastjson.annotation.JSONField;

public final class ShareInfo {

    @JSONField(name = "title")
    public String title;
    @JSONField(name = "text")
    public String text;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "image_url")
    public String imageUrl;
    @JSONField(name = "type")
    public String type;

}
