/*
 * Stateless OkHttp interceptor on BiliNetworkFetcher's client that delegates every request to
 * interceptRequest, which adds the timestamp header.
 */
package app.live.ui;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class HeaderInterceptor implements Interceptor{
    final static Interceptor instance = new HeaderInterceptor();

    private HeaderInterceptor(){

    }

    public Response intercept(Chain chain) throws IOException {
        return BiliNetworkFetcher.interceptRequest(chain);
    }
}
