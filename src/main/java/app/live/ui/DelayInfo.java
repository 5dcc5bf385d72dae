/*
 * Holds a delay time and user id bound to the JSON keys dtime and id.
 */
package app.live.ui;

import com.alibaba.fastjson.annotation.JSONField;

public class DelayInfo {
    @JSONField(name = "dtime") public int delayTime;
    @JSONField(name = "id") public int userId;
}
