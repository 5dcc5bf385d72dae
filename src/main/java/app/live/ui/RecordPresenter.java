/*
 * Runs the camera recording screen. It prepares a cache directory, records one segment at a time
 * through a camera encoder and filter pipeline, and collects finished segments in a clip composer,
 * which is exported to the editor or saved as a draft. attachPreview has to run first, because it
 * creates the first record session, the encoder and the filter pipeline. onResume, pauseRecording,
 * the beauty toggle and the sticker overlay all use those objects. The preview, orientation,
 * paused and countdown flags are shared across callbacks. release drops the view, unregisters from
 * the event bus and tears down the encoder on a background scheduler.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import com.bilibili.bilibililive.videoclip.api.entity.StaticStickerInfo;
import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.bilibililive.videoclip.ui.edit.VideoClipEditActivity;
import com.bilibili.bilibililive.videoclip.ui.videoimport.VideoSelectActivity;

import io.kickflip.sdk.av.CameraEncoder;
import io.kickflip.sdk.view.GLCameraEncoderView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;

public class RecordPresenter implements RecordContract.Presenter, FilterPipelineEvents.Callback {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private RecordContract.View view;
    /**
     * True while the sticker overlay filter is on the pipeline.
     */
    private boolean previewing;
    private boolean portrait = true;
    /**
     * Set by pauseRecording, which also puts the UI into its recording state, and cleared in
     * onSegmentFinished. While it is set, onBackPressed consumes the press and onStop shows a
     * resume hint.
     */
    private boolean paused;
    /**
     * When set, the last segment is marked. A second toggle removes that segment.
     */
    private boolean countdownEnabled = false;
    /**
     * Tracks whether the active camera faces back. Flash is offered only in that case.
     */
    private boolean rearCamera = true;
    private File cacheDir;
    private ClipComposer clipSession;
    private ClipPreferences clipConfig;
    private String tagName;
    private String description;
    private StaticStickerInfo selectedSticker;
    /**
     * Overlay bitmaps for each orientation. They are fetched lazily from the selected sticker's
     * URLs.
     */
    private Bitmap portraitBitmap;
    private Bitmap landscapeBitmap;
    private FilterPipeline filterPipeline;
    private RecordSession recordingSession;
    private CameraEncoder encoder;
    public RecordPresenter(final RecordContract.View view) throws IOException {
        this.view = view;
        this.cacheDir = new File(view.getContext().getExternalCacheDir(), StringDecoder.decode(new byte[]{}));

        // If the cache directory cannot be created, the user is told, the view is dismissed and
        // construction fails with an IOException.
        if (!ensureDirectory(cacheDir)) {
            ToastUtils.showToast(view.getContext(), R.string.bili_ugc_error_not_mounted);
            view.dismiss();
            throw new IOException(StringDecoder.decode(new byte[]{}));
        }
        // Low storage only produces a warning; construction continues.
        if (isStorageLow()) {
            ToastUtils.showToast(view.getContext(), R.string.bili_ugc_storage_low);
        }
        clipSession = new ClipComposer(cacheDir);
        clipSession.setListener(view.getClipListener());
        clipConfig = new ClipPreferences(view.getContext());
        // Undone in release. Until then, encoder error events arrive on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Takes the first sticker from the list. A null or empty list leaves the sticker controls
     * unchanged, and errors are ignored.
     */
    private void loadStickerInfo() {
        VideoClipManager.getInstance().loadStaticStickers(new LiveApiCallback<List<StaticStickerInfo>>() {
            @Override
            public void onDataLoaded(@Nullable List<StaticStickerInfo> stickerInfo) {
                if (stickerInfo == null || stickerInfo.size() == 0) {
                    return;
                }
                selectedSticker = stickerInfo.get(0);
                view.setStickerEnabled(true);
                view.showThumbnail(selectedSticker.thumbUrl);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Re-applies the overlay for the current orientation. Used after rotation so the matching
     * bitmap replaces the old one.
     */
    private void refreshPreview() {
        if (previewing) {
            hidePreview();
            showPreviewBitmap();
        }
    }

    /**
     * Uses the cached bitmaps when both exist and neither is recycled. Otherwise it loads them in
     * the background, and that task adds the overlay itself.
     */
    private void displayPreview() {
        if (portraitBitmap == null || landscapeBitmap == null || portraitBitmap.isRecycled() || landscapeBitmap.isRecycled()) {
            loadBitmaps();
            return;
        }
        showPreviewBitmap();
    }

    private void loadBitmaps() {
        // Each missing bitmap is fetched by blocking on the image load and then copied as an
        // immutable bitmap. Any exception is swallowed, leaving no overlay added and only the
        // loading indicator hidden.
        TaskExecutor.execute(new AsyncTask() {
            @Override
            protected void onPreExecute() {
                // release may already have set view to null by the time the task runs.
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    if (portraitBitmap == null) {
                        portraitBitmap = loadBitmap(selectedSticker.portUrl);
                        portraitBitmap = portraitBitmap.copy(portraitBitmap.getConfig(), false);
                    }
                    if (landscapeBitmap == null) {
                        landscapeBitmap = loadBitmap(selectedSticker.landUrl);
                        landscapeBitmap = landscapeBitmap.copy(landscapeBitmap.getConfig(), false);
                    }
                    showPreviewBitmap();
                } catch (final Exception ignore) {}

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (view != null) {
                    view.hideLoading();
                }
            }
        });
    }

    private void showPreviewBitmap() {
        final Bitmap source = portrait ? portraitBitmap : landscapeBitmap;
        // The overlay covers the whole frame in normalized coordinates, 0 to 1 on both axes.
        final RectF surface = new RectF(0f, 0f, 1f, 1f);
        final OverlayFilter filter = new OverlayFilter(source, surface);
        filterPipeline.addFilter(filter);
        view.setPreviewVisible(true);
        previewing = true;
    }

    private void hidePreview() {
        // Removal is itself queued as a pipeline filter that targets the sticker overlay class.
        filterPipeline.addFilter(new RemoveFilter(StickerOverlayFilter.class));
        view.setPreviewVisible(false);
        previewing = false;
    }

    /**
     * The stored offset also serves as the beauty on/off state: 2 means on at level 2 and 0 means
     * off. toggleBeauty and attachPreview read it back.
     */
    private void applyBeautyFilter(final boolean apply) {
        if (apply) {
            clipConfig.setLastOffset(2);
            filterPipeline.addFilter(new BeautyEffect());
            filterPipeline.addFilter(new BeautyLevel(2));
            this.view.setBeautyChecked(true);
        } else {
            clipConfig.setLastOffset(0);
            filterPipeline.addFilter(new RemoveFilter(BeautyFilter.class));
            this.view.setBeautyChecked(false);
        }
    }

    /**
     * Returns true for an existing directory. A plain file in the way is deleted first; if that
     * delete or mkdirs fails, the result is false.
     */
    private boolean ensureDirectory(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                return true;
            } else if (!file.delete()) {
                return false;
            }
        }
        return file.mkdirs();
    }

    private Bitmap loadBitmap(String url) throws Exception {
        // Blocks until the load callback releases the loader's latch. A failed load comes back as
        // a thrown exception.
        return new ThumbnailLoader(this, url).awaitResult();
    }

    private String formatDuration(final float t) {
        String s;
        if (t == 0) {
            s = String.valueOf(233);
        } else {
            // Truncates to one decimal place. For example, 12.37 becomes (int) 123.7 = 123, which
            // becomes 12.3.
            final float normalized = ((int) (t * 10)) / 10.f;
            s = String.format(Locale.getDefault(), "", normalized);
        }
        return view.getContext().getString(R.string.bili_ugc_record_duration, s);
    }

    private boolean isStorageLow() {
        try {
            final StatFs stat = new StatFs(cacheDir.getPath());
            // Free space is the block size times the number of free blocks. Anything under 300 MiB
            // (314,572,800 bytes) counts as low, and any StatFs failure also counts as low.
            final long bytesAvailable = stat.getBlockSizeLong() * stat.getFreeBlocksLong();
            if (bytesAvailable < 300 * 1024 * 1024) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Exports the segments in the current orientation, saves the edit session as a draft, then
     * deletes the segment files. Errors are reported, not shown to the user.
     */
    private void saveDraft() {
        TaskExecutor.execute(new AsyncTask() {

            private Context context;

            @Override
            protected void onPreExecute() {
                // Only the application context is kept, so the background step never touches the
                // view, which release may clear.
                context = view.getContext().getApplicationContext();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    clipSession.export(portrait);
                    clipSession.loadSession(context).saveToDraft(context);
                    clearCacheFiles();
                } catch (Exception error) {
                    ErrorReporter.report(error);
                }
                return null;
            }
        });
    }

    private void discardDraft() {
        TaskExecutor.execute(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                clearCacheFiles();
                return null;
            }
        });
    }

    /**
     * Deletes only regular files directly inside the cache directory. Subdirectories are skipped.
     */
    private void clearCacheFiles() {
        final File[] files = cacheDir.listFiles();
        for (final File file : files) {
            if (!file.isFile()) {
                continue;
            }
            file.delete();
        }
    }

    private CharSequence buildRecordLabel() {
        final Context context = view.getContext();
        if (isPortrait()) {
            final SpannableStringBuilder span = new SpannableStringBuilder(context.getString(R.string.bili_ugc_ri_qi_99));
            // Characters 4 and 5 (span end 6 is exclusive) are colored white. Both orientation
            // labels use this same range.
            span.setSpan(new ForegroundColorSpan(Color.WHITE), 4, 6, 0);
            return span;
        } else {
            final SpannableStringBuilder span = new SpannableStringBuilder(context.getString(R.string.bili_ugc_heng_ping_7692));
            span.setSpan(new ForegroundColorSpan(Color.WHITE), 4, 6, 0);
            return span;
        }
    }

    /**
     * Turning the countdown off also clears the view's timer state. Nothing happens if it is
     * already off.
     */
    private void resetCountdown() {
        if (countdownEnabled) {
            countdownEnabled = false;
            view.setTimerState(false);
        }
    }

    /**
     * Starts the editor with the composer's session plus the tag name and description set earlier.
     * It casts the view's context to an Activity and uses request code 0.
     */
    private void openEditor() {
        final Context context = view.getContext();
        final VideoClipEditSession session = clipSession.loadSession(context);
        final Intent intent = VideoClipEditActivity.createIntent(context, session, tagName, description);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    private boolean hasMinimumDuration() {
        // A total of ten seconds across all segments is the threshold for showing the countdown
        // control and for letting the exit dialog drop the segments.
        final float minimal = 10.0F;
        return clipSession.getTotalDuration() >= minimal;
    }

    // Each segment is recorded into its own timestamp-named file in the cache directory.
    private RecordSession createRecordingSession() throws Exception {
        final File file = new File(cacheDir, System.currentTimeMillis() + "");
        try {
            return RecordSessionFactory.create(view.getContext(), file.getAbsolutePath(), true, false, DeviceProfile.getVideoConfig(view.getContext()));
        } catch (Exception e) {
            // Any factory failure is rethrown with the target file path appended to the message.
            throw new Exception(StringDecoder.decode(new byte[]{}) + file.getAbsolutePath());
        }
    }

    public void onPrepared() {

    }

    /**
     * Adds the finished file and its duration to the composer, then opens a fresh session for the
     * next segment. If that fails, the screen is dismissed and everything is released. The error
     * message names low storage when space is short.
     */
    public void onSegmentFinished(float elapsed) {
        paused = false;
        clipSession.addSegment(recordingSession.getOutputPath(), elapsed);
        try {
            recordingSession = createRecordingSession();
        } catch (final Throwable error) {
            final String stackInfo = AppResourceUtils.getStackTraceString(error);
            LogFacade.logThrowable(new Throwable(error.toString() + "\n" + stackInfo));
            ToastUtils.showError(view.getContext(), isStorageLow() ? R.string.bili_ugc_storage_low_during_record : R.string.bili_ugc_failed_record);
            view.dismiss();
            release();
            return;
        }
        // Points the pipeline at the new session so the next recording is written to the new file.
        if (filterPipeline != null) {
            filterPipeline.setSession(recordingSession);
        }
        view.setRecordingState(false);
        view.setNextEnabled(true);
        view.setCaptureEnabled(true);
        view.setPauseEnabled(true);
        view.setStickerEnabled(true);
        // The countdown control appears only once the total reaches ten seconds.
        view.setCountdownVisible(hasMinimumDuration());
    }

    public void showMessage(int text) {
        view.showResourceMessage(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEncoderError(EncoderErrorEvent event) {
        ToastUtils.showError(view.getContext(), R.string.bili_ugc_failed_record);
        view.resetRecordUi();
    }

    /**
     * Builds the recording chain for a new preview in this order: session, encoder bound to the
     * preview, optional front camera from the saved selection, filter graph, then pipeline. Any
     * failure shows an error and dismisses the view. The retake tip or orientation label is set
     * only when setup succeeds.
     */
    @Override
    public void attachPreview(final GLCameraEncoderView preview) {
        try {
            view.setDurationLabel(formatDuration(0));
            try {
                recordingSession = createRecordingSession();
            } catch (final Throwable error) {
                ToastUtils.showError(view.getContext(), R.string.bili_ugc_storage_low_during_record);
                view.dismiss();
                return;
            }
            encoder = new CameraEncoder(recordingSession);
            encoder.a(preview);
            // A saved selection of 1 restores the front camera. CAMERA_FACING_FRONT is 1, which
            // matches the value onCameraSwitched stores.
            if (clipConfig.getLastSelection() == 1) {
                encoder.a(Camera.CameraInfo.CAMERA_FACING_FRONT);
                rearCamera = false;
            }
            FilterSetup.prepare(recordingSession);
            final List<Filter> steps = FilterSetup.createGraph();
            filterPipeline = new FilterPipeline(encoder, steps, this);

            // A saved non-zero offset means beauty was on last time, so it is applied again.
            if (clipConfig.getLastOffset() > 0) {
                applyBeautyFilter(true);
            }
            loadStickerInfo();
        } catch (final Exception error) {
            ToastUtils.showError(view.getContext(), R.string.bili_ugc_failed_record);
            LogFacade.logThrowable(new Throwable(error));
            view.dismiss();
            return;
        }

        // The retake tip is shown once: its flag is cleared right after the first display.
        if (clipConfig.isEnabled()) {
            view.showRetakeTip();
            clipConfig.setEnabled(false);
        } else {
            view.setRecordLabel(buildRecordLabel());
        }
    }

    @Override
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void onResume() {
        // Relies on attachPreview having already created the encoder.
        encoder.n();
    }

    @Override
    public void onStop() {

        if (paused) {
            view.showResumeHint();
        }

        // The encoder call is posted to the main looper and checks for null when it runs, because
        // release may clear the encoder first.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (encoder != null) {
                    encoder.m();
                }
            }
        });
    }

    public void showDuration(float elapsed) {
        view.setDurationLabel(formatDuration(elapsed));
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void release() {
        view = null;
        EventBus.getDefault().unregister(this);
        Observable.create(new EncoderReleaser(encoder, filterPipeline))
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe();
        filterPipeline = null;
        encoder = null;
        recordingSession = null;
    }

    @Override
    public void onCameraSwitched() {
        // An active flash is cycled once through toggleFlash first. The value from the encoder is
        // then saved as the last selection and compared with CAMERA_FACING_BACK to set rearCamera.
        if (view.getCameraController().getFlashModeState()) {
            toggleFlash();
        }
        int selection = encoder.a();
        clipConfig.setLastSelection(selection);
        rearCamera = selection == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public void toggleFlash() {
        if (rearCamera) {
            view.getCameraController().cycleFlashMode();
            view.setFlashChecked(view.getCameraController().getFlashModeState());
        } else {
            view.showResourceMessage(R.string.bili_ugc_forward_light_not_support);
        }
    }

    @Override
    public void toggleBeauty() {
        // An offset of 0 means beauty is off, so the call turns it on; any other offset turns it
        // off.
        applyBeautyFilter(clipConfig.getLastOffset() == 0);
    }

    /**
     * Returns true when the press is handled here: always while paused is set, never when there
     * are no segments, and otherwise after showing the exit dialog.
     */
    @Override
    public boolean onBackPressed() {
        if (isPaused()) {
            return true;
        }
        if (!clipSession.hasSegments()) {
            return false;
        }

        final Context context = view.getContext();
        if (((Activity) context).isFinishing()) {
            return true;
        }

        final String exportedPath = clipSession.getExportedPath();
        // An exported path counts only if a session can actually be read back from it. The exit
        // dialog may drop segments only when they reach ten seconds and no such session exists.
        final boolean hasSession = clipSession.hasExported() && VideoClipEditSession.read(view.getContext(), exportedPath) != null;
        final boolean canDrop = hasMinimumDuration() && !hasSession;

        new ExitConfirmDialog(context, !isPortrait(), new ExitConfirmDialog.Listener() {
            @Override
            public void onChoice(boolean save) {
                // Either choice starts the background save or delete and then dismisses the
                // screen.
                if (save) {
                    saveDraft();
                } else {
                    discardDraft();
                }
                view.dismiss();
            }
        }, canDrop).show();
        return true;
    }

    @Override
    public void toggleOrientation() {
        // Flipping orientation refreshes the label and, if the overlay is showing, swaps in the
        // bitmap for the new orientation.
        portrait = !portrait;
        view.setOrientation(portrait);
        view.setRecordLabel(buildRecordLabel());
        refreshPreview();
        AnalyticsReporter.reportEvent(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onNextClicked() {
        // Any pending countdown is cancelled before moving on.
        resetCountdown();
        if (clipSession.hasExported()) {
            openEditor();
            return;
        }

        // Also skips exporting when the composer reports it can already handle the current
        // orientation. Only otherwise does the export run in the background.
        if (clipSession.canExport(portrait)) {
            openEditor();
            return;
        }

        TaskExecutor.execute(new AsyncTask<Void, Void, Pair<Boolean, Integer>>() {

            @Override
            protected void onPreExecute() {
                view.showLoadingMessage(R.string.bili_ugc_exporting);
            }

            @Override
            protected Pair<Boolean, Integer> doInBackground(Void[] params) {
                // Every failure maps to the same export-failed message. The pair carries the
                // success flag and the message resource.
                try {
                    clipSession.export(portrait);
                    return new Pair<>(true, 0);
                } catch (IOException e) {
                    return new Pair<>(false, R.string.bili_ugc_failed_export_video);
                } catch (NullPointerException e) {
                    return new Pair<>(false, R.string.bili_ugc_failed_export_video);
                } catch (Exception e) {
                    return new Pair<>(false, R.string.bili_ugc_failed_export_video);
                }
            }

            @Override
            protected void onPostExecute(Pair<Boolean, Integer> booleanIntegerPair) {
                onExportResult(booleanIntegerPair);
            }

            protected void onExportResult(Pair<Boolean, Integer> pair) {
                // The presenter may have been released during the export, which leaves view null.
                if (view == null) {
                    return;
                }
                view.hideProgress();
                if (pair.first) {
                    openEditor();
                } else {
                    view.showResourceMessage(pair.second);
                }
            }
        });
    }

    @Override
    public void toggleCountdown() {
        // The first toggle marks the last segment and shows its duration with a minus sign. The
        // second toggle deletes that segment, recomputes the total, and hides the countdown if the
        // total is below ten seconds. If no segments are left, it also resets the controls for a
        // fresh start.
        if (!countdownEnabled) {
            countdownEnabled = true;
            view.setTimerState(true);
            final List<ClipComposer.Segment> segments = clipSession.getSegments();
            // Needs at least one segment. onSegmentFinished makes the control visible only once
            // the total reaches ten seconds, which takes at least one segment.
            final float duration = segments.get(segments.size() - 1).getDuration();
            // For example, a last segment of 4.56 seconds is formatted as 4.5, with a minus sign
            // in front.
            view.setDurationLabel("-" + formatDuration(duration));
        } else {
            countdownEnabled = false;
            view.setTimerState(false);
            clipSession.removeLastSegment();
            final float duration = clipSession.getTotalDuration();
            view.setCountdownVisible(duration >= 10);
            if (!clipSession.hasSegments()) {
                view.setCaptureEnabled(false);
                view.setFlashVisible(true);
                view.setRetakeEnabled(true);
            }
            view.setDurationLabel(formatDuration(duration));
        }
    }

    @Override
    public boolean isPortrait() {
        return portrait;
    }

    @Override
    public void refreshLabel() {
        view.setRecordLabel(buildRecordLabel());
    }

    /**
     * Requests storage and camera permissions, then on success opens the video picker with the tag
     * name attached. A faulted task shows a permission message, and a cancelled one does nothing.
     * The continuation runs on the background executor.
     */
    @Override
    public void openVideoSelector() {
        PermissionUtils
                .requestStorageAndCamera((Activity) view.getContext())
                .continueWith(new Continuation<Void, Object>() {
                    @Override
                    public Object then(Task<Void> task) throws Exception {
                        if (!task.isCancelled() && !task.isFaulted()) {
                            final Intent intent = new Intent(view.getContext(), VideoSelectActivity.class);
                            intent.putExtra(StringDecoder.decode(new byte[]{}), tagName);
                            view.getContext().startActivity(intent);
                            AnalyticsReporter.reportEvent(StringDecoder.decode(new byte[]{}));
                        } else if (task.isFaulted()) {
                            view.showResourceMessage(R.string.bili_ugc_no_permission_to_access_file);
                        }
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR);
    }

    @Override
    public boolean isDeviceSupported() {
        // A device is unsupported only when its model prefix matches and its SDK is older than
        // Lollipop (API 21). Every other combination is supported.
        final boolean isAffectedModel = Build.MODEL.startsWith(StringDecoder.decode(new byte[]{}));
        final boolean isLt5 = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        return !(isAffectedModel && isLt5);
    }

    @Override
    public void togglePreview() {
        if (!previewing) {
            displayPreview();
        } else {
            hidePreview();
        }
    }

    /**
     * Switches the UI into its recording state. Flash and retake are hidden or disabled, next,
     * capture, pause and sticker controls are disabled, and the pipeline's pause call is made.
     * paused stays set until onSegmentFinished clears it.
     */
    public void pauseRecording() {
        view.setFlashVisible(false);
        view.setRetakeEnabled(false);
        paused = true;
        filterPipeline.pause();
        view.setRecordingState(true);
        view.setNextEnabled(false);
        view.setCaptureEnabled(false);
        view.setPauseEnabled(false);
        view.setStickerEnabled(false);
        resetCountdown();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Turns a callback-based operation into a blocking call. start begins the work, and the first
     * of setResult or setError releases the one-shot latch. awaitResult then returns the result or
     * rethrows the error.
     */
    abstract static class SyncTask<T> {

        private T result;
        private Exception error;
        private CountDownLatch latch = new CountDownLatch(1);

        protected abstract void start();

        public void setError(final Exception error) {
            this.error = error;
            latch.countDown();
        }

        public void setResult(final T result) {
            this.result = result;
            latch.countDown();
        }

        public final T awaitResult() throws Exception {
            start();
            latch.await();
            if (error != null) {
                throw error;
            }
            return result;
        }
    }

    /**
     * Tears down the encoder and pipeline when subscribed. The first encoder call and the pipeline
     * release share one try block, and the second encoder call has its own, so a failure in the
     * first block does not skip it. Nothing is emitted to the subscriber.
     */
    static class EncoderReleaser implements Observable.OnSubscribe<Void> {

        private FilterPipeline filterPipeline;
        private CameraEncoder encoder;

        public EncoderReleaser(final CameraEncoder encoder, final FilterPipeline pipeline) {
            this.encoder = encoder;
            this.filterPipeline = pipeline;
        }

        public void releaseResources(Subscriber<? super Void> subscriber) {
            try {
                encoder.h();
                filterPipeline.release();
            } catch (final Exception ignored) {

            }
            try {
                encoder.j();
            } catch (final Exception ignored) {

            }
            encoder = null;
            filterPipeline = null;
        }

        @Override
        public void call(final Subscriber<? super Void> subscriber) {
            releaseResources(subscriber);
        }
    }
}
