/*
 * Collects string entries under the KEY_ constants into one Bundle, with each setter returning the
 * builder for chaining. Most setters are other names for the seven setX methods: setExtra,
 * setType, extraText and putString6 all write the share type, and putString to putString5 write
 * title, content, target URL, image URL and image path in that order. build and getBundle return
 * the same bundle the builder keeps filling, so a setter called after build changes a bundle
 * already handed out.
 */
package app.live.ui;

import android.os.Bundle;

/** Builds the bundle a share platform is given: title, text, link, image and share type. */
public class ShareRequestBuilder {
    public static final String KEY_TITLE = "share_title";
    public static final String KEY_CONTENT = "share_content";
    public static final String KEY_TARGET_URL = "share_target_url";
    public static final String KEY_IMAGE_URL = "share_image_url";
    public static final String KEY_IMAGE_PATH = "share_image_path";
    public static final String KEY_SHARE_TYPE = "share_type";
    public static final String KEY_TEXT = "share_text";

    private final Bundle bundle = new Bundle();

    /**
     * Setting a key again overwrites its earlier value.
     */
    private ShareRequestBuilder put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public ShareRequestBuilder setTitle(String title) {
        return put(KEY_TITLE, title);
    }

    public ShareRequestBuilder setContent(String content) {
        return put(KEY_CONTENT, content);
    }

    public ShareRequestBuilder setTargetUrl(String url) {
        return put(KEY_TARGET_URL, url);
    }

    public ShareRequestBuilder setImageUrl(String url) {
        return put(KEY_IMAGE_URL, url);
    }

    public ShareRequestBuilder setImagePath(String path) {
        return put(KEY_IMAGE_PATH, path);
    }

    public ShareRequestBuilder setShareType(String type) {
        return put(KEY_SHARE_TYPE, type);
    }

    public ShareRequestBuilder setText(String text) {
        return put(KEY_TEXT, text);
    }

    /**
     * Despite its name, writes the share type and nothing else.
     */
    public ShareRequestBuilder setExtra(String type) {
        return setShareType(type);
    }

    public ShareRequestBuilder setType(String type) {
        return setShareType(type);
    }

    public ShareRequestBuilder title(String title) {
        return setTitle(title);
    }

    public ShareRequestBuilder content(String content) {
        return setContent(content);
    }

    public ShareRequestBuilder targetUrl(String url) {
        return setTargetUrl(url);
    }

    public ShareRequestBuilder imageUrl(String url) {
        return setImageUrl(url);
    }

    public ShareRequestBuilder extraText(String type) {
        return setShareType(type);
    }

    public ShareRequestBuilder putString(String title) {
        return setTitle(title);
    }

    public ShareRequestBuilder putString2(String content) {
        return setContent(content);
    }

    public ShareRequestBuilder putString3(String url) {
        return setTargetUrl(url);
    }

    public ShareRequestBuilder putString4(String imageUrl) {
        return setImageUrl(imageUrl);
    }

    public ShareRequestBuilder putString5(String imagePath) {
        return setImagePath(imagePath);
    }

    public ShareRequestBuilder putString6(String type) {
        return setShareType(type);
    }

    public Bundle build() {
        return bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
