/*
 * Declares the streaming app's multipart upload calls: one identity document, and an assistant's
 * three cover sizes with a picture card. Each call answers a plain string.
 */
package com.bilibili.bilibililive.api.app;

import app.live.ui.ApiCall;
import app.live.ui.FileBody;
import app.live.ui.MultipartForm;
import retrofit2.http.BaseUrl;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/** The streaming app's upload API: an identity document, and an assistant's covers with its picture card. */
@BaseUrl("https://api.live.example")
public interface BlinkAppApiService {
    @Multipart
    @POST("/blink/identify/upload")
    ApiCall<String> uploadIdentifyFile(@Part("file") FileBody file);

    /**
     * Sends four parts in one request: cover, cover_large, cover_large_vertical as files and
     * picard as a prebuilt form part.
     */
    @Multipart
    @POST("/blink/assistant/cover/upload")
    ApiCall<String> uploadAssistantCover(@Part("cover") FileBody cover, @Part("cover_large") FileBody coverLarge,
                                         @Part("cover_large_vertical") FileBody coverLargeVertical,
                                         @Part("picard") MultipartForm.Part picard);
}
