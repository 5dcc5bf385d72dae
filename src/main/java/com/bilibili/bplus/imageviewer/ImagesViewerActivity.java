/*
 * Builds a black full-screen ViewPager with one page per ImageInfo from the intent and an
 * "n/total" indicator. Each page the pager instantiates gets an ImageLoadTask, stored in pages by
 * position: it copies a remote picture into the cache directory on a background executor, posts
 * the result to the main handler and asks the image pipeline to decode the file. Decode results
 * and failures come back through the page's ViewerCallback, again posted to the main handler
 * before views are touched. A long press copies the current page's loaded file to the app's
 * pictures folder through MainDownloadTask, and pages release their image references when
 * destroyed.
 */
package com.bilibili.bplus.imageviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import com.facebook.imagepipeline.request.ImageRequest;

import app.live.ui.ActivityContinuation;
import app.live.ui.ActivityLayoutTask;
import app.live.ui.CloseableImage;
import app.live.ui.CloseableReference;
import app.live.ui.DataSource2;
import app.live.ui.DataSubscriber;
import app.live.ui.ErrorPostTask;
import app.live.ui.FileDeleteTask;
import app.live.ui.Fresco;
import app.live.ui.FrescoImageLoader;
import app.live.ui.ImageResult;
import app.live.ui.ProgressDismissTask;
import app.live.ui.ProgressShowTask;
import app.live.ui.ResultCallTask;
import app.live.ui.ResultPostTask;
import app.live.ui.ResultProviderTask;
import app.live.ui.Task;
import app.live.ui.ValueProvider;
import app.live.ui.ViewerBackCallback;
import app.live.ui.ViewerBindTask;
import app.live.ui.ViewerCloseTask;
import app.live.ui.ViewerPageCallback;
import app.live.ui.ViewerResetTask;
import app.live.ui.ViewerStartTask;

/**
 * Shows a set of pictures full screen, one page each, from the one tapped; a long press saves the shown one, back
 * closes it as it opened, with no transition.
 */
public class ImagesViewerActivity extends AppCompatActivity {
    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_RECTS = "rects";
    private static final String EXTRA_CURRENT = "current";

    /**
     * Bound to the main looper: work started on background threads posts here before it touches
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<ImageInfo> images;
    /**
     * One slot per image; a slot stays null until the pager instantiates that page, and keeps its
     * released task after the page is destroyed.
     */
    private ImageLoadTask[] pages;
    private ViewPager pager;
    private TextView indicator;

