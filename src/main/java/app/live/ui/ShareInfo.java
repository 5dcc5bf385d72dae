/*
 * Plain data holder for share content, filled from JSON keys, with image_url mapped to imageUrl;
 * ShareHandler2 reads title, text, url, imageUrl and type.
 */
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
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "cover")
    public String cover;
    @JSONField(name = "author")
    public String author;
    @JSONField(name = "summary")
    public String summary;
    @JSONField(name = "extra")
    public String extra;

}
