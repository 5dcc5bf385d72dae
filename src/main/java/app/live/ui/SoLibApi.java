/*
 * Retrofit description of the GET request that lists shared library versions; each call passes
 * through the CommonParams interceptor and sends library name, seed, SDK level, device model and
 * build as query values. SoLibRequest.getLibraries runs it synchronously.
 */
package app.live.ui;

import com.bilibili.bililive.xplayer.resolver.x86.api.X86IjkInfoList;
import com.bilibili.okretro.GeneralResponse;
import com.bilibili.okretro.anno.RequestInterceptor;

import retrofit2.http.BaseUrl;
import retrofit2.http.GET;
import retrofit2.http.Query;

@BaseUrl("https://app.api.example")
public interface SoLibApi {
    @RequestInterceptor({CommonParams.class})
    @GET("/x/v2/version/so")
    ApiCall<GeneralResponse<X86IjkInfoList>> getAppList(
            @Query("name") String libName,
            @Query("seed") String seed,
            @Query("sdkint") String sdkInt,
            @Query("model") String model,
            @Query("build") String build);
}
