/*
 * Sends one coin-giving request with the signed-in account's access key and turns the answer into
 * one onResult call. Success reports code 0 and the request's count as the coins given; any
 * failure reports none given.
 */
package app.live.ui;

import android.app.Activity;

import com.bilibili.api.BiliApiException;
import com.bilibili.okretro.GeneralResponse;

import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Gives coins to a piece of content for the signed-in viewer and tells its callback how that ended. */
public class CoinHelper {
    private final Activity activity;
    private final CoinCallback callback;

    @BaseUrl("https://api.coin.example")
    public interface Service {
        @FormUrlEncoded
        @POST("/coin/add")
        ApiCall<GeneralResponse<Void>> add(@Field("access_key") String accessKey, @Field("aid") int id, @Field("type") int type,
                                           @Field("multiply") int count, @Field("upid") int authorId, @Field("select_like") int alsoLike);
    }

    public CoinHelper(Activity activity, CoinCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void submit(final CoinRequest request) {
        String accessKey = AccountManager.get(activity).getAccessKey();
        // The like flag is sent as 1 or 0; e.g. count 2 with alsoLike true posts multiply=2 and
        // select_like=1.
        ServiceLocator.create(Service.class).add(accessKey, request.id, request.type, request.count, request.authorId,
                request.alsoLike ? 1 : 0).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                callback.onResult(true, null, 0, request.count);
            }

            @Override
            public void onError(Throwable t) {
                // A BiliApiException carries the server's own message and code; any other
                // throwable reports code -1 and no message.
                if (t instanceof BiliApiException) {
                    callback.onResult(false, t.getMessage(), ((BiliApiException) t).mCode, 0);
                } else {
                    callback.onResult(false, null, -1, 0);
                }
            }

            @Override
            public boolean isCancel() {
                return activity.isFinishing();
            }
        });
    }
}
