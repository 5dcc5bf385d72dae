/*
 * Uploads a set of picked images and then publishes them as one picture post. play turns the media
 * list into a sequential RxJava chain: each file is copied, re-saved upright if it carries a
 * rotation, and uploaded on the io scheduler. The subscriber collects responses, updates progress
 * and posts EventBus events. Once every image has a response, it calls PublishApi.publishDraw with
 * the picture list and, on success, posts a locally built card through postPictureCard. The
 * uploading flag blocks a second run and is cleared on each terminal path.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.bilibili.api.BiliApiException;
import com.bilibili.bilibililive.bililivefollowing.api.entity.GrantSetting;
import com.bilibili.bilibililive.bililivefollowing.api.entity.ImagePublishResponse;
import com.bilibili.bilibililive.bililivefollowing.api.entity.response.FollowingUploadImageResponse;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadProgressEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadResultEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadStartEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadSuccessEvent;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingContent;
import com.bilibili.bilibililive.followingcard.api.entity.UserProfile;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.PaintingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.PictureItem;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.lib.account.model.OfficialVerify;
import com.bilibili.okretro.BiliApiParseException;
import com.bilibili.okretro.GeneralResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class PhotoUploadTask extends FollowingVideoItem {
    /**
     * Fraction done, written by the upload subscriber in play. It stays below 1 while images are
     * uploading.
     */
    private float progress;
    /**
     * Set true in the subscriber's onStart and cleared on finish or error. play returns early
     * while it is true, and uploadImage checks it before sending.
     */
    private boolean uploading;
    private List<BaseMedia> mediaList;
    /**
     * Held so the publish callback can tell a cancelled call apart from a real failure.
     */
    private ApiCall<GeneralResponse<ImagePublishResponse>> uploadCall;

    public PhotoUploadTask(Context context, List<BaseMedia> mediaList, FollowingContent content) {
        super(context, content, 2);
        this.mediaList = mediaList;
    }

    /**
     * Wraps one blocking PublishApi.uploadImage call in an Observable on the io scheduler. It
     * emits a single response with the local size attached, or an error.
     */
    private Observable<FollowingUploadImageResponse> uploadImage(final File file) {
        return Observable.create(new Observable.OnSubscribe<FollowingUploadImageResponse>() {
            @Override
            public void call(Subscriber<? super FollowingUploadImageResponse> subscriber) {
                if (!uploading) {
                    subscriber.onError(null);
                }

                // Size in KB, rounded to two decimals. For 1000 bytes: 0.9765625 KB, times 100 is
                // 97.66, rounded to 98, giving 0.98.
                float size = Math.round((file.length() / 1024f) * 100) / 100f;

                Map<String, String> map = new HashMap<>();
                map.put("", "draw");
                map.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                map.put("pos", String.valueOf(0));
                try {
                    FollowingUploadImageResponse followingUploadImageResponse
                            = PublishApi.uploadImage(file, StringDecoder.decode(new byte[]{}), map);
                    // Attaches the locally measured size, which onCompleted later copies into
                    // PictureItem.imgSize.
                    followingUploadImageResponse.imageSize = size;
                    subscriber.onNext(followingUploadImageResponse);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                    subscriber.onError(e);
                } catch (BiliApiParseException e) {
                    subscriber.onError(e);
                    ErrorReporter.report(e);
                } catch (HttpException e) {
                    subscriber.onError(e);
                    ErrorReporter.report(e);
                } catch (BiliApiException e) {
                    subscriber.onError(e);
                    ErrorReporter.report(e);
                } finally {
                    // The uploaded file is removed whether the upload succeeded or threw.
                    deleteFile(file);
                }
            }
        }).subscribeOn(RxSchedulers.io());
    }

    /**
     * Builds a FollowingCard marked isFake from the current account and the uploaded pictures,
     * with zeroed counters and the publish id as rid. It then posts the card as a non-sticky
     * UploadSuccessEvent.
     */
    private void postPictureCard(final long rid, final FollowingContent content, final List<PictureItem> list) {
        // Timestamp in seconds, not milliseconds.
        final long ts = System.currentTimeMillis() / 1000;
        final UserInfo userInfo = AccountManager.get(AppContext.get()).getAccountInfo();
        String name = "";
        String headImg = "";
        OfficialVerify o = null;
        // Without account info, the name and avatar stay empty. A profile is attached only when
        // official verify data exists.
        if (userInfo != null) {
            name = userInfo.name;
            headImg = userInfo.face;
            o = userInfo.officialVerify;
        }
        final long uid = AccountManager.get(AppContext.get()).getUserId();
        UserProfile.Info infoBean = new UserProfile.Info(uid, name, headImg);
        final FollowingCard card = new FollowingCard(2);
        card.description.uid = uid;
        card.description.rid = rid;
        card.description.timeStamp = ts;
        card.description.isLiked = 0;
        card.description.like = 0;
        card.description.comment = 0;
        card.description.repost = 0;
        if (o != null) {
            card.description.profile = new UserProfile(infoBean, new UserProfile.Card(o));
        }
        card.isFake = true;
        PaintingCard.PaintingBean paintingBean = new PaintingCard.PaintingBean();
        PaintingCard.UserBean userBean = new PaintingCard.UserBean();
        userBean.name = name;
        userBean.headUrl = headImg;
        paintingBean.pictures = list;
        paintingBean.id = rid;
        // picturesCount keeps its default value when the list is null.
        if (list != null) {
            paintingBean.picturesCount = list.size();
        }
        // Null content or empty text gives an empty description rather than null.
        if (content == null || TextUtils.isEmpty(content.text)) {
            paintingBean.description = "";
        } else {
            paintingBean.description = content.text;
        }
        paintingBean.ctrl = content.atIndexes;
        card.cardInfo = new PaintingCard(paintingBean, userBean);

        EventBus.getDefault().post(new UploadSuccessEvent(card));
    }

    /**
     * Deletes only regular files. A missing path or a directory is left alone.
     */
    private void deleteFile(File file) {
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Decodes at the given sample size. On OutOfMemoryError it reports, doubles inSampleSize and
     * retries, so 1 becomes 2, then 4, each step cutting the pixel count to a quarter. The
     * caller's options object is changed in place.
     */
    public Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
            return bitmap;
        } catch (OutOfMemoryError e) {
            ErrorReporter.report(e);
            options.inSampleSize *= 2;
            return decodeBitmap(path, options);
        }
    }

    /**
     * Resets base state, then starts the whole upload again. play returns at once if an upload is
     * still running.
     */
    @Override
    public void reset() {
        super.reset();
        play();
    }

    /**
     * Does nothing here; a running upload carries on.
     */
    @Override
    public void stop() {
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public void play() {
        // Blocks a second concurrent run. The flag only becomes true once the subscriber's onStart
        // runs.
        if (uploading) return;
        PlayerManager.getInstance().setCurrent(this);
        // Responses in upload order. onCompleted compares this list's size with mediaList to
        // decide whether to publish.
        final ArrayList<FollowingUploadImageResponse> res = new ArrayList<>();
        // concatMap subscribes to each inner upload only after the previous one completes. Images
        // therefore go up one at a time, and responses keep the order of mediaList.
        Observable.from(mediaList).concatMap(new Func1<BaseMedia, Observable<FollowingUploadImageResponse>>() {
            @Override
            public Observable<FollowingUploadImageResponse> call(BaseMedia photo) {
                ImageInfo2 imageInfo2 = null;
                try {
                    // If copying throws, the error is reported and imageInfo2 stays null, which
                    // leads to the else branch below.
                    imageInfo2 = FileCopier.copy(context, new File(photo.getPath()));
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
                if (imageInfo2 != null && imageInfo2.getFile() != null) {

                    // A nonzero rotation makes the code decode the image at full sample size,
                    // rotate it by ImageRotation, and write it back over the same file as JPEG at
                    // quality 90. The file then uploaded is the re-encoded one.
                    int digree = ImageRotation.getDegree(imageInfo2.getFile().getPath());
                    if (digree != 0) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = 1;
                        opts.inDither = true;
                        Bitmap bmp = ImageRotation.rotate(digree, decodeBitmap(imageInfo2.getFile().getPath(), opts));
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(imageInfo2.getFile());
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            fos.close();
                        } catch (IOException e) {
                            ErrorReporter.report(e);
                        }
                    }
                    return uploadImage(imageInfo2.getFile());
                } else {
                    return null;
                }
            }
        }).subscribeOn(RxSchedulers.io())
                .subscribe(new rx.Subscriber<FollowingUploadImageResponse>() {
                    int index = 0;

                    // onStart runs during subscribe, before the io scheduler emits anything. So
                    // uploading is already true when uploadImage checks it, and the sticky start
                    // event is posted first.
                    @Override
                    public void onStart() {
                        super.onStart();
                        index = 0;
                        progress = 0;
                        uploading = true;
                        EventBus.getDefault().postSticky(new UploadStartEvent(PhotoUploadTask.this));
                    }

                    // Not an Observer callback; onNext delegates here.
                    public void onResponse(final FollowingUploadImageResponse response) {
                        if (response != null) {
                            res.add(response);
                            // The denominator is padded by 0.2, so uploads alone never reach 1.
                            // With 3 images, progress goes 1/3.2 = 0.3125, then 0.625, then 3/3.2
                            // = 0.9375.
                            progress = res.size() * 1.0f / (mediaList.size() + 0.2f);
                            EventBus.getDefault().post(new UploadProgressEvent(progress));
                        } else {
                            // A null response becomes an error carrying the localized
                            // unknown-upload message.
                            onError(new Exception(context.getString(R.string.following_error_upload_unknown)));
                        }
                    }


                    @Override
                    public void onCompleted() {
                        // Publishes only when every image produced a response. Otherwise it
                        // returns without posting any result event.
                        if (res.size() != mediaList.size())
                            return;
                        uploading = false;
                        final List<PictureItem> list = new ArrayList<>();
                        for (FollowingUploadImageResponse followingUploadImageResponse : res) {
                            if (followingUploadImageResponse != null) {
                                PictureItem pictureItem = new PictureItem();
                                pictureItem.imgHeight = followingUploadImageResponse.imageHeight;
                                pictureItem.imgWidth = followingUploadImageResponse.imageWidth;
                                pictureItem.imgSrc = followingUploadImageResponse.imageUrl;
                                pictureItem.imgSize = followingUploadImageResponse.imageSize;
                                list.add(pictureItem);
                            }
                        }
                        GrantSetting grantSetting = new GrantSetting();
                        grantSetting.copyForbidden = 0;
                        // Sends the picture list and a GrantSetting with copyForbidden 0, both
                        // serialized as JSON strings, together with the post text, control id and
                        // at indexes.
                        uploadCall = PublishApi.publishDraw(3, null, JSONArray.toJSONString(list), getText(), JSONArray.toJSONString(grantSetting), getCtrlId(), getAtIndex(), new ApiCallback4<ImagePublishResponse>() {
                            @Override
                            public void onDataSuccess(@Nullable ImagePublishResponse imagePublishResponse) {
                                uploading = false;
                                // The returned docId becomes the card's rid.
                                int rid = imagePublishResponse.docId;
                                setActive(true);
                                postPictureCard(rid, content, list);
                            }

                            @Override
                            public void onFailure(@Nullable ApiCall2<ImagePublishResponse> call, Throwable t) {
                                uploading = false;
                                markFinished();
                                // A cancelled publish is reported as CANCELED with an empty
                                // message. Other failures carry the throwable's message, or the
                                // localized fallback when there is none.
                                if (!uploadCall.isCanceled()) {
                                    EventBus.getDefault().post(new UploadResultEvent(UploadResultEvent.UploadResult.FAILED_UNKNOWN, t != null && t.getMessage() != null ? t.getMessage() : context.getString(R.string.following_error_upload_unknown)));
                                } else {
                                    EventBus.getDefault().post(new UploadResultEvent(UploadResultEvent.UploadResult.CANCELED, ""));
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                uploading = false;
                                markFinished();
                                EventBus.getDefault().post(new UploadResultEvent(UploadResultEvent.UploadResult.FAILED_UNKNOWN, t != null && t.getMessage() != null ? t.getMessage() : context.getString(R.string.following_error_upload_unknown)));
                            }
                        });
                    }

                    @Override
                    public void onNext(FollowingUploadImageResponse followingUploadImageResponse) {
                        onResponse(followingUploadImageResponse);
                    }


                    // Ends the upload chain: it clears the guard, marks the task finished and
                    // posts FAILED_UNKNOWN. The message is the error's, or the localized fallback
                    // when the error is null.
                    @Override
                    public void onError(Throwable e) {
                        uploading = false;
                        markFinished();
                        if (e != null) {
                            ErrorReporter.report(e);
                            EventBus.getDefault().post(new UploadResultEvent(UploadResultEvent.UploadResult.FAILED_UNKNOWN, e.getMessage()));
                        } else {
                            EventBus.getDefault().post(new UploadResultEvent(UploadResultEvent.UploadResult.FAILED_UNKNOWN, PhotoUploadTask.this.context.getString(R.string.following_error_upload_unknown)));
                        }
                    }
                });
    }

    @Override
    public Uri getUri() {
        // URI of the first picked file, or null when the list is null or empty.
        return mediaList == null || mediaList.isEmpty() ? null : Uri.fromFile(new File(mediaList.get(0).getPath()));
    }
}
