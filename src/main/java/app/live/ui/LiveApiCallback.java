/*
 * Unwraps GeneralResponse results for live requests and passes only the data field to
 * onDataLoaded. Transport failures become an HttpException in onError. A body whose code is not
 * zero becomes a LiveBiliApiException holding that code and the server message.
 */
package app.live.ui;

import android.support.annotation.Nullable;

import com.bilibili.bilibililive.api.exceptions.LiveBiliApiException;
import com.bilibili.okretro.GeneralResponse;

import retrofit2.HttpException;

public abstract class LiveApiCallback<T> extends ApiCallback3<GeneralResponse<T>> {

    public void onResponse(ApiCall2<GeneralResponse<T>> call, ApiResponse2<GeneralResponse<T>> response) {
        // After cancellation the response is dropped without calling either onError or
        // onDataLoaded. An empty body still counts as success and produces onDataLoaded(null).
        if (isCancelled()) {
            return;
        }
        if (!response.isSuccessful() || isCancelled()) {
            onError(call, new HttpException(response.response()));
        } else {
            GeneralResponse<T> biliResponse = response.body();
            if (biliResponse == null) {
                onDataLoaded(null);
                return;
            }
            if (biliResponse.code != 0) {
                onError(call, new LiveBiliApiException(biliResponse.code, biliResponse.message));
            } else {
                onDataLoaded(biliResponse.data);
            }
        }
    }

    @Override
    public void onNext(GeneralResponse<T> biliResponse) {
        // onNext is not a delivery path here; onResponse handles every result, and calling onNext
        // always throws.
        throw new UnsupportedOperationException();
    }

    public abstract void onDataLoaded(@Nullable T t);
}
