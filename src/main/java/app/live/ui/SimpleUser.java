/*
 * Plain holder for a user id, short name and mobile hint, bound to JSON keys by fastjson.
 */
package app.live.ui;

import com.alibaba.fastjson.annotation.JSONField;

public class SimpleUser {
    @JSONField(name = "id") public int userId; // 用户ID
    @JSONField(name = "sname") public String shortName;
    @JSONField(name = "mobileTips") public String mobileHint;
}
