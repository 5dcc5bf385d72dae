/*
 * JSON body pairing an SDK name with a recharge order number.
 */
package app.live.ui;

import com.alibaba.fastjson.annotation.JSONField;

public class SdkOrderBody {
    @JSONField(name = "sdk")
    public String sdk;
    @JSONField(name = "recharge_order_no")
    public String rechargeOrderNo;
}
