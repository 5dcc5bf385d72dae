/*
 * Keeps the app's record of locally downloaded and pending songs in an in-memory map keyed by song
 * id, and publishes every change to it through Rx subjects. The map is filled once on a background
 * thread by loadAudios, which either migrates older download records and files or reloads the DAO
 * rows, and loadedLatch makes most public methods wait until that finishes. A new download goes
 * from addAudios through a network-check dialog to addDownloads and insertAudio, then to
 * DownloadWorker.enqueue. The worker's background stream fetches a URL in fetchDownloadUrl and
 * hands the song and cover to download queues. Per-song DownloadListener callbacks then update
 * state and progress, which reach observers as sorted downloaded and pending lists, single or
 * batch state lists, progress ticks and a refresh signal that counts active downloads.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;

import com.bilibili.lib.downloader.DownloadRequest;
import com.bilibili.music.app.base.cache.CacheBean;
import com.bilibili.music.app.base.db.dao.LocalAudio;
import com.bilibili.music.app.base.download.DLSong;
import com.bilibili.music.app.base.download.DownloadException;
import com.bilibili.music.app.base.freestream.FreeStreamHelper;
import com.bilibili.music.app.domain.NullResponseDataException;
import com.bilibili.music.app.domain.song.Song;
import com.bilibili.okretro.GeneralResponse;
import com.bilibili.opd.app.bizcommon.mediaplayer.MediaSource;
import com.bilibili.opd.app.bizcommon.mediaplayer.UrlResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import rx.Completable;
import rx.CompletableSubscriber;
import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import tv.danmaku.android.log.BLog;

/**
 * 本地缓存资源
 */
public class LocalAudioRepository implements LocalAudioSource {

    private static final String TAG = StringDecoder.decode(new byte[]{});
    /**
     * Set once by getInstance under the class lock; the constructor is private, so every caller
     * shares this one map and worker.
     */
    private static LocalAudioRepository instance;
    private final Context context;
    private final DbManager dbManager;
    /**
     * Counted down exactly once, in the finally block of loadAudios, so waiters are released even
     * when loading throws.
     */
    private CountDownLatch loadedLatch = new CountDownLatch(1);
    /**
     * The in-memory source of truth, keyed by sid. loadAudios and insertAudio add to it,
     * removeAudio removes from it, and the state and progress methods change its objects in place.
     */
    private Map<Long, LocalAudio> audioMap = new HashMap<>();
    // 只提示一次
    private boolean freeStreamTipShown = true;
    /**
     * A PublishSubject, so late subscribers miss earlier events. It carries either one changed
     * record or a batch, and removed records arrive with state -1.
     */
    private PublishSubject<List<LocalAudio>> downloadStateSubject = PublishSubject.create();
    /**
     * A BehaviorSubject, so a new subscriber at once gets the last sorted, unmodifiable list built
     * by notifyListChanged.
     */
    private BehaviorSubject<List<LocalAudio>> downloadedSubject = BehaviorSubject.create();
    private BehaviorSubject<List<LocalAudio>> pendingSubject = BehaviorSubject.create();
    /**
     * The Void signal itself carries nothing; observeRefreshCount turns each signal into the
     * current number of records in states 100 or 200.
     */
    private BehaviorSubject<Void> refreshSubject = BehaviorSubject.create();
    private BehaviorSubject<Boolean> freeStreamSubject = BehaviorSubject.create();
    /**
     * Receives the same map object on every tick, so subscribers read its current totalSize and
     * progress fields.
     */
    private PublishSubject<LocalAudio> progressSubject = PublishSubject.create();
    /**
     * Created at the start of loadAudios on the background thread, and null before that.
     */
    private DownloadWorker downloadWorker;
    /**
     * Built in onLoaded and used by startDownloadTask to load song info and lyrics.
     */
    private SongUrlService songUrlService;
    private final SongCache cacheStore;

    /**
     * One listener per song download. Complete and failure callbacks remove it from the worker's
     * listener map, so cancelTask finds only tasks whose download has started and not yet ended.
     */
    class DownloadListener implements DownloadCallback {
        private final long audioId;
        /**
         * This is the worker's shared listenerMap, not a per-listener copy; removing by audioId
         * here is what ends cancelTask's ability to stop the task.
         */
        private LoadCallback<DownloadListener> downloadCallbackRef;
        /**
         * Set by cancelTask and reported through isCanceled; the listener itself never resets it.
         */
        private boolean canceled;

        DownloadListener(long audioId, LoadCallback<DownloadListener> downloadCallbackRef) {
            this.audioId = audioId;
            this.downloadCallbackRef = downloadCallbackRef;
        }

        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void onComplete(DownloadRequest task) {
            // Writing 400 goes through updateDownloadState, which re-splits the downloaded and
            // pending lists and fires a refresh. Progress is then set to the total so observers
            // see a full bar.
            LocalAudio audio = updateDownloadState(audioId, 400, true);
            if (audio != null) {
                audio.setProgress(audio.getTotalSize());
                progressSubject.onNext(audio);
            } else {
                BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + audioId);
            }
            // 下载完成，从map中删除
            downloadCallbackRef.remove(audioId);
        }

