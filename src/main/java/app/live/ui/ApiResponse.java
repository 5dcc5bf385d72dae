/*
 * Holds a JSON reply's numeric result code and error message, mapped by fastjson.
 */
package app.live.ui;

import com.alibaba.fastjson.annotation.JSONField;

public class ApiResponse {
    @JSONField(name = "result")
    public int result;
    @JSONField(name = "errmsg")
    public String errorMessage;
}
