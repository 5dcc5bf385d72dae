/*
 * Caches two images per title id: a title badge and an optional paint image, shown in a popup.
 * loadTitles requests the room's titles through the API, merges them into titles, and preloadAll
 * then loads badge and paint images in the background. Cached files are decoded directly; other
 * images go through Fresco, with callbacks on the UI executor. The append methods add a
 * placeholder carrying a CenteredImageSpan sized to a height with the badge's aspect ratio.
 * appendTitleSized also adds a ClickableSpan for titles with paint, which shows the paint image in
 * the popup and dismisses it after three seconds. Appends produce nothing until loadTitles has
 * stored titles and their badges have loaded, and taps show nothing until loadTitles has created
 * the popup.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveTitle;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TitleDrawableCache {
    /**
     * Created on the first getInstance call.
     */
    private static TitleDrawableCache instance;

    private final HashMap<String, BiliLiveTitle> titles = new HashMap<>();
    /**
     * All five maps are keyed by the title's mId string.
     */
    private final HashMap<String, BitmapDrawable> titleDrawables = new HashMap<>();
    private final HashMap<String, BitmapDrawable> paintDrawables = new HashMap<>();
    private final HashMap<String, Boolean> titleLoading = new HashMap<>();
    private final HashMap<String, Boolean> paintLoading = new HashMap<>();

    /**
     * Bound to the main looper; it runs the delayed dismissTask.
     */
    private Handler handler;
    private PopupWindow popup;
    private DisplayMetrics displayMetrics;

    /**
     * Blocks overlapping loadTitles calls; set true when a request starts and cleared by onError
     * or at the end of a preload pass.
     */
    private boolean updating;
    private Executor executor;
    private Context context;

    /**
     * The popup's dismiss listener removes this task, so a timer left from an earlier tap cannot
     * close a popup shown later.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    };

    public static TitleDrawableCache getInstance() {
        if (instance == null) {
            instance = new TitleDrawableCache();
        }
        return instance;
    }

    private TitleDrawableCache() {
        context = AppContext2.getInstance().getContext();
        executor = Executors.newCachedThreadPool();
        handler = new Handler(context.getMainLooper());
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    private void loadTitleImage(final BiliLiveTitle title) {
        // A null or false flag means load; it is set true before any work.
        Boolean b = titleLoading.get(title.mId);
        if (b != null && b) {
            return;
        } else {
            titleLoading.put(title.mId, true);
        }

        // The badge URL goes through TextTranslator.translate for both the file lookup and the
        // request; paint URLs are used as given.
        final String url = TextTranslator.translate(title.mTitleImg);
        File file = ImageLoader2.getInstance().getCachedFile(url);

        if (file != null && file.exists()) {
            // The cached file is decoded at full size, while the network path scales to mImgWidth
            // by mImgHeight, so the two paths can give different sizes.
            BitmapDrawable drawable = new BitmapDrawable(
                    context.getResources(),
                    BitmapFactory.decodeFile(file.getPath()));
            titleDrawables.put(title.mId, drawable);
            titleLoading.put(title.mId, false);
            return;
        }

        ImageRequest request = ImageRequest.fromUri(url);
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
                        titleDrawables.put(title.mId, new BitmapDrawable(
                                context.getResources(),
                                Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), title.mImgWidth, title.mImgHeight, true)));
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                } finally {
                    closeableImageCloseableReference.close();
                    titleLoading.put(title.mId, false);
                }
            }

            @Override
            protected void onFailure(DataSource2<CloseableReference<CloseableImage>> dataSource) {
                titleLoading.put(title.mId, false);
            }
        }, ExecutorProvider.getUiExecutor());
    }

    private void loadPaint(final BiliLiveTitle title) {
        // Titles without paint set no flag and load nothing.
        if (!title.hasPaint()) return;
        if (paintLoading.containsKey(title.mId) && paintLoading.get(title.mId)) {
            return;
        } else {
            paintLoading.put(title.mId, true);
        }

        File file = ImageLoader2.getInstance().getCachedFile(title.mPaintImg);
        if (file != null && file.exists()) {
            BitmapDrawable drawable = new BitmapDrawable(
                    context.getResources(),
                    BitmapLoader.decodeSampled(file.getPath(), title.mPaintWidth, title.mPaintHeight));
            paintDrawables.put(title.mId, drawable);
            paintLoading.put(title.mId, false);
            return;
        }

        ImageRequest request = ImageRequest.fromUri(title.mPaintImg);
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
                        paintDrawables.put(title.mId, new BitmapDrawable(
                                context.getResources(),
                                Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), title.mPaintWidth, title.mPaintHeight, true)));
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                } finally {
                    closeableImageCloseableReference.close();
                    paintLoading.put(title.mId, false);
                }
            }

            @Override
            protected void onFailure(DataSource2<CloseableReference<CloseableImage>> dataSource) {
                paintLoading.put(title.mId, false);
            }
        }, ExecutorProvider.getUiExecutor());
    }

    private void preloadAll() {
        if (titles.size() <= 0) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Iterates titles in place; the map is mutated only by loadTitles.
                Iterator<Map.Entry<String, BiliLiveTitle>> it = titles.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, BiliLiveTitle> entry = it.next();
                    String id = entry.getKey();
                    BiliLiveTitle title = entry.getValue();

                    BitmapDrawable drawable = titleDrawables.get(id);
                    if (drawable != null) {
                        if (drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
                            loadPaint(title);
                            // A live badge needs no reload, but the paint image is still
                            // requested.
                            continue;
                        } else {
                            titleDrawables.remove(title.mId);
                        }
                    }

                    loadTitleImage(title);
                    loadPaint(title);
                }

                // Reached once the loop has only started its Fresco requests, so loadTitles may
                // run again while images are still downloading.
                updating = false;
            }
        });
    }

    public BitmapDrawable getTitleDrawable(String titleId) {
        BitmapDrawable drawable = titleDrawables.get(titleId);
        if (drawable == null) {
            preloadAll();
            return null;
        }
        // Recycled bitmaps are evicted and a full pass is queued; callers get null meanwhile.
        if (drawable.getBitmap() == null || drawable.getBitmap().isRecycled()) {
            titleDrawables.remove(titleId);
            preloadAll();
            return null;
        }

        return drawable;
    }

    public BitmapDrawable getPaintDrawable(String titleId) {
        BitmapDrawable drawable = paintDrawables.get(titleId);
        if (drawable == null) {
            // Unlike getTitleDrawable, a miss reloads only this title's paint image rather than
            // queueing a whole pass.
            loadPaint(titles.get(titleId));
            return null;
        }
        if (drawable.getBitmap() == null || drawable.getBitmap().isRecycled()) {
            paintDrawables.remove(titleId);
            loadPaint(titles.get(titleId));
            return null;
        }

        return drawable;
    }

    public void appendTitle(SpannableStringBuilder builder, final String titleId) {

        // Uses the theme's text height as the badge height.
        appendTitleSized(builder, titleId, DanmuTheme.getInstance().getTextHeight());
    }

    /**
     * Same sizing as appendTitleSized with the theme's text height, but without the tap span even
     * when the title has paint.
     */
    public void appendScaledTitle(SpannableStringBuilder builder, final String titleId) {
        final BiliLiveTitle title = titles.get(titleId);
        Drawable titleDrawable = getTitleDrawable(titleId);
        if (title == null || titleDrawable == null) return;
        int pos = builder.length();
        // These four placeholder characters are what the image span covers, from pos to the new
        // end.
        builder.append("/img");

        // The width follows the badge's aspect ratio. For a 120×40 badge and size 36, the ratio is
        // 3.0 and the bounds are 108×36.
        float scaleRadio = (float) titleDrawable.getIntrinsicWidth() / (float) titleDrawable.getIntrinsicHeight();
        int size = DanmuTheme.getInstance().getTextHeight();
        // This changes the bounds of the cached drawable itself, which every span built for this
        // title id shares.
        titleDrawable.setBounds(0, 0, (int) (size * scaleRadio), size);
        CenteredImageSpan titleSpan = new CenteredImageSpan(titleDrawable, 0.F);
        builder.setSpan(titleSpan, pos, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void appendTitleSized(SpannableStringBuilder builder, final String titleId, int size) {
        final BiliLiveTitle title = titles.get(titleId);
        Drawable titleDrawable = getTitleDrawable(titleId);
        if (title == null || titleDrawable == null) return;
        int pos = builder.length();
        builder.append("/img");

        float scaleRadio = (float) titleDrawable.getIntrinsicWidth() / (float) titleDrawable.getIntrinsicHeight();
        // Zero means natural size: the 120×40 badge keeps bounds of 120×40.
        if (size == 0) {
            size = titleDrawable.getIntrinsicHeight();
        }
        titleDrawable.setBounds(0, 0, (int) (size * scaleRadio), size);
        CenteredImageSpan titleSpan = new CenteredImageSpan(titleDrawable, 0.F);
        builder.setSpan(titleSpan, pos, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // paint title
        if (title.hasPaint()) {
            // The tap span covers the same placeholder range as the image span.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Drawable drawable = getPaintDrawable(titleId);
                    // A paint image not loaded yet shows nothing, but getPaintDrawable has started
                    // its load, so a later tap can succeed.
                    if (drawable == null || popup == null || popup.getContentView() == null) {
                        return;
                    }
                    ImageView imageView = popup.getContentView().findViewById(R.id.img_paint);
                    imageView.setImageDrawable(drawable);
                    int[] ints = new int[2];
                    widget.getLocationInWindow(ints);
                    int h = displayMetrics.heightPixels;
                    // Space below the widget. With a screen height of 2000, a widget top of 1700
                    // and a height of 60, bottom is 240, so a 300-pixel paint is shown above at y
                    // 1400; otherwise it drops down below.
                    int bottom = h - ints[1] - widget.getHeight();
                    if (bottom < drawable.getIntrinsicHeight()) {
                        popup.showAtLocation(widget, 0, ints[0], ints[1] - drawable.getIntrinsicHeight());
                    } else {
                        popup.showAsDropDown(widget);
                    }

                    // Auto-dismisses after three seconds unless a touch dismisses it first.
                    handler.postDelayed(dismissTask, 3000);
                    Analytics4.report(StringDecoder.decode(new byte[]{}));
                }
            }, pos, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void loadTitles(LiveRoomApi api, String roomId) {
        // A rejected call also leaves the existing popup untouched.
        if (api == null || updating) return;
        updating = true;

        api.getAppUserTitle(roomId, new ApiCallback4<List<BiliLiveTitle>>() {
            @Override
            public void onSuccess(List<BiliLiveTitle> data) {
                if (data == null || data.isEmpty()) return;
                for (BiliLiveTitle title : data) {
                    // Titles with the same id are replaced; others stay in the map.
                    titles.put(title.mId, title);
                }

                preloadAll();
            }

            @Override
            public void onError(Throwable e) {
                updating = false;
            }

            @Override
            public boolean isContextGone() {
                return context == null;
            }
        });

        // Init paint popup.
        View v = LayoutInflater.from(context).inflate(R.layout.view_paint, null);
        popup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background and the focusable, outside-touchable settings let a touch
        // outside the popup close it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacks(dismissTask);
            }
        });
    }
}
