package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.imagepipeline.request.ImageRequest;

import app.live.ui.BaseControllerListener;
import app.live.ui.CloseableBitmap;
import app.live.ui.CloseableImage;
import app.live.ui.CloseableReference;
import app.live.ui.DataSource2;
import app.live.ui.DrawableFactory;
import app.live.ui.Fresco;
import app.live.ui.ImageInfo;
import app.live.ui.Supplier;

/**
 * Stand-in for the image library's static (not animated) drawee view: see {@link GenericDraweeView}.
 */
public class StaticImageView extends GenericDraweeView {
    private static Supplier<Boolean> qualitySupplier;
    private static DrawableFactory drawableFactory;
    /** The image shown, held until another replaces it. */
    private CloseableReference<CloseableImage> shown;
    /** The size asked of the image server (no size variants are known, so it is only kept). */
    private int thumbWidth;
    private int thumbHeight;

    /** Whether high quality images are wanted (asked by the image server's size variants, none here). */
    public static void setQualitySupplier(Supplier<Boolean> supplier) {
        qualitySupplier = supplier;
    }

    /** Turns decoded images into the drawables these views show. */
    public static void setDrawableFactory(DrawableFactory factory) {
        drawableFactory = factory;
    }

    public StaticImageView(Context context) {
        super(context);
    }

    public StaticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setThumbWidth(int width) {
        thumbWidth = width;
    }

    public void setThumbHeight(int height) {
        thumbHeight = height;
    }

    /** The best URL to load for this view's size: the one given (no size variants are known). */
    public String getBestUri(String url) {
        return url;
    }

    /**
     * Loads the image through the pipeline and tells the listener how it went; a failure shows the
     * hierarchy's failure image.
     */
    public void setImageURI(Uri uri, Object callerContext, BaseControllerListener<ImageInfo> listener) {
        String id = String.valueOf(uri);
        if (listener != null) {
            listener.onSubmit(id, callerContext);
        }
        DataSource2<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(new ImageRequest(uri), callerContext);
        CloseableReference<CloseableImage> result = source.getResult();
        Throwable failure = source.getFailureCause();
        source.close();
        if (result == null) {
            getHierarchy().showFailure();
            if (listener != null) {
                listener.onFailure(id, failure);
            }
            return;
        }
        CloseableImage image = result.get();
        Drawable drawable = drawableFactory != null ? drawableFactory.createDrawable(image)
                : new BitmapDrawable(getResources(), ((CloseableBitmap) image).getUnderlyingBitmap());
        setImageDrawable(drawable);
        if (shown != null) {
            shown.close();
        }
        shown = result;
        if (listener != null) {
            listener.onFinalImageSet(id, image, null);
        }
    }
}
