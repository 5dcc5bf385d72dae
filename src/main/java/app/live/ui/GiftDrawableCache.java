/*
 * Keeps one scaled thumbnail drawable per gift id for display in danmu rows. setGifts replaces the
 * gift set and every map, then preloadAll queues a background pass over all gifts. For each gift
 * without a usable bitmap, the pass loads the thumbnail from the image loader's file cache, or
 * through a Fresco fetch whose callbacks run on the UI executor. It also requests the GIF URL.
 * getDrawable only reads the cache: on a miss or a recycled bitmap it returns null and queues
 * another pass. The two loading maps hold per-id flags that let a pass skip ids whose flag is
 * true.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBaseGift;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GiftDrawableCache {
    /**
     * Created when the class loads; the constructor takes the application context from AppContext2
     * for building drawables.
     */
    private static GiftDrawableCache instance = new GiftDrawableCache();
    private Context context;
    private ConcurrentHashMap<Integer, BiliLiveBaseGift> gifts = new ConcurrentHashMap<>();
    /**
     * Only loadThumb writes here, so these are the scaled thumbnails, not GIF frames.
     */
    private ConcurrentHashMap<Integer, BitmapDrawable> gifDrawables = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, Boolean> thumbLoading = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, Boolean> gifLoading = new ConcurrentHashMap<>();
    /**
     * Each preloadAll call submits a fresh task here, so passes can overlap on different threads.
     */
    private Executor executor = Executors.newCachedThreadPool();

    private GiftDrawableCache() {
        context = AppContext2.getInstance().getContext();
    }

    public static GiftDrawableCache getInstance() {
        return instance;
    }

    private void loadThumb(final BiliLiveBaseGift gift) {
        // A missing key or a false flag means load; the flag is set before any work so overlapping
        // passes skip this id.
        if (thumbLoading.containsKey(gift.mId) && thumbLoading.get(gift.mId)) {
            return;
        } else {
            thumbLoading.put(gift.mId, true);
        }

        // Disk-cache hit: the file is decoded synchronously on the calling thread and no network
        // request is made.
        File file = ImageLoader2.getInstance().getCachedFile(gift.mThumb);
        if (file != null && file.exists()) {
            BitmapDrawable drawable = new BitmapDrawable(
                    context.getResources(),
                    BitmapLoader.decodeSampled(file.getPath(), DanmuTheme.rowHeight, DanmuTheme.rowWidth));
            gifDrawables.put(gift.mId, drawable);
            thumbLoading.put(gift.mId, false);
            return;
        }

        ImageRequest request = ImageRequest.fromUri(gift.mThumb);
        Fresco.getImagePipeline().fetchDecodedImage(request, null).subscribe(new DataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResult(DataSource2<CloseableReference<CloseableImage>> dataSource) {
                CloseableReference<CloseableImage> closeableImageCloseableReference = dataSource.getResult();
                if (closeableImageCloseableReference == null) {
                    return;
                }
                try {
                    Drawable drawable = FrescoImageLoader.toDrawable(context, closeableImageCloseableReference.get());
                    if (!(drawable instanceof BitmapDrawable)) {
                        return;
                    }
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if (bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
                        // The bitmap is copied into a new scaled drawable before the finally block
                        // closes the pipeline reference.
                        gifDrawables.put(gift.mId, new BitmapDrawable(
                                context.getResources(),
                                Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), DanmuTheme.rowHeight, DanmuTheme.rowWidth, true)));
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                } finally {
                    // Runs on exceptions and on the non-bitmap early return too, releasing the
                    // reference and clearing the flag.
                    closeableImageCloseableReference.close();
                    thumbLoading.put(gift.mId, false);
                }
            }

            @Override
            protected void onFailure(DataSource2<CloseableReference<CloseableImage>> dataSource) {
                thumbLoading.put(gift.mId, false);
            }
        }, ExecutorProvider.getUiExecutor());
    }

    // Only warms the image pipeline for the GIF; the result itself is not kept here.
    private void loadGif(final BiliLiveBaseGift gift) {
        // Unlike thumbLoading, this flag turns true only when a result arrives, so it marks a
        // finished prefetch; a failure clears it so the next pass fetches again.
        if (gifLoading.containsKey(gift.mId) && gifLoading.get(gift.mId)) {
            return;
        }
        ImageRequest request = ImageRequest.fromUri(gift.mGifUrl);
        Fresco.getImagePipeline().fetchDecodedImage(request, null).subscribe(new DataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResult(DataSource2<CloseableReference<CloseableImage>> dataSource) {
                gifLoading.put(gift.mId, true);
            }

            @Override
            protected void onFailure(DataSource2<CloseableReference<CloseableImage>> dataSource) {
                gifLoading.put(gift.mId, false);
            }
        }, ExecutorProvider.getUiExecutor());
    }

    private void preloadAll() {
        // With no gifts, no task is queued.
        if (gifts.size() == 0) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Integer, BiliLiveBaseGift> entry : gifts.entrySet()) {
                    BiliLiveBaseGift gift = entry.getValue();
                    BitmapDrawable drawable = gifDrawables.get(gift.mId);
                    // A live bitmap skips the thumbnail load but still prefetches the GIF; a
                    // recycled one is evicted and reloaded below.
                    if (drawable != null) {
                        if (drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
                            loadGif(gift);
                            continue;
                        } else {
                            gifDrawables.remove(gift.mId);
                        }
                    }

                    loadThumb(gift);
                    loadGif(gift);
                }
            }
        });
    }

    /**
     * Returns null until a load lands, so callers must ask again later. A single miss queues a
     * pass over all gifts: with 50 gifts, the task walks all 50 and skips those with live bitmaps
     * or raised flags.
     */
    public BitmapDrawable getDrawable(int giftId) {
        BitmapDrawable drawable = gifDrawables.get(giftId);
        if (drawable == null) {
            preloadAll();
            return null;
        }
        if (drawable.getBitmap() == null || drawable.getBitmap().isRecycled()) {
            gifDrawables.remove(giftId);
            preloadAll();
            return null;
        }
        return drawable;
    }

    public void setGifts(List<BiliLiveBaseGift> list) {
        // A null or empty list keeps the previous gifts and drawables.
        if (list == null || list.isEmpty()) {
            return;
        }

        int size = list.size();
        // Pending callbacks read these fields when they fire, so results of earlier loads land in
        // the new maps. A duplicate id in the list keeps the last gift.
        gifts = new ConcurrentHashMap<>(size);
        gifDrawables = new ConcurrentHashMap<>(size);
        thumbLoading = new ConcurrentHashMap<>(size);
        gifLoading = new ConcurrentHashMap<>(size);

        for (BiliLiveBaseGift gift : list) {
            gifts.put(gift.mId, gift);
        }

        preloadAll();
    }

    public String getGifUrl(int id) {
        BiliLiveBaseGift gift = gifts.get(id);
        // Unknown ids give null.
        if (gift == null) return null;
        return gift.mGifUrl;
    }
}
