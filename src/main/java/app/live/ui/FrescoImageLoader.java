/*
 * Fresco-backed ImageLoader2. initialize sets up the pipeline with BiliNetworkFetcher,
 * downsampling, an experiment config and a size-limited main disk cache, then starts Fresco; the
 * display, load and cache methods all call into that global Fresco state, so initialize must come
 * first. Display methods turn an empty string into a null Uri and either pass it to
 * StaticImageView.setImageURI or build a DraweeController that reuses the view's old controller.
 * Static helpers convert decoded images into drawables or flattened static bitmaps, and bitmaps
 * they create are released through BitmapRecycler.
 */
package app.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bilibili.lib.image.ScalableImageView;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.view.StaticImageView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.lang.ref.WeakReference;

public class FrescoImageLoader extends ImageLoader2 {

    /**
     * Null until initialize builds it.
     */
    private ImagePipelineConfig pipelineConfig;

    /**
     * Static bitmaps become a BitmapDrawable, wrapped in OrientedDrawable when the rotation is
     * neither 0 nor -1 (for example 90). Animated images go through Fresco's animated drawable
     * factory. A null image, another type, or a null factory or drawable ends in
     * UnsupportedOperationException.
     */
    public static Drawable toDrawable(Context context, CloseableImage closeableImage) {
        if (closeableImage instanceof CloseableStaticBitmap) {
            CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) closeableImage;
            Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();
            BitmapDrawable bitmapDrawable = createDrawable(context, bitmap);
            if (closeableStaticBitmap.getRotationAngle() != 0 &&
                    closeableStaticBitmap.getRotationAngle() != -1) {
                return new OrientedDrawable(bitmapDrawable, closeableStaticBitmap.getRotationAngle());
            }
            return bitmapDrawable;
        } else if (closeableImage instanceof CloseableAnimatedImage) {
            AnimatedDrawableFactory animatedDrawableFactory =
                    Fresco.getImagePipelineFactory().getAnimatedFactory().getAnimatedDrawableFactory(context);
            if (animatedDrawableFactory != null) {
                AnimatedDrawable animatedDrawable = (AnimatedDrawable) animatedDrawableFactory.create(closeableImage);
                if (animatedDrawable != null) {
                    return (Drawable) animatedDrawable;
                }
            }
        }
        throw new UnsupportedOperationException("Unrecognized image class: " + closeableImage);
    }

    /**
     * Flattens an animated image into a static bitmap of its preview frame and returns null for
     * anything else. Width is halved until it is at most 720 and height until it is at most 1080;
     * the final height is capped at the source aspect. Example: 1600x900 gives width 800, then
     * 400, height 900, capped to min(900, 900/1600*400 = 225) = 225.
     */
    public static CloseableReference<CloseableImage> createScaledImage(CloseableImage closeableImage) {
        if (closeableImage != null) {
            if (closeableImage instanceof CloseableAnimatedImage) {
                CloseableAnimatedImage animatedImage = (CloseableAnimatedImage) closeableImage;
                AnimatedImageResult result = animatedImage.getImageResult();
                AnimatedImage image = result.getImage();
                int w = image.getWidth();
                int h = image.getHeight();
                int targetW = w;
                int targetH = h;
                boolean dirty = false;
                while (targetW > 720) {
                    targetW >>= 1;
                    dirty = true;
                }
                while (targetH > 1080) {
                    targetH >>= 1;
                    dirty = true;
                }
                // The frame is rendered at full source size; only afterwards does wrapBitmap scale
                // it down.
                Bitmap bitmap = renderFrame(result, image, w, h);
                CloseableImage wrapped = wrapBitmap(targetW, (int) Math.min(targetH, ((float) h) / w * targetW), dirty, bitmap);
                return CloseableReference.of(wrapped);
            }
        }
        return null;
    }

    @NonNull
    private static CloseableImage wrapBitmap(int targetW, int targetH, boolean dirty, Bitmap bitmap) {
        if (dirty) {
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
            bitmap.recycle();
            bitmap = resized;
        }
        return new CloseableStaticBitmap(bitmap, BitmapRecycler.instance, ImmutableQualityInfo.FULL_QUALITY, 0);
    }

    public static String getResourceUri(String pkgName, int resId) {
        return "res://" + pkgName + "/" + resId;
    }


    @NonNull
    private static Bitmap renderFrame(AnimatedImageResult result, AnimatedImage image, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0, PorterDuff.Mode.SRC);
        int frameIndex = result.getFrameForPreview();
        AnimatedImageFrame frame = image.getFrame(frameIndex);
        frame.renderFrame(w, h, bitmap);
        return bitmap;
    }

    @Override
    public void init(Context ignored) {

    }

    @Override
    public void initialize(Context context, Supplier<Boolean> qualitySupplier) {
        super.init(context);

        ExperimentConfig experimentConfig = new ExperimentConfig(ExperimentManager.getInstance().getConfig());
        ImagePipelineConfig.Builder pipelineBuilder = ImagePipelineConfig.newBuilder(context)
                .setNetworkFetcher(BiliNetworkFetcher.getInstance())
                .setDownsampleEnabled(true)
                .setExperimentConfig(experimentConfig)
                .setRequestListener(new DeciderListener(experimentConfig.getDecider()));
        // The base directory is resolved through CacheDirSupplier, and the cache lives in the
        // ImagePipeLine folder under it.
        CacheDirSupplier supplier = new CacheDirSupplier(context);
        // Limits: 100 MB normally, 60 MB on low disk space and 20 MB on very low disk space; 100 *
        // 1024 * 1024 is 104857600 bytes and fits in int arithmetic.
        final long mainCacheSpace = 100 * 1024 * 1024;
        final long mainLowSpace = 60 * 1024 * 1024;
        final long mainDefZoneSize = 20 * 1024 * 1024;
        DiskCacheConfig mainCache = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPathSupplier(supplier)
                .setBaseDirectoryName("ImagePipeLine")
                .setMaxCacheSize(mainCacheSpace)
                .setMaxCacheSizeOnLowDiskSpace(mainLowSpace)
                .setMaxCacheSizeOnVeryLowDiskSpace(mainDefZoneSize)
                .build();
        pipelineBuilder.setMainDiskCacheConfig(mainCache);
        pipelineConfig = pipelineBuilder.build();
        Fresco.initialize(context, pipelineConfig);
        // Both setters are static, so they affect every StaticImageView in the process.
        StaticImageView.setQualitySupplier(qualitySupplier);
        StaticImageView.setDrawableFactory(new ContextDrawableFactory(context));
    }

    @Override
    public String getAssetUri(String assetRelPath) {
        return "asset://android_asset/" + assetRelPath;
    }

    @Override
    public void clearMemoryCache() {
        // Errors from the pipeline are ignored; System.gc afterwards is only a request to the
        // runtime.
        try {
            Fresco.getImagePipeline().clearMemoryCaches();
        } catch (Exception ignored) {
        }
        System.gc();
    }

    @Override
    public void displayResource(int resId, ImageView imageView) {
        if (!(imageView instanceof SimpleDraweeView)) {
            imageView.setImageResource(resId);
        } else {
            String packageName = imageView.getContext().getPackageName();
            String resourceUri = getResourceUri(packageName, resId);

            displayUri(resourceUri, imageView);
        }
    }

    @Override
    public void loadBitmap(Context context, @NonNull String imageUri, @NonNull final ImageLoadCallback listener) {
        if (TextUtils.isEmpty(imageUri)) {
            throw new NullPointerException("imageUri is null");
        }
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUri));
        ImageRequest imageRequest = builder.build();
        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context)
                .subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

                    protected void onNewResultImpl(DataSource2<CloseableReference<CloseableImage>> dataSource) {
                        // Only the final result is handled; intermediate results are ignored.
                        if (!dataSource.isFinished()) {
                            return;
                        }

                        CloseableReference<CloseableImage> result = dataSource.getResult();
                        if (result != null) {
                            // Both the clone and the original are closed in the finally block, so
                            // the bitmap is held only while onBitmapLoaded runs.
                            CloseableReference<CloseableImage> cloned = result.clone();
                            try {
                                CloseableImage image = cloned.get();
                                if (image instanceof CloseableBitmap) {
                                    Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                                    // A null or recycled bitmap produces no callback at all,
                                    // neither success nor failure.
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        listener.onBitmapLoaded(null, null, bitmap);
                                    }
                                } else {
                                    listener.onLoadFailed(null, null, "image type is not support");
                                }
                            } finally {
                                result.close();
                                cloned.close();
                            }
                        }
                    }


                    protected void onFailureImpl(DataSource2<CloseableReference<CloseableImage>> dataSource) {
                        Throwable e = dataSource.getFailureCause();
                        listener.onLoadFailed(null, null, e.getMessage());
                    }
                }, ExecutorProvider.getInstance());
    }

    @Override
    public void setAspectRatio2(ImageView imageView, double aspectRatio) {
        if (imageView instanceof ScalableImageView) {
            ((ScalableImageView) imageView).setHeightRatio(aspectRatio);
            return;
        }
        if (imageView instanceof GenericDraweeView) {
            ((GenericDraweeView) imageView).setAspectRatio(1.0F / (float) aspectRatio);
        }
    }

    @Override
    public void displayFile(@Nullable File file, GenericDraweeView simpleDraweeView, ImageResizeOptions imageSize) {
        Uri uri = null;
        if (file != null) {
            String filePath = "file://" + file.getAbsolutePath();
            uri = Uri.parse(filePath);
        }

        simpleDraweeView.setAspectRatio(((float) imageSize.width) / imageSize.height);
        if (simpleDraweeView instanceof StaticImageView) {
            simpleDraweeView.setImageURI(uri);
        } else {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController())
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(imageSize).build())
                    .build();
            simpleDraweeView.setController(controller);
        }
    }

    @Override
    public void displayUri(@Nullable String uri, ImageView simpleDraweeView) {
        if (!(simpleDraweeView instanceof GenericDraweeView)) {
            throw new IllegalAccessError("ssss1");
        }
        Uri frescoUri = null;
        if (!TextUtils.isEmpty(uri)) {
            frescoUri = Uri.parse(uri);
        }
        simpleDraweeView.setImageURI(frescoUri);
    }

    @Override
    public void displayUriWithPlaceholder(@Nullable String uri, ImageView simpleDraweeView, int resId) {
        ImageOptions options = new ImageOptions();
        options.setPlaceholderResId(resId);
        options.setAutoPlay(true);

        displayWithOptions(uri, simpleDraweeView, options);
    }

    @Override
    public void displayWithOptions(@Nullable String uri, ImageView imageView, ImageOptions options) {
        if (!(imageView instanceof GenericDraweeView)) {
            throw new IllegalAccessError("ssss2");
        }

        GenericDraweeView simpleDraweeView = (GenericDraweeView) imageView;
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();

        if (null != options && null != hierarchy) {
            int id = options.getPlaceholderResId();
            if (id != 0) {
                hierarchy.setPlaceholderImage(id);
            }

            id = options.getPlaceholderDrawableResId();
            if (id != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    hierarchy.setPlaceholderImage(AndroidCompat.getDrawableCompat(imageView.getContext(), id));
                } else {
                    hierarchy.setPlaceholderImage(id);
                }
            }
            if (options.isNoFade()) {
                int fadeDuration = 0;
                hierarchy.setFadeDuration(fadeDuration);
            }

            id = options.getFailureResId();
            if (id != 0) {
                hierarchy.setFailureImage(id);
            }
        }

        Uri frescoUri = null;
        if (!TextUtils.isEmpty(uri)) {
            frescoUri = Uri.parse(uri);
        }
        if (imageView instanceof StaticImageView) {
            imageView.setImageURI(frescoUri);
        } else {
            boolean autoPlay = null == options ? false : options.isAutoPlay();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController())
                    .setUri(frescoUri)
                    .setAutoPlayAnimations(autoPlay)
                    .build();
            simpleDraweeView.setController(controller);
        }

    }

    @Override
    public void displayWithListener(@Nullable String uri, ImageView imageView, ImageLoadCallback listener) {
        Uri frescoUri = null;
        if (!TextUtils.isEmpty(uri)) {
            frescoUri = Uri.parse(uri);
        }

        if (imageView instanceof StaticImageView) {
            StaticImageView staticImageView = (StaticImageView) imageView;
            BitmapSetListener bitmapSetListener = new BitmapSetListener();
            bitmapSetListener.bind(listener, uri, imageView);

            staticImageView.setImageURI(frescoUri, null, bitmapSetListener);
        } else {
            imageView.setImageURI(frescoUri);
        }
    }

    public ImagePipelineConfig getPipelineConfig() {
        return pipelineConfig;
    }

    @Override
    public File getCachedFile(String url) {
        DefaultCacheKeyFactory factory = DefaultCacheKeyFactory.getInstance();
        CacheKey key = factory.getEncodedCacheKey(ImageRequest.fromUri(url), null);
        Object binaryResource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(key);
        if (binaryResource instanceof FileBinaryResource) {
            return ((FileBinaryResource) binaryResource).getFile();
        }
        return null;
    }

    @Override
    public void displayPlaceholder(int resId, ImageView view) {
        if (view instanceof GenericDraweeView) {
            GenericDraweeHierarchy hierarchy = ((GenericDraweeView) view).getHierarchy();
            hierarchy.setPlaceholderImage(resId);
            ((GenericDraweeView) view).setHierarchy(hierarchy);
        } else {
            view.setImageResource(resId);
        }
    }

    @Override
    public void resumeRequests() {
        Fresco.getImagePipeline().resume();
    }

    @Override
    public void pauseRequests() {
        Fresco.getImagePipeline().pause();
    }

    @Override
    public void evictCache() {
        try {
            Fresco.getImagePipeline().clearCaches();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void release() {
        Fresco.shutDown();
    }

    /**
     * With a context the drawable uses its resources and, on Lollipop and later, its theme when
     * the drawable can apply one; a null context gives null Resources.
     */
    static BitmapDrawable createDrawable(Context context, Bitmap bitmap) {
        BitmapDrawable result = null;
        if (context != null) {
            result = new BitmapDrawable(context.getResources(), bitmap);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (result.canApplyTheme()) {
                    result.applyTheme(context.getTheme());
                }
            }
        } else {
            result = new BitmapDrawable((Resources) null, bitmap);
        }
        return result;
    }

    /**
     * Safe to call twice on the same bitmap; BitmapRecycler calls it as the release step.
     */
    static final void recycleBitmap(Bitmap bitmap) {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Static counterpart of displayFile for URL strings: an empty URL gives a null Uri, and the
     * aspect ratio is width over height.
     */
    public static void applyUri(@Nullable String url, GenericDraweeView simpleDraweeView, ImageResizeOptions imageSize) {

        Uri uri = null;
        if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        }

        simpleDraweeView.setAspectRatio(((float) imageSize.width) / imageSize.height);
        if (simpleDraweeView instanceof StaticImageView) {
            simpleDraweeView.setImageURI(uri);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(imageSize).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setImageRequest(request)
                .build();
        simpleDraweeView.setController(controller);
    }

    /**
     * External cache errors are reported and fall through, as does a null external directory; both
     * end in the internal cache directory.
     */
    static final File getDiskCacheDir(Context context) {
        File cacheDir = null;
        try {
            cacheDir = context.getApplicationContext().getExternalCacheDir();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        if (cacheDir == null) {
            cacheDir = context.getApplicationContext().getCacheDir();
        }
        return cacheDir;
    }

    /**
     * Forwards drawee controller events to an ImageLoadCallback with the bound URI. The view is
     * held weakly, so the view passed on can be null once it has been collected.
     */
    static class BitmapSetListener extends BaseControllerListener<ImageInfo> {
        private ImageLoadCallback listener;
        private WeakReference<ImageView> viewRef;
        private String uri;

        /**
         * Sets the listener and view reference together, which lets onSubmit and onFailure
         * dereference viewRef whenever listener is set.
         */
        public void bind(ImageLoadCallback listener, String uri, ImageView view) {
            this.listener = listener;
            this.uri = uri;
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onRelease(String id) {
            super.onRelease(id);
        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            if (listener != null && viewRef != null) {
                ImageView view = viewRef.get();
                if (imageInfo != null && imageInfo instanceof CloseableBitmap) {
                    Bitmap bitmap = ((CloseableBitmap) imageInfo).getUnderlyingBitmap();
                    listener.onBitmapLoaded(uri, view, bitmap);
                } else {
                    listener.onBitmapLoaded(uri, view, null);
                }
            }
        }

        @Override
        public void onSubmit(String id, @Nullable Object callerContext) {
            super.onSubmit(id, callerContext);
            if (listener != null) {
                listener.onLoadStarted(uri, viewRef.get());
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            if (listener != null) {
                listener.onLoadFailed(uri, viewRef.get(), null == throwable ? "" : throwable.getMessage());
            }
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);
        }
    }

}
