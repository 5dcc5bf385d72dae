/*
 * Drives three publish paths (video, text-only and photo), each of which first sends the text
 * through PublishApi.checkText wrapped in a lazy Observable. Only the subscriber's onCompleted
 * starts a task, which is stored in uploader and run with play(). The video path additionally goes
 * through confirmNetwork before completion. All paths share uploader, and its isActive check stops
 * a new task from replacing one still running. The view is held weakly and null-checked before
 * each use.
 */
package app.live.ui;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.bilibili.api.BiliApiException;
import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.bilibililive.bililivefollowing.publish.upload.VideoUploader;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingContent;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class PublishPresenter extends DynamicPoster implements PublishContract.Presenter {

    /**
     * A cleared reference silently skips UI updates, and in checkText it also skips the request,
     * so nothing gets published.
     */
    private WeakReference<PublishContract.View2> viewRef;

    /**
     * Latest task of any of the three kinds; it is replaced only when null or no longer active.
     */
    private FollowingVideoItem uploader;

    public PublishPresenter(PublishContract.View2 view) {
        super(AppContext.get(), view);
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Completing the subscriber is the only way an upload proceeds from here. With no active or
     * connecting network it shows an error and never completes. Off mobile data it completes at
     * once; on mobile data completion waits for the continue button, and cancel only dismisses the
     * dialog.
     */
    private void confirmNetwork(Subscriber subscriber) {
        ConnectivityManager manager = (ConnectivityManager) AppContext.get().getSystemService(StringCodec.decode(new byte[]{}));
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().showMessage(R.string.network_error);
            return;
        }
        if (!NetworkMonitor3.getInstance().isMobileConnected()) {
            subscriber.onCompleted();
            return;
        }
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        // On a mobile connection the user has to confirm before the upload starts
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(viewRef.get().getHostActivity());
        alertDialogBuilder.setMessage(R.string.active_network_is_mobile);
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            ClickReporter.onClick(dialog, which);
            dialog.dismiss();
        });
        alertDialogBuilder.setPositiveButton(R.string.continue_text, (dialog, which) -> {
            ClickReporter.onClick(dialog, which);
            dialog.dismiss();
            subscriber.onCompleted();
        });
        alertDialogBuilder.show();
    }

    /**
     * Nothing runs until subscribe. This code emits no item and signals no error: it completes
     * only when the response has result 0. A non-zero result goes to ErrorHandler.handle first and
     * is toasted only if that returns false, while a null response does nothing.
     */
    public Observable checkText(String text, final boolean needConfirm) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                if (viewRef == null || viewRef.get() == null) {
                    return;
                }
                viewRef.get().setProgress(R.string.progressvew_text);
                PublishApi.checkText(AccountManager.getInstance(AppContext.get()).getAccessToken(), 0L, text, new ApiCallback4<ApiResponse>() {
                    public void handleResult(@Nullable ApiResponse data) {
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().hideLoading();
                        }
                        if (data != null) {
                            if (data.result == 0) {
                                if (needConfirm) {
                                    confirmNetwork(subscriber);
                                } else {
                                    subscriber.onCompleted();
                                }
                            } else if (!ErrorHandler.handle(AppContext.get(), data.result, data.errorMessage)) {
                                ToastUtils.show(AppContext.get(), data.errorMessage);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().hideLoading();
                        }
                        ErrorReporter.report(e);
                        // An API exception shows its own message when that is non-empty and the
                        // network error text otherwise; any other failure shows the network error
                        // text.
                        if (e instanceof BiliApiException) {
                            ToastUtils.show(AppContext.get(), !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : AppContext.get().getString(R.string.network_error));
                        } else {
                            ToastUtils.show(AppContext.get(), AppContext.get().getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable ApiResponse data) {
                        handleResult(data);
                    }
                });
            }
        });
    }

    /**
     * isActive is checked before the text check and again in onCompleted, because the server round
     * trip and the mobile-data dialog leave time for another publish to start a task. Only this
     * path passes needConfirm as true.
     */
    @Override
    public void onPublished(VideoClipEditSession session, FollowingContent content, final String localFile) {
        if (uploader != null && uploader.isActive()) {
            return;
        }

        checkText(content.text, true).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                if (uploader != null && uploader.isActive()) {
                    return;
                }
                uploader = new VideoUploader(AppContext.get(), session, content, localFile);
                uploader.play();
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().showLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Void aVoid) {
            }
        });
    }

    @Override
    public void onContentReady(FollowingContent content) {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        // Limits are inclusive: 3 to 233 characters pass, so a 2-character or a 234-character text
        // is rejected before any request.
        if (content.text.length() < 3) {
            viewRef.get().showMessage(R.string.draf_too_short);
            return;
        }
        if (content.text.length() > 233) {
            viewRef.get().showMessage(R.string.content_too_long);
            return;
        }
        // This path has no isActive check before the request, only the one in onCompleted, and
        // asks no network confirmation.
        checkText(content.text, false).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                if (uploader != null && uploader.isActive()) {
                    return;
                }
                uploader = new TextPostTask(AppContext.get(), content);
                uploader.play();
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().showLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Void aVoid) {
            }
        });
    }

    /**
     * Sends msg through the same text check but hands the response to handleDetailResult with true
     * instead of starting a task. Failures are only reported, with no change to the view.
     */
    @Override
    public void onError2(String msg) {
        PublishApi.checkText(AccountManager.getInstance(AppContext.get()).getAccessToken(), 0L, msg, new ApiCallback4<ApiResponse>() {
            public void handleResult(@Nullable ApiResponse data) {
                handleDetailResult(data, true);
            }

            @Override
            public void onError(Throwable e) {
                ErrorReporter.report(e);
            }

            @Override
            public void onSuccess(@Nullable ApiResponse data) {
                handleResult(data);
            }
        });
    }

    /**
     * Photo path: the same guard, check and start sequence as onPublished, without network
     * confirmation, giving the selected list and content to PhotoUploadTask.
     */
    @Override
    public void onMediaSelected(final List<BaseMedia> list, FollowingContent content) {
        if (uploader != null && uploader.isActive()) {
            return;
        }
        checkText(content.text, false).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                if (uploader != null && uploader.isActive()) {
                    return;
                }
                uploader = new PhotoUploadTask(AppContext.get(), list, content);
                uploader.play();
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().showLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Void aVoid) {
            }
        });
    }
}
