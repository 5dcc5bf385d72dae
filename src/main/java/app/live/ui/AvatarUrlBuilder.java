package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.followingcard.api.entity.cardBean.PictureItem;

/**
 * The address to load a picture from at a given size. The image host here serves each file
 * at one size only, so the address is the picture's own; the views scale it.
 */
public final class AvatarUrlBuilder {
    private AvatarUrlBuilder() {
    }

    public static String build(int width, int height, String url) {
        return url;
    }

    public static String build(Context context, PictureItem item) {
        return item == null ? null : item.imgSrc;
    }
}
