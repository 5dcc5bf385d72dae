package app.live.ui;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bilibili.okretro.BiliApiParseException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Part of the network client stand-in (real Retrofit + OkHttp underneath): the value an API
 * service method returns. The body is parsed with fastjson into the method's declared type
 * (or by the parser given to {@link #setParser}); callbacks run on the main thread.
 */
public class ApiCall<T> implements ApiCall2<T>, Cloneable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final retrofit2.Call<ResponseBody> call;
    private final Type responseType;
    private ResponseParser<? extends T> parser;

    ApiCall(retrofit2.Call<ResponseBody> call, Type responseType) {
        this.call = call;
        this.responseType = responseType;
    }

    public Type getResponseType() {
        return responseType;
    }

    public ApiCall<T> setParser(ResponseParser<? extends T> parser) {
        this.parser = parser;
        return this;
    }

    @Override
    public void enqueue() {
        enqueue(null);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void enqueue(final ApiCallback<?> callback) {
        final ApiCallback cb = callback;
        if (cb != null) {
            cb.onPrepare();
            cb.onStart();
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> c, Response<ResponseBody> response) {
                final ApiResponse2<T> result;
                try {
                    result = new ApiResponse2<>(response, response.isSuccessful() ? parse(response.body()) : null);
                } catch (Exception e) {
                    onFailure(c, e instanceof BiliApiParseException ? e : new BiliApiParseException(e));
                    return;
                }
                if (cb == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onResponse(ApiCall.this, result);
                        cb.onFinish();
                    }
                });
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> c, final Throwable t) {
                if (cb == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFailure(ApiCall.this, t);
                        cb.onFinish();
                    }
                });
            }
        });
    }

    /**
     * Runs the request on this thread and returns the parsed body. A non-2xx status throws
     * retrofit2.HttpException, a transport failure UncheckedIOException, a bad body BiliApiParseException.
     */
    @Override
    public T execute() {
        Response<ResponseBody> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!response.isSuccessful()) {
            throw new HttpException(response);
        }
        return parse(response.body());
    }

    /** Runs the request on this thread: the response with its parsed body (null when not 2xx); a transport failure throws UncheckedIOException. */
    ApiResponse2<T> response() {
        try {
            Response<ResponseBody> response = call.execute();
            return new ApiResponse2<>(response, response.isSuccessful() ? parse(response.body()) : null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(ResponseBody body) {
        if (body == null) {
            return null;
        }
        try {
            if (parser != null) {
                return parser.convert(body);
            }
            if (responseType == ResponseBody.class) {
                return (T) body;
            }
            String text = body.string();
            if (responseType == Void.class) {
                return null;
            }
            if (responseType == String.class) {
                return (T) text;
            }
            return JSON.parseObject(text, responseType);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (RuntimeException e) {
            throw e instanceof BiliApiParseException ? e : new BiliApiParseException(e);
        } finally {
            if (responseType != ResponseBody.class) {
                body.close();
            }
        }
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }

    @Override
    public okhttp3.Request request() {
        return call.request();
    }

    public okhttp3.Request getRequest() {
        return request();
    }

    /** The address the call asks. */
    public String getUrl() {
        return request().url().toString();
    }

    /** Marks the call for the caller's bookkeeping (e.g. with its request); the call itself is unchanged. */
    public ApiCall<T> tag(Object tag) {
        return this;
    }

    @Override
    public ApiCall<T> clone() {
        ApiCall<T> copy = new ApiCall<>(call.clone(), responseType);
        copy.parser = parser;
        return copy;
    }
}
