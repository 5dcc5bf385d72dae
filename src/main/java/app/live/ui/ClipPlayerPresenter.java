/*
 * Drives a clip player screen. The launching Intent picks a page loader, and that loader fills the
 * ClipVideoAdapter. The presenter tracks the current item and moves a player fragment holder
 * through attach, pause, resume and release. At startup, loadCurrentPair runs on an IO thread, and
 * onPairLoaded then replaces the list, selects the start item and posts further UI work. Page
 * changes go through setPage, which binds the new item, binds or releases the player, and may
 * fetch more pages. Dialogs opened here pause playback with a PlaybackGuard and resume it from
 * their dismiss listeners.
 */
package app.live.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bilibili.bilibililive.api.exceptions.LiveBiliApiException;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.bililive.videoclipplayer.ui.tags.ClipVideoTagActivity;
import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector;
import com.bilibili.lib.sharewrapper.selector.SharePlatform;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class ClipPlayerPresenter
        implements
        ClipVideoAdapter.OnDeleteListener,
        ClipDetailContract.Presenter,
        ClipMoreDialog.Listener,
        ShareManager.ShareListener,
        PlayerEventListener2 {

    public static final String KEY_SOURCE                  = StringDecoder.decode(new byte[]{});
    public static final String KEY_TYPE                    = StringDecoder.decode(new byte[]{});
    public static final String KEY_ID                      = StringDecoder.decode(new byte[]{});

    private BaseActivity2 activity;
    private ClipVideoAdapter playerList;
    private ClipDetailContract.ClipDetailView view;
    private AbstractPageLoader dataSource;
    private ShareManager shareHelper;
    /**
     * Holder currently hosting the player, taken from the view in bindPlayer; it can be null, so
     * every use checks it first.
     */
    private ClipVideoAdapter.ClipVideoHolder playerHolder;
    /**
     * Assigned only in bindItem; read by the share, follow, options, delete and tracking code.
     */
    private ClipVideoItem currentItem;
    private PlayerFragmentHolder controller;

    /**
     * Fixed in the constructor. It decides whether setPage binds the player or releases it, and it
     * selects player mode 1 or 2 in bindPlayer.
     */
    private boolean autoPlay;
    private boolean allowAutoPlayNext;
    /**
     * Updated by event 1028; while true, event 14 shows the duration instead of advancing the
     * page.
     */
    private boolean isLandscape;
    private boolean isFullScreen;
    /**
     * Set by markRefreshIfCurrent after a successful delete and written into the result extras.
     */
    private boolean shouldRefresh;

    /**
     * Read from the Intent. The value 6 makes attachActivity set a result, and the value is also
     * mapped to a tracking category.
     */
    private int fromType;
    /**
     * Sent with follow and unfollow requests; 37 by default, or 51 when high quality isn't
     * supported.
     */
    private int qualityLevel;

    public ClipPlayerPresenter(BaseActivity2 act, PlayerFragmentHolder ctrl, ClipDetailContract.ClipDetailView view, Intent argument) {
        qualityLevel = 37;
        isLandscape = false;
        isFullScreen = true;
        shouldRefresh = false;
        this.activity = act;
        this.view = view;
        this.controller = ctrl;
        // The loader must exist before the adapter, since hasNextPage seeds the adapter's
        // load-more state.
        dataSource = ClipLoaderFactory.createFromIntent(argument);
        fromType = argument.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
        playerList = new ClipVideoAdapter(activity, dataSource.hasNextPage());
        playerList.setListener(this);
        shareHelper = new ShareManager(activity, this);

        // On Wi-Fi autoplay is always on; otherwise it is on only when mobile data isn't limited.
        // For example, not on Wi-Fi with limited data gives false.
        autoPlay = !ClipConfig.getInstance().isWifi()
                ? (!ClipConfig.getInstance().isMobileDataLimited())
                : true;

        allowAutoPlayNext = ClipConfig.getInstance().isAutoPlayNextEnabled();

        if (!AppContext.supportsHighQuality()) {
            qualityLevel = 51;
        }

        // The value kept for attachWindow comes from whether the factory supports list loading for
        // this Intent.
        isFullScreen = ClipLoaderFactory.supportsListLoading(argument);
    }

    @Override
    public void attachWindow(Window window) {
        ClipWindowHelper.applyFullScreen(window.getDecorView(), isFullScreen);
    }

    @Override
    public void attachActivity(Activity act) {
        // The result Intent is built once, here, so it holds shouldRefresh and the loader count as
        // they are at attach time.
        if (fromType == 6) {
            act.setResult(Activity.RESULT_OK, buildResultIntent());
        }
    }

    @Override
    public void start() {
        // The async pair load is started first. Item 0 is bound at once, and onPairLoaded rebinds
        // when the pair arrives.
        loadCurrentPair();
        bindItem(playerList.getItem(0));
    }

    @Override
    public void onDelete(int index) {
        // The reload is deferred to the decor view's queue instead of running inside the adapter
        // callback.
        postToUi(new ReloadTaskRunnable(this));
    }

    /**
     * Dispatches player events by numeric type. Types 18, 20, 21 and any unlisted type do nothing.
     */
    @Override
    public void onEvent(int type, Object... args) {
        if (type == 13) {
            // args[0] must be an Integer here, or the cast throws.
            view.setCurrentPage(((Integer) args[0]).intValue());
            view.setVideoIdValue(0L);
        } else if (type == 14) {
            // Advances only when auto-next is enabled and the screen is not landscape. Otherwise
            // it shows the full duration: mVideoTime is multiplied by 1000 before formatting, so
            // 15 becomes 15000.
            if (allowAutoPlayNext && !isLandscape) {
                view.showPageState(view.getPageIndex() + 1, true);
            } else {
                int time = currentItem.mClipVideo.mVideoTime * 1000;
                String timeStr = TimeFormatter2.formatMillis(time);
                view.setCurrentPage(time);
                view.showToast(timeStr, timeStr);
            }
        } else if (type == 15) {
            view.showVideoId(0L);
        } else if (type == 16) {
            view.setVideoIdValue(500L);
        } else if (type == 17) {
            view.setVideoIdValue(500L);

            if (view.isFullscreen()) {
                controller.pausePlayback();
            }

            if (playerHolder != null) {
                playerHolder.setRemoveVisible(false);
            }
        } else if (type != 21) {
            if (type != 23) {
                if (type != 18) {
                    if (type == 19) {
                        view.setCurrentPage(0);
                    } else if (type != 20) {
                        if (type == 1028) {
                            // args[0] is compared by identity with LANDSCAPE, so any other value,
                            // including null, takes the leaving-landscape branch.
                            if (args[0] == PlayerScreenMode.LANDSCAPE) {
                                view.showControls();
                                view.pausePlayback();
                                view.reload();
                                isLandscape = true;
                            } else {
                                view.hideControls();
                                view.resumePlayback();
                                view.reload();
                                isLandscape = false;
                            }
                        }
                    }
                }
            } else {
                if (playerHolder != null) {
                    playerHolder.setRemoveVisible(false);
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Requires login. Without it, the login screen starts with request code 103 and nothing
        // else happens.
        if (!LoginNavigator.isLoggedIn(activity)) {
            LoginNavigator.loginForResult(activity, 103);
            return;
        }

        PlaybackGuard guard = new PlaybackGuard();
        guard.pauseIfNeeded();
        // The options dialog gets the current clip id, uploader id and favorite flag, and
        // ReleaseDismissListener resumes playback when it closes.
        ClipMoreDialog dialog = new ClipMoreDialog(activity, currentItem.mClipVideo.mId, currentItem.mClipUser.mUid, currentItem.mClipVideo.isFav);
        dialog.setListener(this);

        dialog.setOnDismissListener(new ReleaseDismissListener(guard));

        dialog.show();
    }

    @Override
    public void showToast(int id) {
        // Copies the id as decimal text to the clipboard, then shows a fixed confirmation.
        ClipboardUtils.copy(activity, String.valueOf(id));

        ToastUtils2.showToast(activity, R.string.live_clip_ui_text0178);
    }

    @Override
    public Bundle getShareData(String share) {

        // Without a current item, no share data is produced.
        if (currentItem == null) return null;

        String domain = formatDescription(currentItem.mClipVideo.mDesc);
        String link = buildPlayUrl(currentItem.mClipVideo.mId);
        String title = formatName(currentItem.mClipUser.mName);

        // System share targets get a structured parameter bundle. All other targets get a text
        // bundle with an image.
        if (ShareUtils.isSystemId(share)) {
            String imageCard = currentItem.mClipVideo.mCover != null ? currentItem.mClipVideo.mCover.mDefault : null;
            String info = currentItem.mClipVideo.mDesc;
            long owner = currentItem.mClipUser.mUid;
            String name = currentItem.mClipUser.mName;

            return new ParamsBuilder()
                    .putString3(imageCard)
                    .putLong2(owner)
                    .putString6(name)
                    .putString(info)
                    .putLong(currentItem.mClipVideo.mId)
                    .putInt(1)
                    .getBundle();
        } else {
            String img;

            // The cover image is preferred. The uploader's head image is used when the cover is
            // absent or its URL is empty.
            if (currentItem.mClipVideo.mCover != null && !TextUtils.isEmpty(currentItem.mClipVideo.mCover.mDefault))
                img = currentItem.mClipVideo.mCover.mDefault;
            else
                img = currentItem.mClipUser.mHeadUrl;

            File imgCache;
            // Any failure in the cache lookup is swallowed. A local path is passed on only when
            // the cached file exists.
            try {
                imgCache = ImageLoader2.getInstance().getCachedFile(img);
            } catch (Exception e) {
                imgCache = null;
            }

            // The title depends on the platform id: the first id gets the formatted description
            // alone, the second gets description, comma and link, COPY gets the link alone, and
            // any other id keeps the formatted uploader name.
            if (TextUtils.equals(share, "SINA")) {
                title = domain;
            } else if (TextUtils.equals(share, StringDecoder.decode(new byte[]{}))) {
                title = domain + ", " + link;
            } else if (TextUtils.equals(share, "COPY")) {
                title = link;
            }

            return new TextShareBuilder()
                    .putString(domain)
                    .putString2(title)
                    .putString3(link)
                    .putString4(img)
                    .putString5(imgCache == null || !imgCache.exists() ? null : imgCache.getAbsolutePath())
                    .putString6(StringDecoder.decode(new byte[]{}))
                    .getBundle();
        }
    }

    @Override
    public void onShareSucceeded(String share, ShareData data) {
        String success = data.bundle.getString(StringDecoder.decode(new byte[]{}));

        // Shows the message from the result bundle, or a default string when that message is
        // missing or empty.
        view.showMessage(TextUtils.isEmpty(success)
                ? activity.getString(R.string.live_clip_ui_text0166)
                : success);
    }

    @Override
    public void onShareStarted(String share, ShareData data) {

        // For this one platform, the action type and timestamp from the bundle build an action
        // view. Every other platform shows a fixed message.
        if (TextUtils.equals(share, StringDecoder.decode(new byte[]{}))) {
            Bundle bundle = data.bundle;

            if (bundle != null) {
                int actionType = bundle.getInt(StringDecoder.decode(new byte[]{}));

                bundle.getInt(StringDecoder.decode(new byte[]{}));

                int resultCode = actionType;
                long timestamp = bundle.getLong(StringDecoder.decode(new byte[]{}));

                addActionView(resultCode, timestamp);
            }
        } else {
            view.showMessageResId(R.string.live_clip_ui_text0181);
        }


        // Runs in every case, after either branch.
        BackgroundTask.submit(new ItemsCallable(this));
    }

    @Override
    public void onShareFailed(String share, ShareData data) {
    }

    @Override
    public ClipVideoAdapter getAdapter() {
        return playerList;
    }

    @Override
    public void setPage(int index) {
        // Items are compared by reference, so selecting the page already bound does nothing.
        ClipVideoItem next = playerList.getItem(index);

        if (currentItem != next) {

            // With autoplay off, the previous holder shows its remove control before the current
            // item changes.
            if (!autoPlay && playerHolder != null) {
                playerHolder.setRemoveVisible(true);
            }

            bindItem(next);

            // With autoplay off, the player is released and not rebound, so the new page starts
            // without playback.
            if (autoPlay) {
                bindPlayer();
            } else {
                controller.release();
            }

            loadMoreIfNeeded();
        }
    }

    @Override
    public ClipVideoItem getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setCurrentIndex(int index) {
        // Forwards the index as a command to the player fragment; getController's cast fails if
        // the fragment is some other type.
        getController().dispatchCommand(index);
    }

    @Override
    public void loadMore() {
        // Same login gate as refresh, using request code 103.
        if (!LoginNavigator.isLoggedIn(activity)) {
            LoginNavigator.loginForResult(activity, 103);
            return;
        }

        // An uploader already followed gets a confirmation dialog while playback is paused.
        // Otherwise the follow request is sent directly.
        if (currentItem.mClipUser.isFollowed) {
            PlaybackGuard guard = new PlaybackGuard();
            guard.pauseIfNeeded();
            new AlertDialogBuilder(activity)
                    .setTitle(R.string.live_clip_ui_text0142)
                    .setOnDismissListener(new DialogDismissListener(guard))
                    .setNegativeButton(R.string.live_clip_ui_text0141, DefaultDialogClickListener.INSTANCE)
                    .setPositiveButton(R.string.live_clip_ui_text0061, new DialogClickDelegate(this))
                    .create()
                    .show();
        } else {
            followUser((int) currentItem.mClipUser.mUid);
        }
    }

    @Override
    public void showReportDialog(int id) {
        PlaybackGuard guard = new PlaybackGuard();

        // The pause is posted, so it runs on the UI queue after this method has shown the dialog.
        postToUi(GuardStarter.create(guard));

        ClipReportDialog dialog = new ClipReportDialog();

        dialog.setCallback(new ClipReportDialog.Callback() {

            @Override
            public void onClosed(boolean success) {
                guard.resumeIfNeeded();
            }

            @Override
            public void onReport(String reason, long clipId) {
                // The report result only produces a message. Closing the dialog resumes playback
                // through the guard, whether or not a report was sent.
                ClipApiClient.getInstance().report(id, reason, clipId, new LiveApiCallback<String>() {
                    @Override
                    public void onDataLoaded(@Nullable String data) {
                        view.showMessageResId(R.string.bili_live_feedback_success);
                    }

                    @Override
                    public void onError(Throwable error) {
                        view.showMessageResId(R.string.bili_live_feedback_failed);
                    }
                });
            }
        });

        dialog.show(activity.getSupportFragmentManager(), StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onFavoriteClick() {
        CommentRouter.openUserSpace(activity, currentItem.mClipUser.mUid, currentItem.mClipUser.mName);
    }

    @Override
    public void favoriteClip(int id, String favType) {
        ClipApiClient.getInstance().favorite(id, favType, new ApiCallback<Void>() {
            @Override
            public boolean isValid() {
                return activity == null
                        ? true
                        : view.isPlaying();
            }

            @Override
            public void onSuccess(Void json) {
                // Only the exact string "add" marks the clip as a favorite; any other value counts
                // as removal.
                boolean isAdd = favType.equals("add");

                view.showMessageResId(isAdd
                        ? R.string.live_clip_ui_text0145
                        : R.string.live_clip_ui_text0161);

                // The item is looked up by id, so its flag is updated even after the user has
                // paged away. A missing item is skipped.
                ClipVideoItem item = playerList.findItemById(id);

                if (item != null) {
                    item.mClipVideo.isFav = isAdd;
                }
            }

            @Override
            public void onError(Throwable error) {
                view.showMessageResId(R.string.live_clip_ui_text0224);
            }
        });
    }

    @Override
    public void confirmDelete(final int videoId) {

        PlaybackGuard guard = new PlaybackGuard();

        // As in showReportDialog, the pause is queued. The dismiss listener resumes playback, and
        // the positive button carries the video id.
        postToUi(GuardRunner.create(guard));

        new AlertDialogBuilder(activity)
                .setTitle(R.string.live_clip_ui_text0014)
                .setOnDismissListener(new ClearDismissListener(guard))
                .setNegativeButton(R.string.live_clip_ui_text0141, StaticDialogClickListener.INSTANCE)
                .setPositiveButton(R.string.live_clip_ui_text0013, new IndexedDialogClickListener(this, videoId))
                .create()
                .show();
    }

    @Override
    public void onShareClick() {
        // Needs at least one tag, since get(0) throws on an empty list. The tag is wrapped in '#'
        // characters, and the result returns with request code 102.
        Intent tagIntent = ClipVideoTagActivity.createIntent(activity, "#" + currentItem.mClipVideo.mTagLists.get(0) + "#", "13");

        activity.startActivityForResult(tagIntent, 102);

    }

    @Override
    public void onBackPressed() {
        // Nothing happens without an item or when the clip is marked as nonexistent. Otherwise
        // playback pauses and the share selector opens with a delegate that holds the guard.
        if (currentItem == null || currentItem.mClipVideo.isUnExist) return;

        PlaybackGuard guard = new PlaybackGuard();

        guard.pauseIfNeeded();

        if (currentItem == null) {
            view.showMessageResId(R.string.live_clip_ui_text0063);
            return;
        }

        shareHelper.showSelector(activity.getString(R.string.live_clip_ui_text0168), ISharePlatformSelector.Style.BOTTOM_V2, SharePlatform.getPlatforms(), new DialogDismissDelegate(guard));
    }

    private ClipPlayerFragment getController() {
        return (ClipPlayerFragment) controller.getFragment();
    }

    /**
     * Becomes the current item even when the clip is missing, in which case the view shows a
     * placeholder.
     */
    private void bindItem(ClipVideoItem item) {
        currentItem = item;

        view.showClip(item.mClipVideo.isUnExist ? playerList.createPlaceholder() : item);
        // containsItem drives three choices: the loading flag, pause versus resume, and whether
        // tracking runs.
        view.setLoading(!playerList.containsItem(item));

        if (playerList.containsItem(item)) {
            view.pausePlayback();
         } else {
            view.resumePlayback();
        }

        if (!playerList.containsItem(currentItem)) {
            long uid = currentItem.mClipUser.mUid;

            // Requires a non-empty tag list. With uid 7, clip id 42 and tag cat, params is
            // {7;42;cat}.
            String tag = currentItem.mClipVideo.mTagLists.get(0);

            String params = "{" + uid + ";" + item.mClipVideo.mId + ";" + tag + "}";


            ClipTracker.track(StringDecoder.decode(new byte[]{}), ClipKeys.getCategoryCode(fromType), params);
        }
    }

    private void addActionView(final int action, final long timestamp) {

        ClipActionView action_view = new ClipActionView(activity);

        // Creates an action view sized 80 whose clicks carry the action type and timestamp.
        action_view.setSize(activity, 80);
        action_view.setOnClickListener(new ViewClickListener(this, action, timestamp));
    }

    private void bindPlayer() {

        playerHolder = view.getVideoAdapter();

        // Stops when no holder is available, or when containsItem is true for the current item.
        if (playerHolder == null || playerList.containsItem(currentItem)) return;

        ClipVideoItem item = currentItem;
        View card = playerHolder.getContentContainer();

        ViewGroup.LayoutParams params = card.getLayoutParams();

        // Scales the container height to the clip's aspect ratio at the card's width. For example,
        // width 1080 with a 720x1280 clip gives 1080/720*1280 = 1920. A clip width of 0 yields
        // infinity, which the int cast turns into Integer.MAX_VALUE.
        params.height = (int) (card.getWidth() * 1.0F / item.mClipVideo.mWidth * item.mClipVideo.mHeight);

        playerHolder.getContentContainer().setLayoutParams(params);
        playerHolder.updateConnectionState(currentItem.mClipVideo);
        view.showToast(TimeFormatter2.formatMillis(0L), TimeFormatter2.formatMillis(1000 * item.mClipVideo.mVideoTime));
        view.showVideoId(0L);

        // The clip counts as landscape only when it is strictly wider than tall; a square clip
        // counts as portrait.
        boolean isLandscapeMode = item.mClipVideo.mWidth > item.mClipVideo.mHeight;

        ClipLayoutHelper.prepare(activity);

        // Auto-next is requested only when enabled and the current item is not the last one in the
        // adapter.
        PlayerParams playerParams = ClipParamsFactory.createParamsWithList(item.mClipVideo.mId, null, item.mClipVideo.mFirstPicUrl, item.mClipVideo.mVideoPlayurl, item.mClipVideo.mBackUpVideoPlayUrl, autoPlay ? 1 : 2, 110, allowAutoPlayNext && !playerList.isLastItem(currentItem));

        // The holder must be attached to the container before showFragment hands it the params and
        // fullscreen layer.
        controller.attach(playerHolder.getContentContainer(), activity.getSupportFragmentManager());
        controller.showFragment(playerParams, new FullscreenLayer(activity, isLandscapeMode), this);

        playerHolder.setRemoveVisible(false);
    }

    private void loadMoreIfNeeded() {

        // The two checks below are independent, so one pass can request both the first page and
        // the next page.
        int pageIndex = view.getPageIndex();

        // The first page is fetched only at page index 0 or below, once the loader is finished and
        // neither an item load nor a pair load is running.
        if (!dataSource.isItemsLoading() && dataSource.isFinished() && pageIndex < 1 && !dataSource.isPairLoading()) {
            loadFirstPage();
        }

        // Prefetches when fewer than 5 items remain past the index. For example, index 16 with 20
        // items gives 21 > 20, so a load starts. If nothing more can be loaded, the adapter is
        // marked as finished.
        if (!dataSource.isListLoading() && dataSource.canLoadMore() && pageIndex + 5 > playerList.getItemCount() && !dataSource.isPairLoading()) {
            loadNextPage();
        } else if (!dataSource.canLoadMore()) {
            playerList.markNoMore();
        }
    }

    private void loadCurrentPair() {
        // Loads the initial list and start index off the main thread. Results are delivered on the
        // main thread to onPairLoaded, and errors go to ThrowableHandler.
        Observable.fromCallable(new PairLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PairConsumer(this), new ThrowableHandler(this));
    }

    private void loadFirstPage() {
        // Same IO-then-main-thread scheme as the pair load, with its own callable and handlers.
        Observable.fromCallable(new ListCallable(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListConsumer(this), new ThrowableConsumer(this));
    }

    private void loadNextPage() {
        Observable.fromCallable(new PlaylistCallable(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageListConsumer(this), new ErrorConsumer(this));
    }

    // Pauses playback while a dialog is shown and resumes it afterwards if it was playing.
    class PlaybackGuard {
        /**
         * Records whether playback was active at pause time. Resuming without an earlier pause, or
         * after pausing idle playback, does nothing.
         */
        private boolean shouldResume = false;

        void pauseIfNeeded() {
            shouldResume = isPlaybackActive();
            if (shouldResume) {
                pausePlayback();
            }
        }

        void resumeIfNeeded() {
            if (shouldResume) {
                resumePlayback();
            }
        }
    }

    private void followUser(final int id) {
        // Id 0 and the signed-in account's own mid are ignored.
        boolean needFollow = id != 0 && id != AccountManager.getInstance(activity).getMid();

        if (!needFollow) return;

        // The player is released before the follow request is sent.
        view.releasePlayer();

        ClipApiClient.getInstance().follow(id, qualityLevel, new LiveApiCallback<String>() {
            @Override
            public void onDataLoaded(@Nullable String json) {
                view.showMessage(activity.getString(R.string.live_clip_ui_text0087));
                view.setFavorite(true);
                updateFollowState(id, true);
            }

            @Override
            public void onError(Throwable error) {
                if (error instanceof LiveBiliApiException) {
                    LiveBiliApiException apiErr = (LiveBiliApiException) error;
                    // Codes -665 and 22006 open dialog 4. Code -611 has its own message, network
                    // errors get another, and everything else gets a generic text. Every failure
                    // resets the follow state in the view to false.
                    if (apiErr.mCode == -665 || apiErr.mCode == 22006) {
                        ClipDialogs.show(activity, 4);
                    } else if (apiErr.mCode == -611) {
                        view.showMessage(activity.getString(R.string.live_clip_ui_text0084));
                    } else {
                        view.showMessage(activity.getString(R.string.live_clip_ui_text0082));
                    }
                } else if (error instanceof IOException) {
                    view.showMessageResId(R.string.live_clip_ui_text0233);
                } else {
                    view.showMessage(activity.getString(R.string.live_clip_ui_text0082));
                }

                view.setFavorite(false);
            }
        });
    }

    private void unfollowUser(final int id) {

        boolean hasToUnfollow = id != 0 && id != AccountManager.getInstance(activity).getMid();

        if (!hasToUnfollow) return;

        ClipApiClient.getInstance().unfollow(id, qualityLevel, new ApiCallback2<String>(view) {
            @Override
            public void onStart() {
                view.showMessage(activity.getString(R.string.live_clip_ui_text0160));
            }

            @Override
            public void onSuccess(@Nullable String json) {
                view.showMessage(activity.getString(R.string.live_clip_ui_text0150));
                view.setFavorite(false);
                updateFollowState(id, false);
            }

            // The base class handles the error first, then the view's follow state goes back to
            // true.
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                view.setFavorite(true);
            }
        });
    }

    private void updateFollowState(int id, boolean state) {
        // Updates every loaded clip by this uploader, not just the current one. The int id is
        // widened to match the long uid.
        for (ClipVideoItem item : playerList.getItems()) {
            if (item.mClipUser.mUid == id) {
                item.mClipUser.isFollowed = state;
            }
        }
    }

    private String buildPlayUrl(long id) {

        String baseUrl = StringDecoder.decode(new byte[]{});

        int isHighQuality = AppContext.supportsHighQuality() ? 1 : 0;

        // Appends the clip id, then a query parameter set to 1 or 0 depending on high-quality
        // support.
        return baseUrl + id + "&" + StringDecoder.decode(new byte[]{}) + "=" + isHighQuality;
    }

    private String formatName(String name) {
        return activity.getString(R.string.live_clip_ui_text0059, name);
    }

    private String formatDescription(String desc) {
        return activity.getString(R.string.live_clip_ui_text0060, desc);
    }

    private void pausePlayback() {
        controller.pausePlayback();
    }

    private void resumePlayback() {
        controller.resumePlayback();
    }

    private void stopPlayback() {
        controller.release();
    }

    private boolean isPlaybackActive() {
        return controller.isFragmentPlaying();
    }

    private Intent buildResultIntent() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // Only a TimelineLoader adds extras: shouldRefresh under two keys, plus the loader count.
        // Any other loader returns an empty bundle.
        if (dataSource instanceof TimelineLoader) {
            bundle.putBoolean(StringDecoder.decode(new byte[]{}), shouldRefresh);
            bundle.putBoolean(StringDecoder.decode(new byte[]{}), shouldRefresh);
            bundle.putInt(StringDecoder.decode(new byte[]{}), ((TimelineLoader) dataSource).getCount());
        }

        intent.putExtras(bundle);

        return intent;
    }

    private void markRefreshIfCurrent(int videoId) {
        // Sets the flag only when the TimelineLoader's getCount() equals the deleted video id.
        if (dataSource instanceof TimelineLoader && ((TimelineLoader) dataSource).getCount() == videoId) {
            shouldRefresh = true;
        }
    }

    private void postToUi(Runnable task) {
        // Runs the task later on the main thread via the decor view's queue.
        activity.getWindow().getDecorView().post(task);
    }

    private void postToUiDelayed(Runnable task, long delay) {
        activity.getWindow().getDecorView().postDelayed(task, delay);
    }

    final void appendList(List newItems) {
        // The new items are inserted at the front of the adapter.
        playerList.addToFront(newItems);
    }

    final void bindPlayerLater() {
        bindPlayer();
    }

    /**
     * Returns null to satisfy a Void callable. With no current item, no request is made.
     */
    final Void deleteClipRequest() throws Exception {
        if (currentItem != null) {
            ClipApiClient.getInstance().removeClip(currentItem.mClipVideo.mId);
        }
        return null;
    }

    /**
     * The button code is ignored; the helper only dismisses.
     */
    static final void dismissDialog(DialogInterface dialog, int code) {
        dialog.dismiss();
    }

    static final void dismissDialogQuietly(DialogInterface dialog, int code) {
        dialog.dismiss();
    }

    // Dialog dismiss handlers: resume playback paused by the guard.
    static final void releaseGuardOnClose(PlaybackGuard guard, DialogInterface dialog) {
        guard.resumeIfNeeded();
    }

    static final void releaseGuardOnExit(PlaybackGuard guard, DialogInterface dialog) {
        guard.resumeIfNeeded();
    }

    static final void releaseGuardOnCancel(PlaybackGuard guard, DialogInterface dialog) {
        guard.resumeIfNeeded();
    }

    static final void releaseGuardOnFinish(PlaybackGuard guard, DialogInterface dialog) {
        guard.resumeIfNeeded();
    }

    /**
     * These fetch methods run on the IO scheduler. Anything they throw is passed to the
     * subscriber's error action.
     */
    final List fetchHistory() throws Exception {
        return dataSource.loadItemsSafely();
    }

    final List fetchPlaylist() throws Exception {
        return dataSource.loadList();
    }

    final Pair fetchPair() throws Exception {
        return dataSource.loadPair();
    }

    final void loadQueueLater() {
        loadMoreIfNeeded();
    }

    final void onActionClicked(int action, long timestamp, View view) {

        // Actions 1 and 2 route with the action and timestamp as extras, action 0 routes without
        // extras, and any other value is ignored.
        if (action == 1 || action == 2) {
            Router3.getInstance()
                    .from(activity)
                    .putInt(StringDecoder.decode(new byte[]{}), action)
                    .putLong(StringDecoder.decode(new byte[]{}), timestamp)
                    .route(StringDecoder.decode(new byte[]{}));

        } else if (action == 0) {
            Router3.getInstance()
                    .from(activity)
                    .route(StringDecoder.decode(new byte[]{}));
        }
    }

    final void onFollowConfirmed(final int videoId, DialogInterface dialog, int code) {
        // Pauses playback, then asks the API to delete the clip with this id.
        pausePlayback();
        ClipApiClient.getInstance().deleteClip(videoId, new LiveApiCallback<String>() {
            @Override
            public void onDataLoaded(@Nullable String json) {
                // Removes the clip locally only after the server confirms. If it was the current
                // clip, the player is released and the page is restored after a delay of 300 ms
                // plus view.getCurrentVideoId(); for example, 500 gives 800 ms.
                playerList.removeItemById(videoId);
                if (videoId == currentItem.mClipVideo.mId) {
                    stopPlayback();
                    postToUiDelayed(new DelayedTaskRunnable(this::restorePage), 300L + view.getCurrentVideoId());
                }
                markRefreshIfCurrent(videoId);
            }

            @Override
            public void onError(Throwable error) {
                view.showMessageResId(R.string.live_clip_ui_text0072);
            }

            // Rebinds whatever item now sits at the view's page index, since the deleted one is
            // gone from the adapter.
            final void restorePage() {
                setPage(view.getPageIndex());
            }
        });
    }

    final void onPairLoaded(Pair pair) {
        // pair.first is the list and pair.second the Integer start index. That index must be valid
        // for the list, or get throws.
        playerList.replaceAll(pair);
        view.showPageState(((Integer) pair.second).intValue(), false);
        bindItem((ClipVideoItem) ((List) pair.first).get(((Integer) pair.second).intValue()));

        if (autoPlay) {
            // The player bind is posted only with autoplay on, while the refresh runnable is
            // posted in every case.
            postToUi(new ReloadRunnable(this));
        }

        postToUi(new RefreshRunnable(this));
    }

    final void onUnfollowConfirmed(DialogInterface dialog, int code) {
        // Unfollows the current uploader, reports an analytics event, then dismisses the dialog.
        unfollowUser((int) currentItem.mClipUser.mUid);

        AnalyticsReporter.report(StringDecoder.decode(new byte[]{}));

        dialog.dismiss();
    }

    /**
     * All three error handlers show the same generic failure message.
     */
    final void showRemoveError(Throwable error) {
        view.showMessageResId(R.string.live_clip_ui_text0224);
    }

    final void showRequestError(Throwable error) {
        view.showMessageResId(R.string.live_clip_ui_text0224);
    }

    final void showLoadError(Throwable error) {
        view.showMessageResId(R.string.live_clip_ui_text0224);
    }

    final void onListLoaded(List result) {

        // Appends a loaded page, and marks the end of the list once the loader reports nothing
        // more to load.
        playerList.appendItems(result);

        if (!dataSource.canLoadMore()) {
            playerList.markNoMore();
        }
    }
}
