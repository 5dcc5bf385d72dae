/*
 * Declares a Retrofit call that posts a form-encoded player heartbeat for a live room through the
 * BaseUriBuilder interceptor, with a Void result. HeartbeatParams gathers each form field as a
 * name and value pair when it is constructed.
 */
package app.live.ui;

import com.bilibili.okretro.anno.RequestInterceptor;

import retrofit2.http.BaseUrl;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@BaseUrl("http://live-trace.example")
public interface HeartbeatApi {

    @FormUrlEncoded
    @POST("/heartbeat_ext/v1/Heartbeat/player")
    @RequestInterceptor(BaseUriBuilder.class)
    ApiCall<Void> report(@FieldMap HeartbeatParams params);

    public static class HeartbeatParams extends RequestParams {
        /**
         * Numbers become text with String.valueOf. The boxed userName takes the Object overload,
         * so a null value is sent as the text null. guid and sessionId are added as given.
         */
        public HeartbeatParams(int roomId, long userId, Long userName, int parentAreaId, int areaId, int playTime, int seq, String guid, int heartBeatType, String sessionId, int status) {
            this.add(new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(roomId)});
            this.add(new String[]{"mid", String.valueOf(userId)});
            this.add(new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(userName)});
            this.add(new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(parentAreaId)});
            this.add(new String[]{"area", String.valueOf(areaId)});
            this.add(new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(playTime)});
            this.add(new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(seq)});
            this.add(new String[]{"guid", guid});
            this.add(new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(heartBeatType)});
            this.add(new String[]{"pid", "13"});
            // Version name read from the application context at construction.
            this.add(new String[]{StringDecoder.decode(new byte[]{}), AppInfo2.getVersionName(AppContextHolder.getContext())});
            this.add(new String[]{StringDecoder.decode(new byte[]{}), sessionId});
            // Stamped with the construction time in epoch milliseconds, so a params object reused
            // later still reports the earlier time.
            this.add(new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(System.currentTimeMillis())});
            this.add(new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(status)});
        }
    }
}
