package app.live.ui;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Part of the network client stand-in: the data-traffic hook of each request; it passes requests on unchanged. */
public class TrafficInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
