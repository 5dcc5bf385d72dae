package app.live.ui;

import com.bilibili.api.BiliApiException;
import com.bilibili.bangumi.api.BangumiApiResponse;
import com.bilibili.okretro.GeneralResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.HttpException;

/**
 * Part of the network client stand-in: the callback handed to {@link ApiCall#enqueue}.
 * Runs on the main thread. A non-2xx status goes to onError(HttpException); a
 * {@link GeneralResponse} or {@link BangumiApiResponse} envelope is unwrapped for callbacks whose T
 * is not itself that envelope: code != 0 goes to onError(BiliApiException(code, message)), else its
 * data (result) goes to onSuccess. Nothing is delivered while the cancel hook answers true.
 * The family (ApiCallback2/3/4, ApiDataCallback) shares this behaviour; the program's
 * callbacks name their hooks in several forms, which are all chained here.
 */
public class ApiCallback<T> {

    public void onResponse(ApiCall2<T> call, ApiResponse2<T> response) {
        if (isCancel()) {
            return;
        }
        if (!response.isSuccessful()) {
            onError(call, new HttpException(response.response()));
            return;
        }
        Object body = response.body();
        int code = 0;
        String message = null;
        if (body instanceof GeneralResponse && !wantsEnvelope(GeneralResponse.class)) {
            GeneralResponse<?> envelope = (GeneralResponse<?>) body;
            code = envelope.code;
            message = envelope.message;
            body = envelope.data;
        } else if (body instanceof BangumiApiResponse && !wantsEnvelope(BangumiApiResponse.class)) {
            BangumiApiResponse<?> envelope = (BangumiApiResponse<?>) body;
            code = envelope.code;
            message = envelope.message;
            body = envelope.result;
        }
        if (code != 0) {
            onError(call, new BiliApiException(code, message));
            return;
        }
        dispatchData(body);
    }

    public void onFailure(ApiCall2<T> call, Throwable t) {
        if (isCancel()) {
            return;
        }
        onError(call, t);
    }

    public void onError(ApiCall2<T> call, Throwable t) {
        onError(t);
    }

    @SuppressWarnings("unchecked")
    private void dispatchData(Object data) {
        onSuccess((T) data);
    }

    public void onPrepare() {
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(T data) {
        onDataSuccess(data);
    }

    public void onDataSuccess(T data) {
        onData(data);
    }

    public void onData(T data) {
        onNext(data);
    }

    public void onNext(T data) {
        onResult(data);
    }

    public void onResult(T data) {
        deliver(data);
    }

    public void deliver(T data) {
        onParse(data);
    }

    public void onParse(T data) {
        onResponse(data);
    }

    public void onResponse(T data) {
    }

    public void onError(Throwable t) {
        onFailure(t);
    }

    public void onFailure(Throwable t) {
        onHomeError(t);
    }

    public void onHomeError(Throwable t) {
    }

    public boolean isCancel() {
        return isCancelled();
    }

    public boolean isCancelled() {
        return isCanceled();
    }

    public boolean isCanceled() {
        return shouldCancel();
    }

    public boolean shouldCancel() {
        return shouldAbort();
    }

    public boolean shouldAbort() {
        return shouldStop();
    }

    public boolean shouldStop() {
        return shouldRetry();
    }

    public boolean shouldRetry() {
        return isAborted();
    }

    public boolean isAborted() {
        return isActive();
    }

    public boolean isActive() {
        return isActivityDie();
    }

    public boolean isActivityDie() {
        return isActivityDead();
    }

    public boolean isActivityDead() {
        return isActivityGone();
    }

    public boolean isActivityGone() {
        return isStale();
    }

    public boolean isStale() {
        return isContextGone();
    }

    public boolean isContextGone() {
        return isDestroyed();
    }

    public boolean isDestroyed() {
        return isDetached();
    }

    public boolean isDetached() {
        return isFinished();
    }

    public boolean isFinished() {
        return isInvalid();
    }

    public boolean isInvalid() {
        return isValid();
    }

    public boolean isValid() {
        return false;
    }

    private boolean wantsEnvelope(Class<?> envelope) {
        for (Class<?> c = getClass(); c != null && c != ApiCallback.class; c = c.getSuperclass()) {
            Class<?> parent = c.getSuperclass();
            if (parent != null && ApiCallback.class.isAssignableFrom(parent)
                    && parent.getPackage() == ApiCallback.class.getPackage()
                    && parent.getTypeParameters().length == 1
                    && c.getGenericSuperclass() instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class) {
                    return envelope.isAssignableFrom((Class<?>) arg);
                }
                if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                    return false;
                }
            }
        }
        return false;
    }
}
