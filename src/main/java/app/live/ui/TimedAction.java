/*
 * Plain data holder that fastjson fills from the JSON keys id, time and action.
 */
package app.live.ui;

import com.alibaba.fastjson.annotation.JSONField;

public class TimedAction {

    @JSONField(name = "id")
    public String actionId;

    @JSONField(name = "time")
    public int time;

    @JSONField(name = "action")
    public String action;
}
