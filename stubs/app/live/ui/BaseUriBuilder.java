package app.live.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Part of the network client stand-in: the request interceptor that API methods name with
 * {@code @RequestInterceptor}. It collects the parameters {@link #addParams} gives and adds them
 * to the query (GET) or to the form body (a form POST).
 */
public class BaseUriBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    public Request intercept(Request request) {
        params.clear();
        addParams(params);
        Request.Builder builder = request.newBuilder();
        applyParams(request.url(), request.body(), builder);
        return builder.build();
    }

    /** Adds the parameters this interceptor puts on each request (none here). */
    protected void addParams(Map<String, String> map) {
    }

    public void appendParams(Map<String, String> map) {
        addParams(map);
    }

    protected void applyParams(HttpUrl url, RequestBody body, Request.Builder builder) {
        if (body instanceof FormBody) {
            applyBodyParams((FormBody) body, builder);
        } else {
            applyUrlParams(url, builder);
        }
    }

    protected void applyUrlParams(HttpUrl url, Request.Builder builder) {
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                urlBuilder.setQueryParameter(e.getKey(), e.getValue());
            }
        }
        builder.url(urlBuilder.build());
    }

    protected void applyBodyParams(FormBody body, Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < body.size(); i++) {
            if (!params.containsKey(body.name(i))) {
                form.addEncoded(body.encodedName(i), body.encodedValue(i));
            }
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        builder.post(form.build());
    }
}
