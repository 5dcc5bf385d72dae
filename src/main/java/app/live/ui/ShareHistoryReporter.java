/*
 * Wraps the nested share bundle for one share on one platform and turns it into two outputs. One
 * is a history entry posted through the ShareHistoryApi Retrofit interface; the other is an
 * analytics report handed to ShareReporter. recordHistory and reportShare each read only the
 * stored bundle and platform, so either can run alone. The static builders put individual share
 * values into a new Bundle.
 */
package app.live.ui;

import android.os.Bundle;
import android.text.TextUtils;

import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tv.danmaku.android.log.BLog;

public class ShareHistoryReporter {
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{});
    public static final String KEY_ID;
    public static final String KEY_TITLE;
    public static final String KEY_TYPE;
    public static final String KEY_CONTENT;
    public static final String KEY_URL;
    public static final String KEY_IMAGE;
    public static final String KEY_EXTRA;
    private Bundle params;
    private String platform;

    static {
        KEY_ID = StringDecoder.decode(new byte[]{});
        KEY_TITLE = StringDecoder.decode(new byte[]{});
        KEY_TYPE = StringDecoder.decode(new byte[]{});
        KEY_CONTENT = StringDecoder.decode(new byte[]{});
        KEY_URL = StringDecoder.decode(new byte[]{});
        KEY_IMAGE = StringDecoder.decode(new byte[]{});
        KEY_EXTRA = StringDecoder.decode(new byte[]{});
    }

    public ShareHistoryReporter(String platform, Bundle params) {
        this.platform = platform;
        this.params = params;
    }

    /**
     * Same as buildArgsWithExtra with a null extra value.
     */
    public static Bundle buildArgs(String id, String title, int type, String content, String url, String image) {
        return ShareHistoryReporter.buildArgsWithExtra(id, title, type, content, url, image, null);
    }

    /**
     * Each argument is stored under its own key. Null strings are stored as null entries rather
     * than left out.
     */
    public static Bundle buildArgsWithExtra(String aid, String title, int type, String content, String url, String image, String extra) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(new byte[]{}), aid);
        bundle.putString(StringDecoder.decode(new byte[]{}), title);
        bundle.putInt(StringDecoder.decode(new byte[]{}), type);
        bundle.putString(StringDecoder.decode(new byte[]{}), content);
        bundle.putString(StringDecoder.decode(new byte[]{}), url);
        bundle.putString(StringDecoder.decode(new byte[]{}), image);
        bundle.putString(StringDecoder.decode(new byte[]{}), extra);
        return bundle;
    }

    private String getAccessKey() {
        return this.params.getString(StringDecoder.decode(new byte[]{}));
    }

    private String getItemId() {
        return this.params.getString(StringDecoder.decode(new byte[]{}));
    }

    private int getShareType() {
        // Bundle.getInt returns 0 when the key is missing, so a bundle without a type is still
        // reported rather than skipped by the -1 check.
        return this.params.getInt(StringDecoder.decode(new byte[]{}));
    }

    private String getShareUrl() {
        return this.params.getString(StringDecoder.decode(new byte[]{}));
    }

    private String getAid() {
        return this.params.getString(StringDecoder.decode(new byte[]{}));
    }

    private String getFrom() {
        return this.params.getString(StringDecoder.decode(new byte[]{}));
    }

    private String getContentId() {
        return this.params.getString(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Maps the platform name to a numeric code for the analytics report. SINA gives 1, QQ gives 4,
     * three more names give 5, 3 and 2, and any other name falls through to 6.
     */
    private int getPlatformCode() {
        if (TextUtils.equals(this.platform, "SINA")) {
            return 1;
        }
        if (TextUtils.equals(this.platform, "QQ")) {
            return 4;
        }
        if (TextUtils.equals(this.platform, StringDecoder.decode(new byte[]{84, 95, 74, 75, 64}))) {
            return 5;
        }
        if (TextUtils.equals(this.platform, StringDecoder.decode(new byte[]{}))) {
            return 3;
        }
        if (TextUtils.equals(this.platform, StringDecoder.decode(new byte[]{}))) {
            return 2;
        }
        return 6;
    }

    /**
     * Builds and executes the history request, skipping items whose aid is empty or exactly "0".
     * For example, aid "0" returns before any request, while "00" is still sent.
     */
    public void recordHistory() {
        String aid = getAid();
        if (TextUtils.isEmpty(aid) || TextUtils.equals("0", aid))
            return;
        String from = getFrom();
        String accessKey = getAccessKey();
        ServiceLocator.get(ShareHistoryApi.class).addShareHistory(accessKey, aid, from).execute();
        // the access key is masked so it never reaches the log
        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "***", aid, from);
    }

    /**
     * Skips the report only when the stored type is -1. The success flag passes through unchanged
     * to ShareReporter, which encodes it as "1" or "2".
     */
    public void reportShare(boolean success) {
        int shareType = this.getShareType();
        if (shareType == -1)
            return;
        String contentId = this.getContentId();
        String itemId = this.getItemId();
        int platformCode = this.getPlatformCode();
        String shareUrl = this.getShareUrl();
        ShareReporter.reportShare(contentId, shareType, itemId, platformCode, shareUrl, success);
        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), contentId, itemId, platformCode, shareUrl, success);
    }

    @BaseUrl(value = "https://app.example")
    interface ShareHistoryApi {
        @POST(value = "/x/v2/view/share/add")
        @FormUrlEncoded
        ApiCall<Void> addShareHistory(@Field(value = "access_key") String accessKey, @Field(value = "aid") String aid, @Field(value = "from") String from);
    }

}
