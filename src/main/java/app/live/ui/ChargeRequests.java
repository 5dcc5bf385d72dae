/*
 * Builds the parameters for charge API calls and sends them through a ChargeApiService taken from
 * ServiceLocator. createPayOrder and queryChargeOrder return a call without running it, so the
 * caller must execute or enqueue it. queryOrderRank and queryVideoRank enqueue at once and report
 * through the given callback.
 */
package app.live.ui;

import com.bilibili.comm.charge.api.ChargeApiService;
import com.bilibili.comm.charge.api.ChargeOrderResult;
import com.bilibili.comm.charge.api.ChargeRankResult;
import com.bilibili.comm.charge.api.PayOrderResponse;
import com.bilibili.okretro.GeneralResponse;

import java.util.HashMap;

public class ChargeRequests {
    /**
     * j through i3 are optional and are only sent when positive, so 0 means leave it out. str, i4
     * and i5 are always put. For example, i4 = 0 is sent as "0", and a null str becomes a null map
     * value.
     */
    public static ApiCall<GeneralResponse<PayOrderResponse>> createPayOrder(long j, long j2, int i, int i2, int i3, String str, int i4, int i5) {
        HashMap hashMap = new HashMap();
        if (j > 0) {
            hashMap.put("mid", String.valueOf(j));
        }
        if (j2 > 0) {
            hashMap.put(StringDecoder.decode(new byte[]{}), String.valueOf(j2));
        }
        if (i > 0) {
            hashMap.put(StringDecoder.decode(new byte[]{}), String.valueOf(i));
        }
        if (i2 > 0) {
            hashMap.put(StringDecoder.decode(new byte[]{}), String.valueOf(i2));
        }
        if (i3 > 0) {
            hashMap.put(StringDecoder.decode(new byte[]{}), String.valueOf(i3));
        }
        hashMap.put(StringDecoder.decode(new byte[]{}), str);
        hashMap.put(StringDecoder.decode(new byte[]{}), String.valueOf(i4));
        hashMap.put(StringDecoder.decode(new byte[]{}), String.valueOf(i5));
        return ((ChargeApiService) ServiceLocator.create(ChargeApiService.class)).createPayOrder(hashMap);
    }

    public static ApiCall<GeneralResponse<ChargeOrderResult>> queryChargeOrder(String str) {
        return ((ChargeApiService) ServiceLocator.create(ChargeApiService.class)).queryChargeOrderResult(str);
    }

    public static void queryOrderRank(long j, long j2, ApiCallback<ChargeRankResult> callback) {
        HashMap hashMap = new HashMap();
        // Unlike createPayOrder, here the second argument j2 fills mid, while j goes under the
        // decoded key.
        if (j2 > 0) {
            hashMap.put("mid", String.valueOf(j2));
        }
        if (j > 0) {
            hashMap.put(StringDecoder.decode(new byte[]{}), String.valueOf(j));
        }
        ((ChargeApiService) ServiceLocator.create(ChargeApiService.class)).queryOrderRank(hashMap).enqueue(callback);
    }

    /**
     * Both arguments go straight to the service with no positive-value filtering.
     */
    public static void queryVideoRank(long j, String str, ApiCallback<ChargeRankResult> callback) {
        ((ChargeApiService) ServiceLocator.create(ChargeApiService.class)).queryVideoRank(j, str).enqueue(callback);
    }
}