    public static Intent createIntent(Context context, ArrayList<ImageInfo> images, int index, ArrayList<Rect> rects, int current) {
        Intent intent = new Intent(context, ImagesViewerActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putParcelableArrayListExtra(EXTRA_RECTS, rects);
        intent.putExtra(EXTRA_CURRENT, current);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes an empty list, so the pager shows no pages and the indicator
        // stays blank.
        images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        // Sized once here; the image list is not changed later in this class, so adapter positions
        // index into it.
        pages = new ImageLoadTask[images.size()];
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setAdapter(new PagesAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refresh();
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // No smooth scroll; ViewPager clamps an index outside the page range.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0), false);
        // Sets the indicator even when the start index is 0, where no page change is reported.
        refresh();
        // View.post runs the task on the main thread once the root is attached, after the layout
        // pass has been queued.
        root.post(new ActivityLayoutTask(this));
    }

    public void refresh() {
        // Example: the second of five images shows "2/5"; an empty list shows nothing.
        indicator.setText(images.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + images.size());
    }

    public void layoutImages() {
        // Restores normal scale before asking the pager to lay out again.
        applyScale(1.0f);
        pager.requestLayout();
    }

    public void applyScale(float scale) {
        pager.setScaleX(scale);
        pager.setScaleY(scale);
    }

    public Object handleTask(Task task) {
        if (task.isFaulted()) {
            // String.valueOf keeps a null message from failing; the toast then shows "null".
            Toast.makeText(this, String.valueOf(task.getError().getMessage()), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /** Saves the picture shown to the pictures folder. */
    public void saveCurrent() {
        ImageLoadTask page = currentPage();
        // Nothing to save before that page has been created.
        if (page != null) {
            // ResultProviderTask wraps the page as the ValueProvider that MainDownloadTask reads
            // its ImageResult from.
            new MainDownloadTask(this, new ResultProviderTask(page)).start();
        }
    }

    @Override
    public void onBackPressed() {
        ImageLoadTask page = currentPage();
        // With no page object for the current item (for example, no images), the default back
        // handling finishes the activity.
        if (page == null) {
            super.onBackPressed();
        } else {
            // Otherwise the close goes through the page's callback, posted to the main handler.
            handler.post(new ViewerCloseTask(page.callback));
        }
    }

    @Override
    protected void onDestroy() {
        // Frees every created page's image reference and data source; release does nothing more on
        // pages already released.
        for (ImageLoadTask page : pages) {
            if (page != null) {
                page.release();
            }
        }
        super.onDestroy();
    }

    private ImageLoadTask currentPage() {
        int index = pager.getCurrentItem();
        // Guards the empty case, where the current item is 0 and pages has no slots.
        return index < pages.length ? pages[index] : null;
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView image = new ImageView(container.getContext());
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar progress = new ProgressBar(container.getContext());
            page.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // The long press saves whichever page is current, which is the page on screen being
            // pressed.
            page.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    saveCurrent();
                    return true;
                }
            });
            container.addView(page);
            // Replaces any earlier task in this slot, which destroyItem already released.
            pages[position] = new ImageLoadTask(ImagesViewerActivity.this, images.get(position), image, progress);
            // Loading starts as soon as the pager creates the page, including neighbour pages it
            // keeps ready off screen.
            pages[position].start();
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (pages[position] != null) {
                // The task stays in its slot; release nulls its references, so a later release in
                // onDestroy does nothing more.
                pages[position].release();
            }
        }
    }

    /** Loads one page's picture: fetches it to a file off the main thread, then has the image library decode it. */
    public static class ImageLoadTask {
        private final ImagesViewerActivity activity;
        private final ImageInfo info;
        private final ImageView imageView;
        private final ProgressBar progressBar;
        /**
         * Created with the task and kept for its life; it receives the decode events and also the
         * close request from onBackPressed.
         */
        private final ViewerCallback callback = new ViewerCallback(this);
        /**
         * The pipeline data source of the current decode; its identity is how bindPage finds this
         * page.
         */
        private DataSource2<CloseableReference<CloseableImage>> source;
        /**
         * The decoded image currently shown; closed before it is replaced and on release.
         */
        private CloseableReference<CloseableImage> imageRef;
        /**
         * Set once the file is fetched and cleared when decoding fails, which leaves the page with
         * nothing to save.
         */
        private ImageResult result;

        ImageLoadTask(ImagesViewerActivity activity, ImageInfo info, ImageView imageView, ProgressBar progressBar) {
            this.activity = activity;
            this.info = info;
            this.imageView = imageView;
            this.progressBar = progressBar;
        }

        void start() {
            // Posted to the main handler, while the fetch itself is queued on the background
            // executor.
            activity.handler.post(new ViewerStartTask(callback));
            Task.call(new ResultCallTask(this), Task.BACKGROUND_EXECUTOR);
        }

        public ImageResult getResult() {
            return result;
        }

        void release() {
            if (imageRef != null) {
                // Closing gives the decoded image back; the fields are nulled so a second release
                // does nothing.
                imageRef.close();
                imageRef = null;
            }
            if (source != null) {
                source.close();
                source = null;
            }
        }

        /** Runs off the main thread: fetches the picture to a file. */
        public Object computeResult() {
            try {
                ImageResult loaded = new ImageResult(fetch(info.url));
                // The result is posted rather than applied here, because this runs off the main
                // thread.
                activity.handler.post(new ResultPostTask(this, loaded));
                return loaded;
            } catch (Exception e) {
                // Any failure, network or file, reaches the page through the main handler instead
                // of being thrown.
                activity.handler.post(new ErrorPostTask(this, e));
                return null;
            }
        }

        private File fetch(String url) throws Exception {
            Uri uri = Uri.parse(url);
            // Local paths (no scheme, or file:) are used in place, not copied.
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                return new File(uri.getPath());
            }
            // The cache name comes from the URL's hash in hex, so the same URL maps to the same
            // file and a second fetch overwrites it.
            File file = new File(activity.getCacheDir(), "viewer_" + Integer.toHexString(url.hashCode()));
            // try-with-resources closes both streams even when the copy throws.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            return file;
        }

        /** The picture's file is here: the image library decodes it and hands the picture to the page's callback. */
        public void postResult(ImageResult loaded) {
            result = loaded;
            // Decodes from the local file, not from the original URL.
            source = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.fromFile(loaded.file).toString()), null);
            // Decode events arrive on the background executor, so the callback posts before
            // touching views.
            source.subscribe(callback, Task.BACKGROUND_EXECUTOR);
        }

        public void postError(Exception error) {
            imageView.setImageDrawable(null);
            // The error message goes to the content description, since the image is cleared.
            imageView.setContentDescription(String.valueOf(error.getMessage()));
            updateState(false, activity);
        }

        public void updateState(boolean loading, ImagesViewerActivity owner) {
            // Also refreshes the indicator text.
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            owner.refresh();
        }

        public void loadFile(File file) {
            // Takes the same path as a freshly fetched file.
            postResult(new ImageResult(file));
        }

        public void deleteFile(File file) {
            // Only files inside the cache directory are deleted, so a local picture opened in
            // place is not removed.
            if (file.getParentFile() != null && file.getParentFile().equals(activity.getCacheDir())) {
                file.delete();
            }
        }

        /** Hears the image library's decode of the page's picture; the page closes the viewer through it too. */
        public static class ViewerCallback extends DataSubscriber<CloseableReference<CloseableImage>> {
            private final ImageLoadTask owner;

            public ViewerCallback(ImageLoadTask owner) {
                this.owner = owner;
            }

            @Override
            protected void onNewResult(DataSource2<CloseableReference<CloseableImage>> source) {
                // The source is handed on to the main thread, where the page is bound.
                owner.activity.handler.post(new ViewerBindTask(this, source));
            }

            @Override
            protected void onFailure(DataSource2<CloseableReference<CloseableImage>> source) {
                // Both tasks go to the same handler and run in order: the cached file is deleted,
                // then the page is reset.
                owner.activity.handler.post(new FileDeleteTask(owner, owner.result.file));
                owner.activity.handler.post(new ViewerResetTask(this));
            }

            public static void handleBack(ImagesViewerActivity activity) {
                activity.finish();
                // Called right after finish, where a 0, 0 pair turns off the exit animation.
                activity.overridePendingTransition(0, 0);
            }

            /** Shows the decoded picture on the page that asked for it, while the viewer still holds that page. */
            public static void bindPage(DataSource2 source, ImagesViewerActivity activity) {
                for (ImageLoadTask page : activity.pages) {
                    // Matches by identity, so a result for a source already released and replaced
                    // binds nothing.
                    if (page != null && page.source == source) {
                        CloseableReference<CloseableImage> image = page.source.getResult();
                        page.imageView.setImageDrawable(FrescoImageLoader.toDrawable(activity, image.get()));
                        // The old reference is closed before the new one is kept, so each page
                        // holds at most one open image.
                        if (page.imageRef != null) {
                            page.imageRef.close();
                        }
                        page.imageRef = image;
                        page.updateState(false, activity);
                    }
                }
            }

            public void bindSource(DataSource2 source) {
                new ViewerPageCallback(source).accept(owner.activity);
            }

            public void startViewer() {
                // Shows the page's spinner and refreshes the indicator.
                owner.updateState(true, owner.activity);
            }

            /** The file was no picture (and is deleted): the page keeps no result and shows the error. */
            public void resetViewer() {
                // With the result cleared, saveCurrent has nothing to copy for this page.
                owner.result = null;
                owner.postError(new IllegalStateException("not a picture: " + owner.info.url));
            }

            public void closeViewer() {
                ViewerBackCallback.INSTANCE.accept(owner.activity);
            }
        }
    }

    /** Copies the shown picture to the pictures folder behind a progress dialog. */
    public static class MainDownloadTask {
        private final ImagesViewerActivity activity;
        private final ValueProvider result;

        MainDownloadTask(ImagesViewerActivity activity, ValueProvider result) {
            this.activity = activity;
            this.result = result;
        }

        void start() {
            // The page's ImageResult; null when nothing is loaded yet or decoding failed, and then
            // no dialog is shown.
            final ImageResult loaded = (ImageResult) result.get();
            if (loaded == null) {
                return;
            }
            final ProgressDialog dialog = new ProgressDialog(activity);
            // Shown through the main handler; the copy is queued on the background executor.
            activity.handler.post(new ProgressShowTask(this, dialog));
            Task.call(new java.util.concurrent.Callable<File>() {
                @Override
                public File call() throws Exception {
                    try {
                        // The app-specific external pictures folder.
                        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        // Keeps the file's name and adds ".jpg" when it has no dot, e.g.
                        // "viewer_1f" becomes "viewer_1f.jpg"; saving the same file again
                        // overwrites the earlier copy.
                        File target = new File(dir, loaded.file.getName().contains(".") ? loaded.file.getName() : loaded.file.getName() + ".jpg");
                        try (InputStream in = new FileInputStream(loaded.file); OutputStream out = new FileOutputStream(target)) {
                            copy(in, out);
                        }
                        return target;
                    } finally {
                        // In finally, so the dialog is dismissed whether the copy succeeds or
                        // throws.
                        activity.handler.post(new ProgressDismissTask(MainDownloadTask.this, dialog));
                    }
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new ActivityContinuation(activity), Task.UI_THREAD_EXECUTOR);
        }

        public void showProgress(ProgressDialog dialog) {
            dialog.show();
        }

        public void dismissProgress(ProgressDialog dialog) {
            // Skips dismissing a dialog that is not showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        // Copies in 8 KB chunks until read reports end of stream with -1; the caller closes both
        // streams.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
