/*
 * Runs one clip publication as a two-stage job and reports it over EventBus. play marks the task
 * as running and posts a sticky start event. On a background thread it copies the video into a
 * cache work folder, uploads the copy and deletes it. Back on the UI thread it either fails or
 * posts 0.9 progress and calls publishDynamic with the written text. The server's answer ends the
 * job with a sticky success card or a failure event, and it clears the running flag so play can
 * run again. init and cleanup are static helpers for the work folder.
 */
package com.bilibili.bilibililive.bililivefollowing.publish.upload;

import android.content.Context;
import android.net.Uri;

import com.bilibili.bilibililive.bililivefollowing.api.entity.response.TransmitResp;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadProgressEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadResultEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadStartEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadSuccessEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingContent;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.VideoClipCard;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import app.live.ui.AccountManager;
import app.live.ui.ApiCallback4;
import app.live.ui.Continuation;
import app.live.ui.FollowingVideoItem;
import app.live.ui.PublishApi;
import app.live.ui.Task;

/**
 * Publishes a clip as a following dynamic, like the picture task does for photos: the video is
 * copied into the uploader's work folder, uploaded, deleted, and the uploaded clip is published
 * with the text written for it. init makes the work folder; cleanup deletes copies left in it.
 */
public class VideoUploader extends FollowingVideoItem {
    /**
     * Sub-folder of getCacheDir() that holds the temporary copy of the video while it uploads.
     */
    private static final String WORK_DIR = "video_upload";
    private final VideoClipEditSession session;
    /**
     * When set, this path wins over the session's video path (see videoPath).
     */
    private final String localFile;
    /**
     * Only ever 0 at start, 0.9 after the file upload and 1 after a successful publish.
     */
    private float progress;
    /**
     * Set by play and cleared only in fail and in the publish callback; while true, further play
     * calls do nothing.
     */
    private boolean uploading;

    public VideoUploader(Context context, VideoClipEditSession session, FollowingContent content, String localFile) {
        // The 16 given here is the same value passed to publishDynamic and to the FollowingCard
        // built on success.
        super(context, content, 16);
        this.session = session;
        this.localFile = localFile;
    }

    private static File workDir(Context context) {
        return new File(context.getCacheDir(), WORK_DIR);
    }

    public static void init(Context context) {
        // The mkdirs result is ignored; play calls this again inside the background job before
        // every copy.
        workDir(context).mkdirs();
    }

    public static void cleanup(Context context) {
        // Deletes only the direct entries of the work folder. It can remove a copy still being
        // uploaded, so it should not run while a job is active.
        File[] files = workDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private String videoPath() {
        // localFile first, then the session's video, else null; play hands this to new File, which
        // throws on null, so the job then ends through fail.
        return localFile != null ? localFile : session == null ? null : session.getVideoPath();
    }

    @Override
    public void play() {
        // Guards against double publishing when play is tapped again before the job ends.
        if (uploading) return;
        uploading = true;
        progress = 0;
        // Sticky, so a screen that subscribes after the job has started still receives the start
        // event.
        EventBus.getDefault().postSticky(new UploadStartEvent(this));
        Task.callInBackground(new Callable<VideoClipCard.Item>() {
            @Override
            public VideoClipCard.Item call() throws Exception {
                // Recreates the work folder in case cleanup or the system removed it since the
                // last run.
                init(context);
                File source = new File(videoPath());
                // The copy keeps the source's file name; REPLACE_EXISTING overwrites a leftover
                // copy with the same name instead of failing.
                File copy = new File(workDir(context), source.getName());
                Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                try {
                    return PublishApi.uploadVideo(copy);
                } finally {
                    copy.delete();
                }
            }
        }).continueWith(new Continuation<VideoClipCard.Item, Void>() {
            @Override
            public Void then(Task<VideoClipCard.Item> task) {
                // A null result counts as a failure too; getError may then be null, which fail
                // turns into an empty message.
                if (task.isFaulted() || task.getResult() == null) {
                    fail(task.getError());
                } else {
                    // 0.9 marks the file upload as done, and only the publish call remains before
                    // progress reaches 1.
                    progress = 0.9f;
                    EventBus.getDefault().post(new UploadProgressEvent(progress));
                    publish(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void publish(final VideoClipCard.Item item) {
        // The written text goes into the item, so the local card built on success shows it at
        // once.
        item.description = getText();
        final long uid = AccountManager.get(context).getUserId();
        PublishApi.publishDynamic(uid, 0, 16, item.id, getText(), getAtIndex(), getCtrlId(), 0, 10000, new ApiCallback4<TransmitResp>() {
            @Override
            public void onDataSuccess(TransmitResp resp) {
                // The flag is cleared on any server answer, so the user can run play again after a
                // failed result.
                uploading = false;
                setActive(true);
                // A non-zero result is a server-side refusal: the server's errmsg is shown and no
                // success card is posted.
                if (resp.result != 0) {
                    EventBus.getDefault().post(new UploadResultEvent(UploadResultEvent.UploadResult.FAILED_UNKNOWN, resp.errmsg));
                    return;
                }
                progress = 1;
                VideoClipCard clip = new VideoClipCard();
                clip.item = item;
                // The card is built locally from the uploaded item and the new dynamic id; isFake
                // marks that it did not come from the feed API.
                FollowingCard card = new FollowingCard(16, clip);
                card.description.uid = uid;
                card.description.dynamicId = resp.dynamic_id;
                // In seconds, not milliseconds.
                card.description.timeStamp = System.currentTimeMillis() / 1000;
                card.isFake = true;
                // Sticky, so a feed that subscribes later can still insert the new card.
                EventBus.getDefault().postSticky(new UploadSuccessEvent(card));
            }

            @Override
            public void onError(Throwable t) {
                fail(t);
            }
        });
    }

    private void fail(Throwable t) {
        uploading = false;
        setActive(true);
        // A missing throwable or message becomes "", so subscribers always get a non-null string.
        EventBus.getDefault().post(new UploadResultEvent(UploadResultEvent.UploadResult.FAILED_UNKNOWN,
                t == null || t.getMessage() == null ? "" : t.getMessage()));
    }

    @Override
    public Uri getUri() {
        String path = videoPath();
        return path == null ? null : Uri.fromFile(new File(path));
    }

    @Override
    public void stop() {
    }

    @Override
    public float getProgress() {
        return progress;
    }
}
