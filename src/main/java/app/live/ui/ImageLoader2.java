/*
 * Abstract image-loading facade with a lazily created process-wide instance. Every method here is
 * a no-op or returns null, so only what a subclass overrides does anything. getInstance creates a
 * FrescoImageLoader, whose initialize must run before use.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.facebook.drawee.view.GenericDraweeView;

import java.io.File;

public abstract class ImageLoader2 {

    private static ImageLoader2 instance;


    /**
     * The first call, and the first call after the base release, creates a new FrescoImageLoader
     * that is not yet initialized.
     */
    public static final ImageLoader2 getInstance() {
        if (null == instance) {
            instance = new FrescoImageLoader();
        }
        return instance;
    }

    public void init(Context context) {

    }

    public void initialize(Context context, Supplier<Boolean> qualitySupplier) {
    }

    public void release() {
        // Clears the shared instance; FrescoImageLoader overrides release without calling this, so
        // its release leaves the instance set.
        instance = null;
    }

    public String getAssetUri(String assetRelPath) {
        return null;
    }

    public void clearMemoryCache() {
    }

    public void displayResource(int resId, ImageView imageView) {
    }

    @Deprecated
    public void loadBitmap(Context context, @NonNull String imageUri, final ImageLoadCallback listener) {
    }

    public void setAspectRatio2(ImageView imageView, double aspectRatio) {
    }

    public void displayFile(@Nullable File file, GenericDraweeView simpleDraweeView, ImageResizeOptions imageSize) {
    }

    public void displayUri(@Nullable String uri, ImageView simpleDraweeView) {

    }

    public void displayUriWithPlaceholder(@Nullable String uri, ImageView simpleDraweeView, int resId) {

    }

    public void displayWithOptions(@Nullable String uri, ImageView imageView, ImageOptions options) {
    }

    public void displayWithListener(@Nullable String uri, ImageView imageView, ImageLoadCallback listener) {
    }


    public File getCachedFile(String url) {
        return null;
    }

    public void displayPlaceholder(int resId, ImageView view) {

    }

    public void resumeRequests() {

    }

    public void pauseRequests() {

    }

    public void evictCache() {

    }
}