        @Override
        public void onFailed(DownloadRequest task, int code, String message) {
            // Failure code 1201 is handled like a pause: the record goes to 1600 instead of 800,
            // so resumePending and startDownload treat it as resumable. Either branch then drops
            // the listener.
            if (code == 1201) {
                LocalAudio audio = markPaused(audioId);
                if (audio != null) {
                    BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + audio.getSid());
                } else {
                    BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + audioId);
                }
            } else {
                // Any other code marks the record 800, which also fires a refresh so the active
                // count drops.
                LocalAudio audio = updateDownloadState(audioId, 800, true);
                if (audio == null) {
                    BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + audioId);
                } else {
                    BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + audioId
                            + StringDecoder.decode(new byte[]{}) + code + "  " + message);
                }
            }
            downloadCallbackRef.remove(audioId);
        }

        @Override
        public void onProgress(DownloadRequest task, long total, long downloaded,
                               int speed, long time) {
            LocalAudio audio = getAudio(audioId);
            // The first tick, while totalSize is still 0 or the state is still 100, goes through
            // updateProgress. That moves the state to 200 and persists it. Later ticks take the
            // else branch and only change the in-memory object, so frequent ticks never write to
            // the database.
            if (audio.getTotalSize() == 0 || audio.getDownloadState() == 100) {
                LocalAudio localAudio = updateProgress(audio.getSid(), total, downloaded);
                if (localAudio != null)
                progressSubject.onNext(audio);
            } else {
                audio.setTotalSize(total);
                // While a cancel is pending (3200), the total still updates but progress is frozen
                // at its last value.
                if (audio.getDownloadState() != 3200) {
                    audio.setProgress(downloaded);
                }
                progressSubject.onNext(audio);
            }
        }
    }

    /**
     * Implements Action1 of Emitter so Observable.create can hand it the emitter that enqueue
     * feeds. observeOn delivers items one at a time on the background scheduler, so
     * fetchDownloadUrl never runs twice at once, and a wait inside it holds back every later song.
     */
    class DownloadWorker implements Action1<Emitter<LocalAudio>> {
        /**
         * Song files and covers use separate queues, so clearCoverQueue can cancel pending covers
         * without touching song downloads.
         */
        private final DownloadQueue downloadQueue;
        private final DownloadQueue coverQueue;
        private final UrlFetcher urlFetcher;
        // 根据ID 获取监听器
        private final LoadCallback<DownloadListener> listenerMap;
        private Emitter<LocalAudio> emitter;
        /**
         * Blocks the worker's delivery thread in handleDownloadError until the error dialog is
         * answered. stopCurrent and onDownloadFailed count it down and then swap in a fresh latch
         * for the next error.
         */
        private CountDownLatch retryLatch = new CountDownLatch(1);

        DownloadWorker() {
            downloadQueue = new SerialDownloadQueue();
            coverQueue = new ParallelDownloadQueue(1);
            downloadQueue.init(context);
            coverQueue.init(context);
            urlFetcher = new UrlFetcher(context);
            listenerMap = new LoadCallback<>();
            // Subscribing here runs call() at once, so emitter is set before the constructor
            // returns. BUFFER keeps every enqueued record while an earlier one is still being
            // handled.
            Observable.create(this, Emitter.BackpressureMode.BUFFER)
                .observeOn(Schedulers2.background())
                .subscribe(this::fetchDownloadUrl,
                        (Action1) new LogErrorHandler(StringDecoder.decode(new byte[]{})));
        }

        /**
         * Acts as the Completable's body. Retry completes it, which leads to stopCurrent. Cancel,
         * the negative button, or having no live activity errors it, which leads to
         * onDownloadFailed. Each path releases retryLatch.
         */
        void showErrorDialog(CompletableSubscriber completableobserver) {
            Activity activity = ActivityTracker.getInstance().getCurrentActivity().get();
            if (activity == null || activity.isFinishing()) {
                // With no visible activity no dialog can be shown, so the error is raised at once
                // and the waiting worker thread is released instead of blocking.
                completableobserver.onError(new Throwable());
                return;
            }
            new AlertDialogBuilder(activity)
                    .setTitle(R.string.text_download_dialog_error_title)
                    .setMessage(R.string.text_dialog_error_msg)
                    .setPositiveButton(R.string.text_dialog_retry,
                            (dialog, which) -> onDialogPositive(completableobserver, dialog, which))
                    .setNegativeButton(R.string.text_dialog_cancel,
                            (dialog, which) -> onDialogNegative(completableobserver, dialog, which))
                    .setOnCancelListener(dialog -> onDialogCancel(completableobserver, dialog))
                    .show();
        }

        /**
         * Dismissing the dialog and pressing the negative button count as declining, the same as
         * having no activity.
         */
        void onDialogCancel(CompletableSubscriber a, DialogInterface dialog) {
            a.onError(new Throwable());
        }

        void onDialogNegative(CompletableSubscriber a, DialogInterface dialog, int which) {
            a.onError(new Throwable());
        }

        /**
         * Only the retry button completes the Completable.
         */
        void onDialogPositive(CompletableSubscriber a, DialogInterface dialog, int which) {
            a.onCompleted();
        }

        void clearCoverQueue() {
            // Only cover tasks are cancelled here; song downloads are stopped through their
            // listeners' cancel flags.
            coverQueue.cancelAll();
        }

        void enqueue(LocalAudio localAudio) {
            // Returns at once; the URL fetch and the download start later on the worker's
            // background thread.
            emitter.onNext(localAudio);
        }

        /**
         * A free-data failure waits for the dialog only when the second preference is off. A
         * DownloadException of type 1 becomes 800, while type 0 leaves the state unchanged. Any
         * other exception becomes 800.
         */
        void handleDownloadError(LocalAudio localAudio, Exception e) {
            if (e instanceof FreeStreamHelper.FreeDataFailException) {
                if (!PlaybackPreferences.getInstance().isSecondEnabled()) {
                    // 弹窗询问，等待用户选择后再继续
                    Completable.create(this::showErrorDialog)
                            .subscribeOn(Schedulers2.main())
                            .subscribe(this::stopCurrent,
                                    error -> onDownloadFailed(localAudio, error));
                    try {
                        // The wait holds this background thread, so every queued song waits behind
                        // the dialog until stopCurrent or onDownloadFailed counts the latch down.
                        retryLatch.await();
                    } catch (InterruptedException ie) {
                        ErrorReporter.report(ie);
                    }
                }
            } else if (e instanceof DownloadException) {
                switch (((DownloadException) e).type) {
                    case 0:
                        break;
                    case 1:
                        updateDownloadState(localAudio.getSid(), 800, true);
                        break;
                    default:
                        break;
                }
            } else {
                updateDownloadState(localAudio.getSid(), 800, true);
            }
        }

        /**
         * Marks 800 before releasing the latch, so fetchDownloadUrl's state check right after the
         * wait sees the failure and returns without starting a task.
         */
        final void onDownloadFailed(LocalAudio localAudio, Throwable exception) {
            updateDownloadState(localAudio.getSid(), 800, true);
            retryLatch.countDown();
            retryLatch = new CountDownLatch(1);
        }

        /**
         * Skips songs with no lyric URL; the fetched value is discarded and errors go to
         * ErrorAction.
         */
        final void downloadLyric(Song songInfo) {
            if (!TextUtils.isEmpty(songInfo.lyricUrl)) {
                songUrlService.fetchLyrics(songInfo.mSId, songInfo.lyricUrl).subscribe(s -> { }, ErrorAction.create());
            }
        }

        @Override
        public void call(Emitter<LocalAudio> emitter) {
            // Runs once, when the constructor subscribes.
            this.emitter = emitter;
        }

        // 取消指定ID的任务
        boolean cancelTask(long audioId) {
            // False means no started download is registered: the record is still waiting for its
            // URL or has already ended, so callers set 1600 themselves. True means the running
            // task will stop through isCanceled, and callers mark it 3200.
            DownloadListener listener = listenerMap.get(audioId);
            if (listener == null) {
                BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + audioId + StringDecoder.decode(new byte[]{}));
                return false;
            } else {
                BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + audioId);
                listener.setCanceled(true);
                return true;
            }
        }

        /**
         * The user chose retry: turning the second preference on lets the same record and later
         * ones pass the metered-network checks, and releasing the latch resumes the worker.
         */
        final void stopCurrent() {
            PlaybackPreferences.getInstance().enableSecond();
            retryLatch.countDown();
            retryLatch = new CountDownLatch(1);
        }

        final void fetchDownloadUrl(LocalAudio localAudio) {
            // Records set to 1600 or 800 after being enqueued but before their turn are dropped
            // here. This is why restartDownload and resumeAudios set 100 before they enqueue.
            if (localAudio.getDownloadState() != 1600 &&
                localAudio.getDownloadState() != 800) {
                GeneralResponse streamResponse = null;
                try {
                    // Storage that is not writable throws type 1 before streamResponse is
                    // assigned, so the record ends up 800.
                    if (!DownloadPaths.isWritable(context)) {
                        throw new DownloadException(1);
                    }
                    // streamResponse stays null when the request throws, and the null check below
                    // then marks the record 800. A response with no data or an empty URL is also
                    // an error.
                    streamResponse = StreamUrlApi.execute(urlFetcher.fetchUrl(localAudio.getSid()));
                    // 获取不到URL的情况，抛出异常
                    if (streamResponse.data == null || TextUtils.isEmpty(((UrlResponse) streamResponse.data).url)) {
                        throw new NullResponseDataException();
                    }

                    // A non-null result replaces the response URL with the free-stream one. A
                    // FreeDataFailException from here leaves streamResponse set, so once the
                    // dialog is answered with retry, the download goes ahead with the original
                    // URL.
                    String streamUrl = FreeStreamHelper.getFreeUrl(localAudio.getSid(), ((UrlResponse) streamResponse.data).url, false);
                    if (streamUrl != null) {
                        ((UrlResponse) streamResponse.data).url = streamUrl;
                        // Runs resetFreeStream on the main thread only on the first free-stream
                        // URL since the flag was last set.
                        if (freeStreamTipShown) {
                            Completable.fromAction(this::resetFreeStream)
                                    .subscribeOn(Schedulers2.main())
                                    .subscribe(() -> { }, ErrorAction.create());
                            freeStreamTipShown = false;
                        }
                    } else {
                        // 不是免流、且是流量网络
                        if (NetworkStatusMonitor.getInstance().isRestricted()
                                && !PlaybackPreferences.getInstance().isSecondEnabled()) {
                            throw new DownloadException(0);
                        }
                    }
                } catch (FreeStreamHelper.FreeDataFailException e) {
                    ErrorReporter.report(e);
                    freeStreamTipShown = true;
                    handleDownloadError(localAudio, e);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                    handleDownloadError(localAudio, e);
                }

                // Writing 800 again after handleDownloadError already set it is harmless, since
                // updateDownloadState ignores an unchanged state.
                if (streamResponse == null) {
                    updateDownloadState(localAudio.getSid(), 800, true);
                } else {
                    // Checked again because handleDownloadError may have waited on the dialog and
                    // marked the record failed, or the user may have paused it meanwhile.
                    if (localAudio.getDownloadState() == 1600
                            || localAudio.getDownloadState() == 800) {
                        return;
                    }
                    localAudio.setUrl(((UrlResponse) streamResponse.data).url);
                    // Only reached with a non-empty URL set on the record.
                    startDownloadTask(localAudio);
                }
            }
        }

        final void resetFreeStream() {
            FreeStreamHelper.refresh(null, context);
        }

        /**
         * 下载歌曲和封面
         */
        private void startDownloadTask(LocalAudio localAudio) {
            // An existing listener is only logged; the new listener below replaces it in the map.
            if (listenerMap.get(localAudio.getSid()) != null) {
                BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + localAudio.getSid() + StringDecoder.decode(new byte[]{}));
            }

            // Load song info, then its lyrics.
            songUrlService.getSong(localAudio.getSid()).subscribe(this::downloadLyric, ErrorAction.create());

            // Start download music and cover.
            localAudio.setFilePath(DownloadPaths.filePath(context, localAudio.getSid()));
            // The listener is registered before the request is queued, so cancelTask can find it
            // as soon as the task exists.
            DownloadListener listener = new DownloadListener(localAudio.getSid(), listenerMap);
            // Save listener to map
            listenerMap.put(localAudio.getSid(), listener);

            // Resumable and not force-replacing, so an interrupted file can continue from its
            // partial data at the destination path.
            DownloadRequest task = new DownloadRequest(localAudio.getUrl()).setResumable(true)
                    .setCallback(listener).setDestPath(localAudio.getFilePath()).setForceReplace(false);
            downloadQueue.add(task);

            File cover = new File(DownloadPaths.coverPath(context, localAudio.getCover()));
            // A cover is fetched only when its file is missing or empty. Saving here also persists
            // the filePath set above; otherwise that path is first written by the next state
            // change.
            if (!cover.exists() || cover.length() <= 0) {
                localAudio.setCoverPath(DownloadPaths.coverPath(context, localAudio.getCover()));
                saveAudio(localAudio);
                DownloadRequest coverTask = new DownloadRequest(localAudio.getCover())
                        .setDestPath(localAudio.getCoverPath()).setResumable(false);
                coverQueue.add(coverTask);
            }
        }
    }

    /**
     * Private constructor.
     */
    private LocalAudioRepository(Context context) {
        // Starts the background load and returns before it ends; methods touching audioMap wait on
        // loadedLatch.
        this.context = context;
        dbManager = DbManager.getInstance(context);
        cacheStore = SongCacheFactory.create(dbManager);
        loadLocalAudios();
    }

    /**
     * Get singleton object.
     *
     * @param context the application context.
     * @return singleton object.
     */
    public static LocalAudioRepository getInstance(Context context) {
        // Passes the application context to the constructor, so the long-lived instance never
        // keeps an Activity.
        if (instance == null) {
            synchronized (LocalAudioRepository.class) {
                if (instance == null) {
                    instance = new LocalAudioRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    static final Pair2 toIdPair(Integer flags, Pair itemPair) {
        // Pairs the network flags with the second element of the preference change event;
        // onNetworkChanged reads that element as a Boolean.
        return Pair2.create(flags, itemPair.second);
    }

    static final Boolean matchesEventKey(Pair event) {
        // Keeps only preference changes whose first element equals a fixed key.
        return StringDecoder.decode(new byte[]{}).equals(event.first);
    }

    // 列表没有变长时视为未变化
    static final Boolean sizeNotIncreased(List previous, List current) {
        // Used as a distinctUntilChanged comparator, where true means the same. Pending sizes 2
        // then 3 pass as a change, while 3 then 1 is dropped.
        return current.size() <= previous.size();
    }

    static final Boolean mapToTrue(List list) {
        return true;
    }

    /**
     * Runs the action at once unless the network is restricted, free stream is inactive and the
     * second preference is off. In that case a dialog is shown, and confirming turns the
     * preference on and runs the action.
     */
    private void runWithNetworkCheck(final Runnable runnable) {
        Activity curActivity = ActivityTracker.getInstance().getCurrentActivity().get();
        // 流量网络、且没有免流，也未允许使用流量时弹窗提示
        if (NetworkStatusMonitor.getInstance().isRestricted()
                && !FreeStreamHelper.isActive()
                && !PlaybackPreferences.getInstance().isSecondEnabled()) {
            // 显示弹窗提示
            // 用户确认后允许使用流量并继续
            if (curActivity != null && !curActivity.isFinishing()) {
                new AlertDialogBuilder(curActivity).setTitle(R.string.text_start_network_dialog_title)
                        .setMessage(R.string.text_dialog_error_msg).setPositiveButton(R.string.text_dialog_retry,
                        (dialog, which) -> onNetworkDialogConfirm(runnable, dialog, which))
                        .setNegativeButton(R.string.text_dialog_cancel, null).create()
                        .show();
            }
            // The action is dropped when the dialog is cancelled or when no live activity exists
            // to show it.
            return;
        }
        runnable.run();
    }

    static final void onNetworkDialogConfirm(Runnable runnable, DialogInterface dialog, int which) {
        PlaybackPreferences.getInstance().enableSecond();
        runnable.run();
    }

    /**
     * Handles failures of the initial load; loadedLatch is still released by loadAudios' finally
     * block.
     */
    static final void logError(Throwable th) {
        BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        ErrorReporter.report(th);
    }

    private void saveAudio(LocalAudio localAudio) {
        // Writes to the DAO only, without touching the map or the subjects.
        LocalAudioDao.getInstance().update(localAudio);
    }

    private LocalAudio insertAudio(LocalAudio localAudio, boolean notify) {
        // New records always start at state 100 with the current time. They enter the map only
        // when the insert returns a non-negative id.
        localAudio.setDownloadState(100);
        localAudio.setAddTimeMs(System.currentTimeMillis());
        long insert = LocalAudioDao.getInstance().insert(localAudio);
        if (insert >= 0) {
            audioMap.put(localAudio.getSid(), localAudio);
            // Batch callers pass false and notify once after the loop.
            if (notify) notifyListChanged();
            return localAudio;
        } else {
            BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + localAudio.getSid() + StringDecoder.decode(new byte[]{}));
        }
        return null;
    }

    /**
     * Load the downloaded songs information from local database.
     */
    private List<DLSong> readDlSongs() {
        // A query failure or a null result both count as no old records.
        try {
            List<DLSong> ret = dbManager.queryList(DLSong.class, StringDecoder.decode(new byte[]{}));
            if (ret != null) {
                return ret;
            }
        } catch (Exception e) { /* Do nothing. */ }

        return new ArrayList<>();
    }

    /**
     * Load local audios from local storage.
     */
    private void loadLocalAudios() {
        // onLoaded runs only when loadAudios succeeds; a failure is just logged.
        Completable.fromCallable(this::loadAudios)
                .subscribeOn(Schedulers2.background())
                .subscribe(this::onLoaded, LocalAudioRepository::logError);
    }

    /**
     * Notify all observers data set changed.
     */
    private void notifyListChanged() {
        // Waits for the load first, so the lists are never built from a half-filled map. Records
        // split by isDownloaded and are sorted with LocalAudio's own ordering.
        awaitLoaded();
        List<LocalAudio> downloaded = new ArrayList<>();
        List<LocalAudio> pendings = new ArrayList<>();
        for (long id : audioMap.keySet()) {
            LocalAudio audio = audioMap.get(id);
            if (audio.isDownloaded()) {
                downloaded.add(audio);
            } else {
                pendings.add(audio);
            }
        }
        Collections.sort(downloaded);
        Collections.sort(pendings);
        downloadedSubject.onNext(Collections.unmodifiableList(downloaded));
        pendingSubject.onNext(Collections.unmodifiableList(pendings));
    }

    // 暂停正在下载的任务
    private void pauseDownloads() {
        // Collects records in 100 or 200. Ones with no running task go straight to 1600 without
        // their own emission; ones with a task get 3200 and are emitted one by one.
        ArrayList<LocalAudio> actives = new ArrayList<>();
        for (long id : audioMap.keySet()) {
            LocalAudio localAudio = audioMap.get(id);
            int downloadState = localAudio.getDownloadState();
            if (downloadState == 100 ||
                    downloadState == 200) {
                actives.add(localAudio);
            }
        }

        if (actives.size() != 0) {
            for (LocalAudio audio : actives) {
                if (!downloadWorker.cancelTask(audio.getSid())) {
                    updateDownloadState(audio.getSid(), 1600, false);
                } else {
                    audio.setDownloadState(3200);
                    downloadStateSubject.onNext(Collections.singletonList(audio));
                }
            }
            // The batch emission follows the single ones, so observers also get the whole set that
            // was paused.
            downloadStateSubject.onNext(Collections.unmodifiableList(actives));
        }
        downloadWorker.clearCoverQueue();
        refreshSubject.onNext(null);
    }

    /**
     * Wait the load action complete.
     */
    private void awaitLoaded() {
        // On interrupt the error is reported and the method returns without waiting, so the caller
        // may see a map that is not fully loaded.
        try {
            loadedLatch.await();
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 从缓存中获取一个本地音频记录
     * @param audioId
     * @return
     */
    @Override
    public LocalAudio getAudio(long audioId) {
        // Returns null for an unknown id.
        awaitLoaded();
        return audioMap.get(audioId);
    }

    @Override
    public LocalAudio updateLyrics(String lyrics, long audioId) {
        awaitLoaded();
        LocalAudio audio = audioMap.get(audioId);
        if (audio == null) {
            BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + audioId + StringDecoder.decode(new byte[]{}) + lyrics);
            return null;
        } else {
            // Null and empty lyrics are both stored as an empty string; the record is persisted in
            // both cases.
            if (TextUtils.isEmpty(lyrics)) {
                audio.setLyrics("");
            } else {
                audio.setLyrics(lyrics);
            }
            LocalAudioDao.getInstance().update(audio);
        }
        return audio;
    }

    /**
     * The parameter is ignored; each refresh signal maps to the count of records in 100 or 200.
     * Records in 3200 are not counted.
     */
    final Integer countDownloadingAudios(Void unused) {
        int downloadCnt = 0;
        for (Long audioId : audioMap.keySet()) {
            LocalAudio audio = audioMap.get(audioId);
            if (audio != null && (audio.getDownloadState() == 200
                    || audio.getDownloadState() == 100)) {
                downloadCnt++;
            }
        }
        return downloadCnt;
    }

    @Override
    public Completable removeAudios(List<LocalAudio> localAudios) {
        // The wait happens on the calling thread; the removal itself runs on the background
        // scheduler only once the Completable is subscribed.
        awaitLoaded();
        return Completable.fromCallable(() -> removeAudiosBatch(localAudios))
                .subscribeOn(Schedulers2.background());
    }

    @Override
    public Observable<List<LocalAudio>> observeDownloaded() {
        // Replays the latest sorted list of downloaded records to each new subscriber.
        return downloadedSubject.asObservable();
    }

    /**
     * Fires on a switch to a metered network with the second preference off and no free stream.
     * Everything active is paused first, so once the dialog is confirmed resumePending finds
     * nothing in 100 or 200 and resumes the paused set.
     */
    void onNetworkChanged(Pair2 pair) {
        // 网络切换，当前为流量，且没有免流时暂停下载
        if (NetworkStatusMonitor.getInstance().isRestricted() && !(Boolean) pair.second
                && !FreeStreamHelper.isActive()) {
            pauseDownloads();
            runWithNetworkCheck(this::resumePending);
        }
    }

    // 立即重试下载
    void restartDownload(LocalAudio audio) {
        // Set to 100 before enqueueing, because fetchDownloadUrl drops records still marked 800 or
        // 1600.
        updateDownloadState(audio.getSid(), 100, true);
        downloadWorker.enqueue(audio);
        refreshSubject.onNext(null);
    }

    void publishFreeStreamState(Boolean state) {
        freeStreamSubject.onNext(state);
    }

    void resumeAudios(ArrayList<LocalAudio> audios) {
        // Sorted so songs are queued in LocalAudio's order. Each record is set to 100 before it is
        // enqueued, and a single batch emission follows the loop.
        Collections.sort(audios);
        for (LocalAudio audio : audios) {
            updateDownloadState(audio.getSid(), 100, false);
            downloadWorker.enqueue(audio);
        }
        downloadStateSubject.onNext(Collections.unmodifiableList(audios));
        refreshSubject.onNext(null);
    }

    public boolean resolveLocalSource(MediaSource mediaSource) {
        // Resolves only downloaded records. The cover URI is set whenever the cover file exists,
        // even if the media file is missing and false is returned.
        awaitLoaded();
        LocalAudio localAudio = audioMap.get(mediaSource.id);
        if (localAudio == null || !localAudio.isDownloaded()) {
            return false;
        }
        File cover = new File(localAudio.getCoverPath());
        if (cover.exists()) {
            mediaSource.localCoverUri = UriUtils.fromPath(cover.getAbsolutePath()).toString();
        }
        File media = new File(localAudio.getFilePath());
        if (!media.exists()) {
            return false;
        }
        mediaSource.setUrl(media.toURI().toString());
        return true;
    }

    @Override
    public Observable<List<LocalAudio>> observeUnfinished() {
        return pendingSubject.asObservable();
    }

    @Override
    public void addAudios(List<LocalAudio> localAudios) {
        // Null or empty lists are ignored; otherwise the inserts wait behind the metered-network
        // check.
        awaitLoaded();
        if (localAudios == null || localAudios.size() == 0) {
            return;
        }
        runWithNetworkCheck(() -> addDownloads(localAudios));
    }

    @Override
    public boolean hasAudio(long audioId) {
        // True for any known id, whatever its download state.
        awaitLoaded();
        if (audioMap.get(audioId) != null) {
            return true;
        }
        return false;
    }

    @Override
    public Observable<List<LocalAudio>> observeDownloadState() {
        return downloadStateSubject.asObservable();
    }

    @Override
    public void startDownload(long sid) {
        // Acts as a toggle. State 3200 is ignored while a cancel is pending, 1600 and 800 restart
        // after the network check, 100 and 200 pause, and any other state, such as 400, does
        // nothing.
        awaitLoaded();
        LocalAudio localAudio = getAudio(sid);
        if (localAudio == null) {
            return;
        }
        int downloadState = localAudio.getDownloadState();
        if (downloadState == 3200) {
            return;
        } else if (downloadState == 1600
                || downloadState == 800) {
           runWithNetworkCheck(() -> restartDownload(localAudio));
        } else if (downloadState == 200
                || downloadState == 100) {
            // Same rule as pauseDownloads: no running task means 1600 at once, a running task
            // means 3200 until its listener reports back.
            if (!downloadWorker.cancelTask(sid)) {
                updateDownloadState(localAudio.getSid(), 1600, true);
            } else {
                localAudio.setDownloadState(3200);
                downloadStateSubject.onNext(Collections.singletonList(localAudio));
            }
            refreshSubject.onNext(null);
        }
    }

    /**
     * Skips ids already in the map. A single song shows the toast when inserted, and a batch shows
     * it once if any song was inserted. The lists are rebuilt again at the end even if nothing was
     * added.
     */
    void addDownloads(List list) {
        if (list.size() == 1) {
            LocalAudio audio = (LocalAudio) list.get(0);
            if (audioMap.containsKey(audio.getSid())) {
                BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + audio.getSid() + StringDecoder.decode(new byte[]{}));
            } else if (insertAudio(audio, true) != null) {
                downloadWorker.enqueue(audio);
                ToastUtils2.show(context, R.string.text_download_push_background);
            }
        } else {
            boolean downloadAll = false;
            for (LocalAudio audio : (List<LocalAudio>) list) {
                if (audioMap.containsKey(audio.getSid())) {
                    BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + audio.getSid() + StringDecoder.decode(new byte[]{}));
                } else if (insertAudio(audio, false) != null) {
                    downloadWorker.enqueue(audio);
                    downloadAll = true;
                }
            }
            if (downloadAll) {
                ToastUtils2.show(context, R.string.text_download_push_background);
            }
        }
        notifyListChanged();
        refreshSubject.onNext(null);
    }

    /**
     * Each removed record is emitted with state -1. The result is the removed list, or null when
     * none of the ids were known, and the lists are rebuilt only when something was removed.
     */
    final Object removeAudiosBatch(List list) throws Exception {
        List<LocalAudio> removed = null;
        for (LocalAudio item : (List<LocalAudio>) list) {
            LocalAudio audio = removeAudio(item.getSid());
            List<LocalAudio> result;
            if (audio != null) {
                audio.setDownloadState(-1);
                downloadStateSubject.onNext(Collections.singletonList(audio));
                List<LocalAudio> temp = removed;
                if (removed == null) {
                    temp = new ArrayList<>();
                }
                temp.add(audio);
                result = temp;
            } else {
                result = removed;
            }
            removed = result;
        }
        if (removed != null) {
            notifyListChanged();
            refreshSubject.onNext(null);
        }
        return removed;
    }

    @Override
    public Observable<Integer> observeRefreshCount() {
        // onBackpressureLatest keeps only the newest signal for slow subscribers, and the
        // BehaviorSubject gives a new subscriber the current count at once.
        return refreshSubject.onBackpressureLatest().map(this::countDownloadingAudios).asObservable();
    }

    public boolean isDownloaded(long audioId) {
        awaitLoaded();
        LocalAudio curAudio = audioMap.get(audioId);
        if (curAudio != null && curAudio.isDownloaded()) {
            return true;
        }
        return false;
    }

    // 删除音频
    private LocalAudio removeAudio(long sid) {
        // Removes the cached Song entry, the database row and the map entry, then the cover, the
        // media file and the temp file for partial downloads. The temp file is deleted only when
        // filePath is set.
        if (audioMap.get(sid) != null) {
            // 删除旧数据中该音频记录
            SongCache oldCacheStore = SongCacheFactory.create(dbManager);
            oldCacheStore.remove(oldCacheStore.find(Song.class, sid + ""));
            // 删除数据库音频记录
            LocalAudioDao.getInstance().deleteByKey(sid);
            // 删除内存中音频记录
            LocalAudio curAudio = audioMap.remove(sid);
            if (!TextUtils.isEmpty(curAudio.getCoverPath())) {
                FileUtils2.deleteQuietly(new File(curAudio.getCoverPath()));
                FileUtils2.deleteQuietly(new File(curAudio.getCoverPath()));
            }
            if (!TextUtils.isEmpty(curAudio.getFilePath())) {
                FileUtils2.deleteQuietly(new File(curAudio.getFilePath()));
                // 删除下载中的临时文件
                FileUtils2.deleteQuietly(new File(DownloadPaths.tempFilePath(context, curAudio.getSid())));
            }
            return curAudio;
        }
        return null;
    }

    @Override
    public Observable<LocalAudio> observeProgress() {
        return progressSubject.asObservable();
    }

    // 更新下载状态
    private LocalAudio updateDownloadState(long id, int state, boolean updateList) {
        // Unknown ids return null. An unchanged state returns the record with no DAO write and no
        // emission. 400 re-splits the lists and refreshes; 800 only refreshes.
        LocalAudio localAudio = audioMap.get(id);
        if (localAudio == null) {
            BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + id + StringDecoder.decode(new byte[]{}) + state);
            return null;
        }
        if (localAudio.getDownloadState() != state) { // 状态不一致
            localAudio.setDownloadState(state);
            LocalAudioDao.getInstance().update(localAudio);
            if (state == 400) {
                notifyListChanged();
                refreshSubject.onNext(null);
            }
            if (state == 800) {
                refreshSubject.onNext(null);
            }
            // 是否需要更新UI数据
            if (updateList) {
                downloadStateSubject.onNext(Collections.singletonList(localAudio));
            }
        }
        return localAudio;
    }

    // 更新下载进度
    private LocalAudio updateProgress(long sid, long total, long progress) {
        // totalSize and progress reach the database only through the write in updateDownloadState,
        // which happens only when the state actually changes to 200.
        LocalAudio audio = audioMap.get(sid);
        if (audio == null) {
            BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + sid + StringDecoder.decode(new byte[]{}) + total);
            return null;
        }
        audio.setTotalSize(total);
        audio.setProgress(progress);
        updateDownloadState(audio.getSid(), 200, true);
        return audio;
    }

    // 标记下载暂停状态
    private LocalAudio markPaused(long id) {
        // Unknown ids are logged and return null without any state change.
        LocalAudio localAudio = audioMap.get(id);
        if (localAudio == null) {
            BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + id);
            return null;
        }
        updateDownloadState(localAudio.getSid(), 1600, true);
        return localAudio;
    }

    @Override
    public void resumePending() {
        // Works as a toggle. If any record is in 100 or 200, those are paused; only when none is
        // active are records in 800, 1600 or 3200 resumed, after the network check. Records in 400
        // are never touched.
        awaitLoaded();

        ArrayList<LocalAudio> actives = new ArrayList<>();
        ArrayList<LocalAudio> pendings = new ArrayList<>();
        for (long id : audioMap.keySet()) {
            LocalAudio localAudio = audioMap.get(id);
            int downloadState = localAudio.getDownloadState();
            if (downloadState == 100 ||
                    downloadState == 200) {
                actives.add(localAudio);
            } else if (downloadState == 800 ||
                    downloadState == 1600 ||
                    downloadState == 3200) {
                pendings.add(localAudio);
            }
        }

        // 没有正在下载的任务时恢复其余任务，否则暂停正在下载的任务
        if (actives.size() == 0) {
            runWithNetworkCheck(() -> resumeAudios(pendings));
            return;
        }

        for (LocalAudio audio : actives) {
            if (!downloadWorker.cancelTask(audio.getSid())) {
                updateDownloadState(audio.getSid(), 1600, false);
            } else {
                audio.setDownloadState(3200);
                downloadStateSubject.onNext(Collections.singletonList(audio));
            }
        }

        downloadWorker.clearCoverQueue();
        downloadStateSubject.onNext(Collections.unmodifiableList(actives));
        refreshSubject.onNext(null);
    }

    public void clearFreeStreamState() {
        // Together with distinctUntilChanged below, repeated false values reach observers only
        // once.
        freeStreamSubject.onNext(false);
    }

    public Observable<Boolean> observeFreeStreamState() {
        // Equal values in a row are dropped, so observers see only changes of the free-stream
        // flag.
        return freeStreamSubject.asObservable().distinctUntilChanged();
    }

    final void onLoaded() {
        // Runs after loadedLatch is released, so the lists and the refresh count are published
        // from the full map.
        notifyListChanged();
        refreshSubject.onNext(null);
        songUrlService = new SongUrlService(cacheStore, new LocalLyricSource(getInstance(context)));
        // skip(1) drops the list the BehaviorSubject replays at once. After that, true is
        // published only when the pending list grows.
        observeUnfinished().distinctUntilChanged(LocalAudioRepository::sizeNotIncreased).skip(1)
                .map(LocalAudioRepository::mapToTrue)
                .subscribe(this::publishFreeStreamState, ErrorAction.create());
        // skip(1) drops the first value of each source. Since combineLatest waits for both,
        // onNetworkChanged fires only after both have changed at least once.
        Observable.combineLatest(NetworkStatusMonitor.getInstance().flagsObservable().skip(1),
                PlaybackPreferences.getInstance().changes().filter(LocalAudioRepository::matchesEventKey).skip(1),
                LocalAudioRepository::toIdPair)
                .subscribe(this::onNetworkChanged, ErrorAction.create());
    }

    /**
     * Runs on the background thread. The first run migrates older download records into the DAO
     * and deletes files no record points to; later runs reload the DAO rows and drop finished
     * records whose file is gone.
     */
    final Object loadAudios() throws Exception {
        try {
            // made before the load counts as done: a song added at once goes to it
            downloadWorker = new DownloadWorker();
            // The migration is marked done only at its end, so an exception before that makes the
            // next launch run it again.
            if (!MigrationPrefs.getInstance(context).isDone(StringDecoder.decode(new byte[]{}))) {
                // 把旧的下载记录迁移到数据库，并清理没有记录的文件
                DownloadPaths.ensureDirs(context);
                List<DLSong> songs = readDlSongs();
                File musicDir = DownloadPaths.musicDir(context);
                ArrayList<File> musicFiles = new ArrayList<>();
                if (musicDir != null) {
                    File[] files = musicDir.listFiles();
                    if (files != null && files.length > 0) {
                        musicFiles.addAll(Arrays.asList(files));
                    }
                }
                File coverDir = DownloadPaths.coverDir(context);
                ArrayList<File> coverFiles = new ArrayList<>();
                if (coverDir != null) {
                    File[] files = coverDir.listFiles();
                    if (files != null && files.length > 0) {
                        coverFiles.addAll(Arrays.asList(files));
                    }
                }
                // Only finished old songs are migrated, and only when the file is in the music
                // folder listing, has no temp suffix and is not empty. Matched music and cover
                // files leave their lists, so the files still listed are deleted below.
                for (DLSong song : songs) {
                    if (song.isDownloaded()) {
                        song.coverPath = DownloadPaths.coverPath(context, song.cover);
                        song.filePath = DownloadPaths.filePath(context, song.sid);
                        File media = new File(song.filePath);
                        if (media.exists() && musicFiles.contains(media) && !media.getName().endsWith("temp")
                                && media.length() > 0L) {
                            LocalAudioDao.getInstance().insertOrReplace(new LocalAudio(song.sid, song.mid, song.name,
                                    song.upper, song.url, song.cover, song.author, song.lyrics, song.addTimeMs,
                                    song.filePath, song.coverPath, song.getDownloadState(), song.totalSize));
                            musicFiles.remove(media);
                        }
                        File cover = new File(song.coverPath);
                        if (cover.exists() && coverFiles.contains(cover) && !cover.getName().endsWith("temp")
                                && cover.length() > 0L) {
                            coverFiles.remove(cover);
                        }
                    }
                }
                for (File file : musicFiles) {
                    if (file.exists()) {
                        FileUtils2.deleteQuietly(file);
                    }
                }
                for (File file : coverFiles) {
                    if (file.exists()) {
                        FileUtils2.deleteQuietly(file);
                    }
                }
                // The old CacheBean and DLSong records are deleted through dbManager only after
                // every kept song is copied into the DAO.
                dbManager.delete(CacheBean.class, "");
                dbManager.delete(DLSong.class, "");
                // The map is filled from the DAO query rather than the loop above, so it also
                // holds rows that were already in the table.
                List<LocalAudio> migrated = LocalAudioDao.getInstance().queryBuilder().build().list();
                for (LocalAudio audio : migrated) {
                    audioMap.put(audio.getSid(), audio);
                }
                MigrationPrefs.getInstance(context).markDone(StringDecoder.decode(new byte[]{}));
            } else {
                List<LocalAudio> audios = LocalAudioDao.getInstance().queryBuilder().build().list();
                ArrayList<LocalAudio> loaded = new ArrayList<>();
                for (LocalAudio audio : audios) {
                    // A finished record whose media file is missing is deleted from the DAO along
                    // with its cover and is not loaded.
                    if (audio.isDownloaded()) {
                        if (new File(audio.getFilePath()).exists()) {
                            loaded.add(audio);
                            continue;
                        }
                        // 文件已不存在，删除记录和封面
                        LocalAudioDao.getInstance().delete(audio);
                        File cover = new File(audio.getCoverPath());
                        if (cover.exists()) {
                            FileUtils2.deleteQuietly(cover);
                        }
                        continue;
                    }
                    // No download survives a restart, so 100 and 200 become 1600 in memory; the
                    // change is not written back here.
                    if (audio.getDownloadState() == 100 || audio.getDownloadState() == 200) {
                        audio.setDownloadState(1600);
                    }
                    // Progress comes from the partial temp file; File.length gives 0 when that
                    // file does not exist.
                    audio.setProgress(new File(DownloadPaths.tempFilePath(context, audio.getSid())).length());
                    loaded.add(audio);
                }
                for (LocalAudio audio : loaded) {
                    audioMap.put(audio.getSid(), audio);
                }
            }
        } finally {
            // Released in finally, so awaitLoaded never blocks forever after a failed load.
            loadedLatch.countDown();
        }
        return null;
    }
}
