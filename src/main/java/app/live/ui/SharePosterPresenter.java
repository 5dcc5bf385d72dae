/*
 * Turns a rendered poster layout into an image and either saves it to the public Pictures folder
 * or shares it through a platform picker. Both paths read the layout's drawing cache; share first
 * writes a JPEG into the external cache and hands its path, the link URL and the id to
 * ShareCallback, which builds the bundle each platform asks for. showThumbnail decodes the source
 * image off the main thread for display.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector;
import com.bilibili.lib.sharewrapper.selector.SharePlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SharePosterPresenter implements SharePosterContract.Presenter {
    /**
     * Supplies share data per platform and reacts to share events; as this presenter builds it,
     * link holds the cached image path and text holds the link URL.
     */
    final class ShareCallback extends ShareManager.ShareListenerAdapter {
        private String link;
        private String text;
        private long timestamp;

        public ShareCallback(String link, String text, long timestamp) {
            this.link = link;
            this.text = text;
            this.timestamp = timestamp;
        }

        private Bundle buildShareBundle(String type) {
            // System targets get a ParamsBuilder bundle with the image, the share text and the int
            // 10; "COPY" uses the source image path as both title and target URL; any other
            // platform uses text as the title.
            if (ShareUtils.isSystemId(type)) {
                return new ParamsBuilder()
                    .setImagePath(link)
                    .putString(buildShareText(context, text))
                    .putInt(10)
                    .getBundle();
            } else if (TextUtils.equals(type, "COPY")) {
                return new ShareRequestBuilder()
                    .setImagePath(link)
                    .setTitle(imagePath)
                    .setText(buildShareText(context, text))
                    .setTargetUrl(imagePath)
                    .setShareType(StringDecoder.decode(new byte[]{}))
                    .getBundle();
            } else {
                return new ShareRequestBuilder()
                    .setImagePath(link)
                    .setTitle(text)
                    .setText(buildShareText(context, text))
                    .setTargetUrl(imagePath)
                    .setShareType(StringDecoder.decode(new byte[]{}))
                    .getBundle();
            }
        }

        @Override
        public Bundle getShareData(String type) {
            return buildShareBundle(type);
        }

        @Override
        public void onShareFailed(String type, ShareData result) {
            super.onShareFailed(type, result);
        }

        @Override
        public void onShareStarted(String type, ShareData result) {
            super.onShareStarted(type, result);
            // Shown through the view as soon as a share begins.
            view.showMessage(context.getString(R.string.share_start));
        }

        @Override
        public void onShareSucceeded(String type, ShareData result) {
            super.onShareSucceeded(type, result);
            Bundle extras = result.bundle;
            String message = null;
            // A message carried in the result bundle wins; when it is absent or empty the generic
            // success string is toasted instead.
            if (extras != null) {
                message = extras.getString(StringDecoder.decode(new byte[]{}));
            }
            if (TextUtils.isEmpty(message)) {
                message = context.getString(R.string.share_success);
            }
            ToastUtils.show(context, message);
        }
    }

    private static final String fileSuffix = StringDecoder.decode(new byte[]{});
    private static final String folderName;

    static {
        // Folder under Pictures, chosen once at class load by the app check in AppContext.
        folderName = AppContext.isBiliApp()? "bili" : StringDecoder.decode(new byte[]{});
    }

    private static String buildShareText(Context context, String sign) {
        // Formats R.string.share_text with the given value as its argument.
        return context.getString(R.string.share_text, sign);
    }

    private String linkUrl;
    private Context context;
    private String imagePath;

    private SharePosterContract.View view;

    public SharePosterPresenter(Context context, SharePosterContract.View view, String imgPath, String url) {
        this.context = context;
        this.view = view;
        this.imagePath = imgPath;
        this.linkUrl = url;
    }

    /**
     * Writes the bitmap as a quality 100 JPEG under a link folder in the external cache dir and
     * returns its path, named from id. Returns null for a null bitmap or when the external storage
     * state does not equal the expected value; an existing file for the same id is reused without
     * rewriting.
     */
    private String saveToCache(Bitmap bitmap, long id) {
        String path = null;
        if (bitmap != null) {
            File dir = StringDecoder.decode(new byte[]{}).equals(Environment.getExternalStorageState())? new File(context.getExternalCacheDir(), "link") : null;
            if (dir != null) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                path = dir.getAbsolutePath()  + File.separator + id + "_" + StringDecoder.decode(new byte[]{});
                File target = new File(path);
                if(!target.exists()) {
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(path));
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }
            }
        }
        return path;
    }

    private Bitmap loadThumbnail() {
        // Decodes the source image downsampled for a 168 dp target, converted to pixels for this
        // display.
        return BitmapLoader.decodeSampled(imagePath, DisplayUtils.dpToPx(context, 168.0F));
    }

    private void saveToPictures(long id, RelativeLayout layout) {
        try {
            // The drawing cache must be enabled before getDrawingCache can return the layout's
            // rendered bitmap; null means nothing was captured and the save-failed message is
            // shown.
            layout.setDrawingCacheEnabled(true);
            Bitmap drawingCache= layout.getDrawingCache();
            if (drawingCache != null) {
                File imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
                if (!imagePath.exists()) {
                    imagePath.mkdirs();
                }

                String path = imagePath.getAbsolutePath() + File.separator + id + "_" + StringDecoder.decode(new byte[]{});
                drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(path));
                // The file is then registered through ImageSavePresenter.insertMediaStore before
                // the view is told its path.
                ImageSavePresenter.insertMediaStore(context, path, 0L, StringDecoder.decode(new byte[]{}));
                // The array is used as the varargs list, so path fills the single format argument
                // of share_poster_saved_tip.
                String message = String.format(context.getResources().getString(R.string.share_poster_saved_tip), new String[]{path});
                view.showMessage(message);
                view.onSaveSuccess();
            } else {
                view.showMessageRes(R.string.share_poster_save_failed);
            }
        } catch (Exception e) {
            // Any exception, including file write failures, is reported and shown as the
            // save-failed message.
            ErrorReporter.report(e);
            view.showMessageRes( R.string.share_poster_save_failed);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void save(final BaseActivity activity, final long id, final RelativeLayout layout) {
        // Requests storage and camera permissions; the continuation runs on Task.EXECUTOR.
        // Cancelled requests do nothing, failed ones show the permission message, and granted ones
        // save the poster, showing the path-error message if that throws.
        PermissionUtils.requestStorageAndCamera(activity).continueWith(new Continuation<Void, Void>() {

            @Override
            public Void then(Task<Void> task) throws Exception {
                if (task.isCancelled() || task.isFaulted()) {
                    if (task.isFaulted()) {
                        view.showMessage(AppResourceUtils.getFormattedAppString(activity, R.string.permission_request));
                    }
                } else {
                    try {
                        saveToPictures(id, layout);
                    } catch (Exception e) {
                        view.showMessageRes(R.string.upload_video_path_error);
                    }
                }
                return null;
            }
        }, Task.EXECUTOR);
    }

    @Override
    public void share(BaseActivity activity, long id, RelativeLayout layout) {
        try {
            layout.setDrawingCacheEnabled(true);
            Bitmap bitmap = layout.getDrawingCache();
            if (bitmap != null) {
                String img = saveToCache(bitmap, id);
                ShareCallback callback = new ShareCallback(img, linkUrl, id);
                // The context is cast to FragmentActivity; any other context throws, and the catch
                // below only reports it.
                ShareManager manager = new ShareManager((FragmentActivity)context, callback);
                List platforms = SharePlatform.getPlatforms();
                // The first platform in the returned list is removed before the picker is shown.
                platforms.remove(0);
                manager.showSelector(context.getString(R.string.share_dialog_title), ISharePlatformSelector.Style.BOTTOM_V2, platforms);
                view.onShareSelectorShown();
            } else {
                // Without a drawing cache the view gets share_poster_share_tip instead of the
                // picker.
                view.showMessage(activity.getString(R.string.share_poster_share_tip));
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void showThumbnail() {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> observer) {
                try {
                   // Thumbnail decoding runs on the io scheduler and the bitmap is shown on the
                   // main thread.
                   Bitmap bitmap = loadThumbnail();
                    observer.onNext(bitmap);
                } catch (Exception e) {
                    observer.onError(e);
                }

                observer.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Bitmap>(view) {
                    @Override
                    protected void onPrepare() {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        view.showImage(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors fall back to ResponseSubscriber's own handling.
                        super.onError(e);
                    }
                });
    }
}
