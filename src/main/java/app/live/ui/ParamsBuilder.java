/*
 * Each setter writes one fixed key into a single Bundle and returns the builder, so calls can be
 * chained. build and getBundle both return that same Bundle, not a copy. Many alias methods
 * forward to the named setters, so two names can write the same key, and the later call wins.
 */
package app.live.ui;

import android.os.Bundle;

/** Builds the bundle for sharing inside the app: the content's id, kind, title, author and images. */
public class ParamsBuilder {
    public static final String KEY_TITLE = "params_title";
    public static final String KEY_COVER = "params_cover";
    public static final String KEY_IMAGE = "params_image";
    public static final String KEY_DESCRIPTION = "params_description";
    public static final String KEY_AUTHOR_NAME = "params_author_name";
    public static final String KEY_AUTHOR_ID = "params_author_id";
    public static final String KEY_CONTENT_ID = "params_content_id";
    public static final String KEY_CONTENT_TYPE = "params_content_type";
    public static final String KEY_IMAGE_PATH = "params_image_path";
    public static final String KEY_TEXT = "params_text";
    public static final String KEY_EXTRA = "params_extra";

    /**
     * One Bundle per builder, shared by every call. A setter called after build still changes the
     * Bundle already returned.
     */
    private final Bundle bundle = new Bundle();

    public ParamsBuilder title(String title) {
        bundle.putString(KEY_TITLE, title);
        return this;
    }

    public ParamsBuilder cover(String cover) {
        bundle.putString(KEY_COVER, cover);
        return this;
    }

    public ParamsBuilder image(String image) {
        bundle.putString(KEY_IMAGE, image);
        return this;
    }

    public ParamsBuilder description(String description) {
        bundle.putString(KEY_DESCRIPTION, description);
        return this;
    }

    public ParamsBuilder authorName(String name) {
        bundle.putString(KEY_AUTHOR_NAME, name);
        return this;
    }

    /**
     * Author and content ids are stored as long and the content type as int. Readers must use
     * getLong and getInt; a Bundle read under the wrong type returns the default value.
     */
    public ParamsBuilder authorId(long id) {
        bundle.putLong(KEY_AUTHOR_ID, id);
        return this;
    }

    public ParamsBuilder contentId(long id) {
        bundle.putLong(KEY_CONTENT_ID, id);
        return this;
    }

    public ParamsBuilder contentType(int type) {
        bundle.putInt(KEY_CONTENT_TYPE, type);
        return this;
    }

    /**
     * Despite its name, this always writes the title. The numbered variants each map to one key: 2
     * to the cover, 3 to the image, 5 to the description and 6 to the author name.
     */
    public ParamsBuilder putString(String title) {
        return title(title);
    }

    public ParamsBuilder putString2(String cover) {
        return cover(cover);
    }

    public ParamsBuilder putString3(String image) {
        return image(image);
    }

    public ParamsBuilder putString5(String description) {
        return description(description);
    }

    public ParamsBuilder putString6(String authorName) {
        return authorName(authorName);
    }

    /**
     * putLong writes the content id, while putLong2 writes the author id. Swapping the two swaps
     * the ids.
     */
    public ParamsBuilder putLong(long contentId) {
        return contentId(contentId);
    }

    public ParamsBuilder putLong2(long authorId) {
        return authorId(authorId);
    }

    public ParamsBuilder putInt(int contentType) {
        return contentType(contentType);
    }

    public ParamsBuilder setTitle(String title) {
        return title(title);
    }

    public ParamsBuilder setImageUrl(String image) {
        return image(image);
    }

    public ParamsBuilder setSummary(String description) {
        return description(description);
    }

    public ParamsBuilder setType(int contentType) {
        return contentType(contentType);
    }

    public ParamsBuilder setId(long contentId) {
        return contentId(contentId);
    }

    /**
     * The image path, text and extra keys have only these setters, with no aliases.
     */
    public ParamsBuilder setImagePath(String path) {
        bundle.putString(KEY_IMAGE_PATH, path);
        return this;
    }

    public ParamsBuilder setText(String text) {
        bundle.putString(KEY_TEXT, text);
        return this;
    }

    public ParamsBuilder setExtra(String extra) {
        bundle.putString(KEY_EXTRA, extra);
        return this;
    }

    /**
     * The builder is not reset, so building again returns the same Bundle with every key written
     * so far.
     */
    public Bundle build() {
        return bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
