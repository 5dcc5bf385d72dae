/*
 * Backs the image screen: loadImage decodes a downsampled bitmap off the main thread and hands it
 * to the view, and saveImage asks for write storage permission and reports success to the view.
 * The lifecycle callbacks do nothing, and the presenter keeps the view and context it was built
 * with.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImagePresenter implements ImageShareContract.Presenter {
    private ImageShareContract.View2 view;
    private Context context;

    public ImagePresenter(Context ctx, ImageShareContract.View2 view) {
        this.view = view;
        this.context = ctx;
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
    public void saveImage(final BaseActivity activity) {
        // The continuation runs on the UI thread via ExecutorProvider.uiThread(). A cancelled
        // request closes the activity; a failed one also shows a toast first. On success the view
        // is told saving succeeded, with no writing done here.
        PermissionUtils.requestWriteStorage(activity).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                if (task.isCancelled() || task.isFaulted()) {
                    if (task.isFaulted()) {
                        ToastUtils.showLong(activity, AppResourceUtils.getFormattedAppString(activity,
                                R.string.permission_request));
                    }
                    activity.finish();
                } else {
                    view.onSaveSuccess();
                }

                return null;
            }
        }, ExecutorProvider.uiThread());
    }

    @Override
    public void loadImage(final String imgPath, final int imgSize) {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> observer) {
                try {
                    // Decoding runs on the io scheduler, and the result is delivered on the main
                    // thread.
                    Bitmap bitmap = BitmapLoader.decodeSampled(imgPath,
                            imgSize);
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
                        // Errors are left to ResponseSubscriber's own handling for the view.
                        super.onError(e);
                    }
                });
    }
}
