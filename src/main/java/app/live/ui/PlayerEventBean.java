/*
 * Bean whose two string fields bind to JSON keys event_img and event_type.
 */
package app.live.ui;

import com.alibaba.fastjson.annotation.JSONField;

public class PlayerEventBean {

    @JSONField(name = "event_img")
    public String eventImg;
    @JSONField(name = "event_type")
    public String eventType;
}
