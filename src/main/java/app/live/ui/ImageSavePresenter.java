/*
 * Saves an image from a URL into the public DCIM folder and registers it with the media store once
 * storage and camera permissions are granted. handleImage checks the permission task and the URL
 * prefix. saveImage then downloads the bytes on an IO thread, writes them through writeImageFile,
 * and reports back on the main thread through the view's loading, success and toast methods.
 * writeImageFile uses insertMediaStore, which builds its row with buildImageValues, and then has
 * the file scanned.
 */
package app.live.ui;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.bonree.agent.android.instrumentation.HttpInstrumentation;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bilibili.bilibililive.api.exceptions.LiveBiliApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageSavePresenter implements ImageSaveContract.Presenter {
    private Context context;
    private ImageSaveContract.View view;

    public ImageSavePresenter(Context context, ImageSaveContract.View view) {
        this.view = view;
        this.context = context;
    }

    /**
     * Builds the base row: the file name twice, the current time twice, the absolute path and the
     * byte length, all under keys produced by StringDecoder.
     */
    private static ContentValues buildImageValues(File file) {
        ContentValues values = new ContentValues();
        long mDateTaken = System.currentTimeMillis();
        values.put(StringDecoder.decode(new byte[]{}),
                file.getName());
        values.put(StringDecoder.decode(new byte[]{}),
                file.getName());
        values.put(StringDecoder.decode(new byte[]{}),
                Long.valueOf(mDateTaken));
        values.put(StringDecoder.decode(new byte[]{}), Long.valueOf(mDateTaken));
        values.put(StringDecoder.decode(new byte[]{}), file.getAbsolutePath());
        values.put(StringDecoder.decode(new byte[]{}), file.length());
        return values;
    }

    /**
     * A dateToken of zero or less is replaced by the current time. The row goes into external
     * images with two fields set to 0 and the given mime type; the returned Uri is not used.
     */
    static void insertMediaStore(Context context, String imagePath, long dateToken, String mimeType) {
        long now = dateToken;
        if (now <= 0) {
            now = System.currentTimeMillis();
        }
        ContentValues values = buildImageValues(new File(imagePath));
        values.put(StringDecoder.decode(new byte[]{}), now);
        values.put(StringDecoder.decode(new byte[]{}), 0);
        values.put(StringDecoder.decode(new byte[]{}), 0);
        values.put(StringDecoder.decode(new byte[]{}), mimeType);
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Shows a loading message, then downloads on Schedulers.io(). A null or empty body ends in
     * onError without saving. An IOException is replaced by a plain Exception, so the subscriber
     * only learns that the save failed.
     */
    private void saveImage(final BaseActivity activity, final String imgUrl) {
        view.showLoading(activity.getString(R.string.stri_live_saving));
        Observable.create((OnSubscribe<byte[]>) subscriber -> {
            try {
                OkHttpClient client = new OkHttpClient();
                Request.Builder builder = new Request.Builder().url(imgUrl);
                Request request = builder instanceof Request.Builder
                        ? HttpInstrumentation.build(builder) : builder.build();
                Call call = client instanceof OkHttpClient
                        ? HttpInstrumentation.newCall(client, request) : client.newCall(request);
                // The whole response body is read into memory at once.
                byte[] img = call.execute().body().bytes();
                if (img == null || img.length == 0) {
                    subscriber.onError(new LiveBiliApiException(StringDecoder.decode(new byte[]{})));
                } else {
                    // Only the URL's ending picks the file name: .jpg and .png URLs are stored
                    // under a .jpg name, and everything else under .gif. The bytes are written
                    // unchanged.
                    if (imgUrl.toLowerCase().endsWith(".jpg") || imgUrl.toLowerCase().endsWith(".png")) {
                        //保存为jpg
                        writeImageFile(activity, img, System.currentTimeMillis() + ".jpg", StringDecoder.decode(new byte[]{}));
                    } else {
                        //保存为gif
                        writeImageFile(activity, img, System.currentTimeMillis() + ".gif", "gif");
                    }
                    // onNext follows the write even when writing failed, because writeImageFile
                    // reports its errors and does not rethrow them.
                    subscriber.onNext(img);
                }
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(new Exception(StringDecoder.decode(new byte[]{})));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<byte[]>(view) {
            @Override
            public void onNext(byte[] data) {
                view.onSaveSuccess();
                // The toast names the DCIM path, the same folder that writeImageFile writes to.
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                String message = String.format(context.getResources().getString(R.string.stri_live_save_to_gallery), file.getPath());
                view.showToast(message);
            }

            @Override
            protected void onFinish() {

            }

            @Override
            public void onCompleted() {
                // Loading is hidden in both onCompleted and onError, so either ending clears it.
                view.hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                view.hideLoading();
                view.showToast(context.getResources().getString(R.string.stri_live_save_to_gallery_fail));
            }
        });
    }

    /**
     * Writes the bytes to DCIM/name, creating the folder with mkdir if it is missing. Write and
     * close errors go to ErrorReporter and are swallowed; the media store insert and the scan
     * still run afterwards.
     */
    private static void writeImageFile(BaseActivity activity, byte[] img, String name, String mimeType) {
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = new File(appDir, name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(img);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception exc) {
                    ErrorReporter.report(exc);
                }
            }
        }

        insertMediaStore(activity, file.getAbsolutePath(), System.currentTimeMillis(), mimeType);

        // On SDK 19 the file is scanned by path with a wildcard mime type. On other versions, a
        // broadcast with a decoded action and a file Uri is sent instead.
        if (SdkVersion.isSdkEqual(19)) {
            MediaScannerConnection.scanFile(activity, new String[]{
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                                    + "/" + name},
                    new String[]{"*/*"}, null);
        } else {
            activity.sendBroadcast(new Intent(StringDecoder.decode(new byte[]{}),
                    Uri.parse(StringDecoder.decode(new byte[]{}) + file.getAbsoluteFile())));
        }
    }

    @Override
    public void handleImage(BaseActivity from, String imageUrl) {
        // The continuation runs on the UI thread executor. A granted task saves URLs starting with
        // "http", shows a broken-image toast for URLs with the other decoded prefix, and ignores
        // all others. A faulted task shows a permission-denied message, and a cancelled one shows
        // nothing.
        PermissionUtils.requestStorageAndCamera(from).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                if (!task.isCancelled() && !task.isFaulted()) {
                    try {
                        if (imageUrl.startsWith("http")) {
                            saveImage(from, imageUrl);
                        } else if (imageUrl.startsWith(StringDecoder.decode(new byte[]{}))) {
                            String message = String.format(context.getResources().getString(
                                    R.string.stri_live_broken_save_gallery), imageUrl);
                            view.showToast(message);
                        }
                    } catch (ActivityNotFoundException anfe) {
                        view.showToastRes(R.string.activity_not_found);
                    }
                } else if (task.isFaulted()) {
                    view.showToast(AppResourceUtils.getFormattedAppString(from, R.string.error_permission_denied));
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The lifecycle hooks do nothing, and saveImage keeps no subscription, so a download in flight
     * runs on to its end.
     */
    @Override
    public void onStart() {}

    @Override
    public void onDestroy() {}

    @Override
    public void onStop() {}
}
