/*
 * Publishes a painting post: uploads each picked local image, then submits the post with the
 * returned image data, showing progress in a PublishProgressDialog that calls back here. onPublish
 * stores the images and post, startPublish runs connectivity, image and mobile-data checks, and
 * uploadImages copies files on the IO thread and uploads them from the main thread. When every
 * image response is in, submitPublish sends the post, and its callbacks set state and docId, which
 * onUploadFinished and onCancel2 read later. The shared uploading flag gates every stage; clearing
 * it halts the image stream.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.bilibili.api.BiliApiException;
import com.bilibili.base.connectivity.Connectivity;
import com.bilibili.bililive.painting.api.entity.PaintingGrantSetting;
import com.bilibili.bililive.painting.api.entity.PaintingPublish;
import com.bilibili.bililive.painting.api.entity.PaintingPublishImg;
import com.bilibili.bililive.painting.api.entity.PaintingPublishResponse;
import com.bilibili.bililive.painting.api.entity.PaintingUploadImageResponse;
import com.bilibili.bililive.painting.detail.PaintingDetailActivity;
import com.bilibili.bililive.painting.imagepicker.PaintingImageActivity;
import com.bilibili.bililive.painting.imagepicker.model.LocalImage;
import com.bilibili.okretro.GeneralResponse;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class PaintingPublishPresenter implements PaintingPublishContracts.PublishView, BaseProgressDialog.Callback {
    public static final String DEFAULT_KEY = StringDecoder.decode(new byte[]{});
    /**
     * Publish lifecycle states: IDLE before a run or after a cancel, SUCCESS after the post is
     * accepted, FAILURE after any upload or publish error; onCancel2 and onUploadFinished branch
     * on them.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_FAILURE = 2;
    /**
     * Result values passed to reportPublishResult.
     */
    private static final int CROSS_POSTING_SUCCESS = 1;
    private static final int CROSS_POSTING_ERROR = 2;
    /**
     * Failure categories sent as an int extra when routing to a failure page.
     */
    private static final int FAIL_REASON_MAX_LIMIT = 61001;
    private static final int FAIL_REASON_RETRY_UPLOAD = 61002;
    PaintingPublishContracts.PublishDialog view;
    PaintingPublish publish;
    Context context;
    private List<LocalImage> images;
    int state;
    /**
     * Handle of the final publish call, kept so onCancel2 can cancel it and onFailure can tell a
     * cancel from an error.
     */
    private ApiCall request;
    //是否正在上传
    boolean uploading;
    //是否保留本地文件
    boolean keepLocalFiles = false;
    /**
     * Server id of the published post; startPublish resets it to -1, so onUploadFinished opens the
     * detail page only after a successful publish has set it.
     */
    private int docId;
    /**
     * Activity tags fetched by setProgress and returned by getSelectedImages; null until that
     * fetch succeeds.
     */
    private List<String> tags;

    /**
     * The first dialog keeps view non-null before any run; uploadImages replaces it with a fresh
     * one on each run.
     */
    public PaintingPublishPresenter(Context context) {
        this.context = context;
        this.view = new PublishProgressDialog(context, this);
        this.state = STATE_IDLE;
    }

    /**
     * Sends the publish outcome together with the post's jump source, the result code and the
     * current docId, all as strings.
     */
    private void reportPublishResult(int result, int jumpFrom) {
        ClickReporter.report(StringDecoder.decode(new byte[]{}), String.valueOf(jumpFrom), String.valueOf(result), String.valueOf(this.docId), "", "");
    }

    /**
     * Opens a routed failure page carrying the category and message; an empty message is first
     * replaced by a string resource.
     */
    private void reportFailure(int category, String message) {
        if (TextUtils.isEmpty(message)) {
            message = context.getString(2131693998);
        }

        Router3.getInstance().with(context)
                .intExtra(StringDecoder.decode(new byte[]{}), category)
                .stringExtra(StringDecoder.decode(new byte[]{}), message == null ? "" : message)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Builds the post's image list from the upload responses, serialises tags, images and grant
     * setting as JSON, and sends the publish request; its callbacks set state, clear uploading and
     * report the result.
     */
    private void submitPublish(final PaintingPublish publish) {
        List<PaintingPublishImg> publishImgs = new ArrayList<>();
        // Null entries are positions that never received an upload response; they are left out
        // instead of being sent empty.
        for (PaintingUploadImageResponse res : publish.pictures) {
            if (res == null) {
                continue;
            }
            PaintingPublishImg img = new PaintingPublishImg();
            img.imageHeight = res.imageHeight;
            img.imagewidth = res.imagewidth;
            img.imageUrl = res.imageUrl;
            img.imageSize = res.imageSize;
            publishImgs.add(img);
        }

        // Posts with biz 3 always go out with category 3, whatever the caller set.
        if (publish.biz == 3) {
            publish.category = 3;
        }
        this.request = PaintingApi.publishPainting2(publish.biz,
                        publish.category,
                        publish.type,
                        publish.title,
                        JSONArray.toJSONString(publish.tags),
                        JSONArray.toJSONString(publishImgs),
                        publish.description,
                        JSONArray.toJSONString(publish.setting),
                        publish.jumpFrom,
                        new ApiCallback4<PaintingPublishResponse>() {
                            @Override
                            public void onSuccess(PaintingPublishResponse res) {
                                state = STATE_SUCCESS;
                                uploading = false;

                                // isShowing2 is true while the dialog is hidden, so the bar is
                                // filled to 100% only while the progress dialog is on screen.
                                if (view != null && !view.isShowing2()) {
                                    view.setPercent(1.0f);
                                    view.showDialog();
                                }

                                // docId is stored here so onUploadFinished can open the detail
                                // page once the dialog finishes.
                                docId = res.docId;
                                reportPublishResult(CROSS_POSTING_SUCCESS, publish.jumpFrom);
                            }

                            @Override
                            public void onFailure(@Nullable ApiCall2<PaintingPublishResponse> call, Throwable e) {
                                uploading = false;
                                if (request.isCanceled()) {
                                    // 如果canceled == true, 说明是用户取消了发布，不需要进行错误处理
                                    state = STATE_IDLE;
                                } else {
                                    state = STATE_FAILURE;
                                    // When handleUploadError has dealt with a known API error,
                                    // both the generic message and the report are skipped.
                                    if (handleUploadError(e)) {
                                        return;
                                    }
                                    view.showMessage(e != null && e.getMessage() != null ? e.getMessage() : context.getString(2131695117));
                                }
                                // Reached for cancels too, so a cancelled publish is still
                                // reported as CROSS_POSTING_ERROR, but without a message.
                                reportPublishResult(CROSS_POSTING_ERROR, publish.jumpFrom);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Same handling as onFailure, but without the cancel check.
                                state = STATE_FAILURE;
                                uploading = false;
                                if(handleUploadError(e)){
                                    return;
                                }
                                view.showMessage(e != null && e.getMessage() != null ? e.getMessage() : context.getString(2131695117));
                                reportPublishResult(CROSS_POSTING_ERROR, publish.jumpFrom);
                            }
                        });
    }


    /**
     * Removes only regular files; a missing path or a directory is left alone.
     */
    private void deleteTempFile(File file) {
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Uploads the images in order and, once all have succeeded, hands the responses to
     * submitPublish; returns at once if a run is already in progress.
     */
    private void uploadImages(final List<LocalImage> images) {
        if (uploading) return;

        this.state = STATE_IDLE;
        final int size = images.size();
        //含有上传结果的数组，长度一定
        final PaintingUploadImageResponse[] responses = new PaintingUploadImageResponse[size];
        // Per-position file sizes in KB, filled by the map step and later written into each
        // response's imageSize.
        final float[] progresses = new float[size];

        if (view != null) {
            view.dismiss();
        }
        // A fresh dialog for each run, so nothing left on the previous dialog carries over.
        this.view = new PublishProgressDialog(context, PaintingPublishPresenter.this);

        Observable.from(images)
                .takeUntil(new Func1<LocalImage, Boolean>() {
                    @Override
                    public Boolean call(LocalImage image) {
                        return !uploading;
                    }
                })
                .map(new Func1<LocalImage, File>() {
                    //数组坐标，保证顺序
                    int i = 0;
                    @Override
                    public File call(LocalImage image) {
                        // With keepLocalFiles the original file is uploaded as it is; otherwise
                        // FileCopier makes a copy, and that copy is deleted after its upload.
                        if (keepLocalFiles) {
                            final File originalFile = new File(image.getPath());
                            if (i < responses.length) {
                                if (originalFile == null) {
                                    progresses[i++] = 0;
                                    return null;
                                }
                                // Size in KB rounded to two decimals: 1000 bytes gives 0.9765625
                                // KB, times 100 is 97.66, which rounds to 98, giving 0.98.
                                progresses[i++] = Math.round((1.0f * originalFile.length() / 1024) * 100) / 100.0f;
                                return originalFile;
                            }
                        } else {
                            ImageInfo2 info = null;
                            try {
                                // A failed copy is reported and leaves info null, so this position
                                // records size 0 and emits null.
                                info = FileCopier.copy(context, new File(image.getPath()));
                            } catch (IOException e) {
                                ErrorReporter.report(e);
                            }
                            // The counter also advances for failed copies, which keeps sizes
                            // aligned with image positions.
                            if (i < responses.length) {
                                if (info == null || info.getFile() == null) {
                                    progresses[i++] = 0;
                                } else {
                                    progresses[i++] = Math.round((1.0f * info.getSize() / 1024) * 100) / 100.0f;
                                    return info.getFile();
                                }
                            }
                        }
                        // Null files reach onNext and are skipped there, so that position gets no
                        // upload.
                        return null;
                    }
                })
                .subscribeOn(RxSchedulers.io())//业务层运行在IO线程
                .observeOn(RxSchedulers.mainThread())//主线程显示
                .subscribe(new Subscriber<File>() {

                    // completedCount counts successful uploads; index is the position sent with
                    // each upload and counts only files that are actually uploaded.
                    int completedCount = 0;
                    int index = 0;
                    // Captured because inside the anonymous upload callbacks this refers to the
                    // callback; the callbacks use it to forward errors to this subscriber.
                    Subscriber<File> subscriber = this;

                    @Override
                    public void onCompleted() {
                        if (uploading) {
                            if (view != null) {
                                view.setPercent(1.0f * completedCount / (size + 0.2f));
                            }
                            if (completedCount == size) {
                                PaintingPublishPresenter.this.publish.pictures = Arrays.asList(responses);
                                submitPublish(PaintingPublishPresenter.this.publish);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploading = false;
                        if (view != null) {
                            view.showError();
                        }
                        state = STATE_FAILURE;
                    }

                    @Override
                    public void onNext(final File file) {
                        // Skips null files from failed copies, files no longer on disk and
                        // anything that arrives after a cancel.
                        if (file == null || !uploading || !file.exists()) {
                            return;
                        }

                        Map<String, String> map = new HashMap<>();
                        // biz 1 sends draw and biz 2 sends cos; biz 3 and every other value send a
                        // StringDecoder value.
                        String ext = StringDecoder.decode(new byte[]{});
                        if (publish != null) {
                            if (publish.biz == 3) {
                                ext = StringDecoder.decode(new byte[]{});
                            } else if (publish.biz == 1) {
                                ext = "draw";
                            } else if (publish.biz == 2) {
                                ext = "cos";
                            }
                        }
                        map.put(StringDecoder.decode(new byte[]{}), ext);
                        // pos tags each upload with its position, so the response is put back in
                        // order whatever order the responses arrive in.
                        map.put("pos", String.valueOf(index));
                        PaintingApi.uploadPaintingImgs2(file, StringDecoder.decode(new byte[]{}), map, new ApiCallback4<PaintingUploadImageResponse>() {
                            @Override
                            public void onSuccess(PaintingUploadImageResponse res) {
                                // A pos outside the responses array fails the whole run; otherwise
                                // the response is stored, given the KB size recorded in the map
                                // step, and counted.
                                if (responses.length > res.pos) {
                                    responses[res.pos] = res;
                                    responses[res.pos].imageSize = progresses[res.pos];
                                    completedCount++;
                                    onCompleted();
                                } else {
                                    subscriber.onError(new Throwable(context.getString(2131695115)));
                                }

                                // Only copies are deleted; originals uploaded with keepLocalFiles
                                // are never removed.
                                if (!keepLocalFiles) {
                                    deleteTempFile(file);//删除上传后的文件
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A non-empty server message is shown as a toast before the error
                                // ends the run.
                                if (e != null) {
                                    String message = e.getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        ToastUtils.showToast(context, message);
                                    }
                                }
                                subscriber.onError(e);
                                if (!keepLocalFiles) {
                                    deleteTempFile(file);
                                }
                            }
                        });
                        // Incremented right after the call is issued, so the next file gets the
                        // next position.
                        index++;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        completedCount = 0; // 重置为0
                        index = 0;
                        view.onShow();//开始显示上传弹窗
                        uploading = true;
                    }
                });
    }

    /**
     * Acts only while the progress dialog is on screen (isShowing2 false): shows the error view,
     * dismisses the dialog when the error has a message, and delegates to handleApiError.
     * Otherwise returns false so the caller shows the generic message.
     */
    private boolean handleUploadError(Throwable e) {
        if (view == null || view.isShowing2()) {
            return false;
        }

        view.showError();
        if (e != null && e.getMessage() != null) {
            view.dismiss();
        }

        return handleApiError(e);
    }

    /**
     * Returns true only for a BiliApiException carrying one of four known codes that is handled
     * here; null, other codes and other exceptions return false.
     */
    private boolean handleApiError(Throwable e) {
        if (e == null) {
            return false;
        }

        // Banned shows the server message, limited and retry open the failure page with their own
        // category, and expired shows a dialog that leads to network settings.
        if (e instanceof BiliApiException) {
            int code = ((BiliApiException) e).mCode;
            String msg = e.getMessage();
            if (code == AppConstants.errorCodeBanned) {
                if (!TextUtils.isEmpty(msg)) {
                    view.showMessage(msg);
                }
                return true;
            } else if (code == AppConstants.errorCodeLimited) {
                reportFailure(FAIL_REASON_MAX_LIMIT, msg);
                return true;
            } else if (code == AppConstants.errorCodeExpired) {
                showRetryDialog(msg);
                return true;
            } else if (code == AppConstants.errorCodeRetry) {
                Router3.getInstance().with(context)
                        .intExtra(StringDecoder.decode(new byte[]{}), FAIL_REASON_RETRY_UPLOAD)
                        .stringExtra(StringDecoder.decode(new byte[]{}), msg == null ? "" : msg)
                        .open(StringDecoder.decode(new byte[]{}));
                return true;
            }
        } else if (e instanceof SocketTimeoutException) {
        }
        return false;
    }

    /**
     * Shows the server message or a fallback; the positive button opens network settings, and the
     * negative button only records the click while the dialog closes.
     */
    private void showRetryDialog(String msg) {
        new AlertDialogBuilder(context)
                .setMessage(!TextUtils.isEmpty(msg) ? msg : context.getString(2131694005))
                .setPositiveButton(2131694003, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        NetworkSettings.open(context, -1);
                    }
                })
                .setNegativeButton(2131690458, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                    }
                })
                .show();
    }

    /**
     * Outside the main app, starts an explicit activity with the doc id, the first image path and
     * the description, but only on API 17 or later while the activity is alive; otherwise does
     * nothing. In the main app, closes the publish and image-picker screens and opens the detail
     * page.
     */
    private void openDetail(int docId) {
        if (!AppContext.isMainApp()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && context instanceof Activity
                    && !((Activity) context).isDestroyed()) {
                Intent intent = new Intent(StringDecoder.decode(new byte[]{}));
                intent.setClassName(StringDecoder.decode(new byte[]{}),
                        StringDecoder.decode(new byte[]{}));
                intent.putExtra(StringDecoder.decode(new byte[]{}), 0);
                intent.putExtra("", String.valueOf(docId));
                // images.get(0) cannot fail here because startPublish refuses an empty image list.
                intent.putExtra(StringDecoder.decode(new byte[]{}), images.get(0).getPath());
                intent.putExtra("desc", publish.description);
                intent.putExtra(StringDecoder.decode(new byte[]{}), true);
                context.startActivity(intent);
                return;
            }

            return;
        }

        ToastUtils.showToastRes(context, 2131694009);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        PaintingImageActivity.finishAll();

        Intent intent = PaintingDetailActivity.createIntent(context, docId, false);
        // NEW_TASK is needed because context may not be an Activity, and if it is one, it has just
        // been finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * On cancel, rechecks the user's permission and lets handleApiError show any restriction;
     * without user info nothing is sent.
     */
    @Override
    public void onCancel() {
        UserInfo user = AccountManager.get(context).getUserInfo();
        if (user != null) {
            PaintingApi.checkUserPermission2(user.mid, new ApiCallback4<Void>() {
                @Override
                public void onError(Throwable e) {
                    handleApiError(e);
                }

                @Override
                public void onSuccess(Void aVoid) {
                }
            });
        }
    }

    /**
     * Returns the activity tags loaded by setProgress, or null until they arrive.
     */
    @Override
    public List<String> getSelectedImages() {
        return tags;
    }

    /**
     * Checks for a connected network, a non-empty image list and the mobile-data policy, then
     * starts the upload with docId reset to -1; each failed check shows a message or dialog and
     * stops.
     */
    private void startPublish() {
        NetworkInfo network = Connectivity.getActiveNetworkInfo(AppContextHolder.getApplication());
        if (network != null && network.isConnectedOrConnecting()) {
            if (images == null || images.size() == 0) {
                if (view != null) {
                    view.showMessageResId(2131694008);
                }

                return;
            }

            // On a mobile connection where NetworkSettings.isMobileDataAllowed() returns false,
            // the user is asked first; the dialog's positive button calls retryUpload, which skips
            // these checks.
            if (NetworkMonitor3.getInstance().isMobileConnected() && !isMobileDataBlocked()) {
                showCellularWarning();
                return;
            }

            docId = -1;
            uploadImages(images);

        } else {
            if (view != null) {
                view.showMessageResId(2131691751);
            }
        }
    }

    private boolean isMobileDataBlocked() {
        return NetworkSettings.isMobileDataAllowed();
    }

    private void showCellularWarning() {
        new AlertDialogBuilder(context)
                .setView(2131428761)
                .setNegativeButton(android.R.string.cancel, DismissClickListener.INSTANCE)
                .setPositiveButton(2131694620, new RetryClickListener(this))
                .show();
    }

    /**
     * Used by DismissClickListener for the negative button of the mobile-data warning.
     */
    static final void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Positive button of the mobile-data warning: uploads directly, so the warning is not shown
     * again.
     */
    final void retryUpload(DialogInterface dialog, int which) {
        dialog.dismiss();
        uploadImages(images);
    }

    @Override
    public void setProgress(int id) {
        PaintingApi.getActivityTagList2(id, new ApiCallback4<List<String>>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSuccess(List<String> res) {
                tags = res;
            }
        });
    }

    @Override
    public void onPublish(List<LocalImage> images, PaintingPublish publish) {
        this.images = images;
        this.publish = publish;

        if (this.publish.setting == null) {
            this.publish.setting = new PaintingGrantSetting();
        }

        startPublish();
    }

    @Override
    public void setUploading(boolean keepLocalFiles) {
        this.keepLocalFiles = keepLocalFiles;
    }

    @Override
    public void onCancel2() {
        if (uploading) {
            if (request != null) {
                request.cancel();
            }
            if (view != null) {
                view.dismiss();
            }
            state = STATE_IDLE;
            uploading = false;
        } else if (state == STATE_FAILURE) {
            if (view != null) {
                view.dismiss();
            }
        }
    }

    @Override
    public void onRetry() {
        startPublish();
    }

    @Override
    public void onUploadFinished() {
        uploading = false;

        if (state == STATE_SUCCESS) {
            if (docId != -1) {
                openDetail(docId);
                if (view != null) {
                    view.dismiss();
                }
            }
        } else if (state == STATE_FAILURE) {
            if (view != null) {
                view.dismiss();
            }
        }
    }

}
