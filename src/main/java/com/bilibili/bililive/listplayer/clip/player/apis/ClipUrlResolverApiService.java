package com.bilibili.bililive.listplayer.clip.player.apis;

import app.live.ui.ApiCall;
import retrofit2.http.BaseUrl;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Tells the clips API that a clip started playing. */
@BaseUrl("http://api.clip.example")
public interface ClipUrlResolverApiService {
    @GET("/clip/play/notify")
    ApiCall<Void> videoPlayNotify(@Query("video_id") int clipId, @Query("nonce") String nonce);
}
