/*
 * Drives the start-live screen. It looks up the current account on an io thread, asks the live API
 * for the room, stores the room info and turns the frozen or trial state, or error codes, into
 * limit notices. Each start first goes through checkPreconditions, which may send a title update;
 * the update's callback then resumes the same flow. Action 1 asks for storage permissions and
 * calls onStreamingStarted. Action 2 asks for screen-capture consent, and the flow continues in
 * startProjection, which reports the start so ProjectionStartCallback can hand a projection to the
 * view. The starting flag and the static lastStartTime stop overlapping starts, and the EventBus
 * registration made in the constructor is undone only in onDestroy.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bilibili.bilibililive.R;
import com.bilibili.bilibililive.api.entity.LiveStreamingCodecInfo;
import com.bilibili.bilibililive.api.entity.LiveStreamingRoomInfo;
import com.bilibili.bilibililive.api.entity.LiveStreamingStatusInfo;
import com.bilibili.bilibililive.api.exceptions.LiveBiliApiException;
import com.bilibili.bilibililive.ui.common.data.CameraConfigurationModel;
import com.bilibili.bilibililive.ui.livestreaming.ScreenRecordActivity;
import com.bilibili.bilibililive.ui.profile.IdentifyLiveRoomActivity;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class StreamingPresenterImpl implements LiveStreamingContract.StreamingPresenter {

    SpeedUpHelper service;

    RoomRepository roomRepository;

    LiveStreamingContract.StreamingView view;

    /**
     * Null until a room load succeeds or setRoomInfo is called. checkPreconditions treats null as
     * an account that is banned or still needs identification, and a fans refresh replaces it with
     * the newer response.
     */
    private LiveStreamingRoomInfo roomInfo;

    Context context;

    /**
     * Set only by the -800 branch of a room-load error and never cleared here, so it stays true
     * for this presenter's lifetime.
     */
    boolean banned = false;

    /**
     * True while the room is frozen, on trial, banned or waiting for identification; it is passed
     * to the screen-record activity.
     */
    private boolean restricted = false;

    /**
     * True from an accepted startProjection until ProjectionStartCallback reports success or
     * error. While it is true, any new start request only shows the processing tip.
     */
    boolean starting = false;

    /**
     * Static, so the one-second gap checked in startProjection holds across presenter instances.
     */
    static long lastStartTime = 0;

    public StreamingPresenterImpl(Context context, RoomRepository roomRepository, LiveStreamingContract.StreamingView view) {
        this.context = context;
        this.roomRepository = roomRepository;
        this.view = view;
        this.service = new SpeedUpHelper(context);
        // Needed for onStreamingEvent to receive bus events; onDestroy must be called to
        // unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Returns true only when the start may go ahead at once. reqCode is 1 for the camera flow and
     * 2 for screen capture, and it is forwarded to updateTitle so the title callback can resume
     * the same flow. Example: room loaded, area chosen, stored title "A", input "B"; updateTitle
     * sends a request and returns false, and the callback later continues the start.
     */
    private boolean checkPreconditions(int reqCode) {
        if (this.roomInfo == null) {
            // With no room info, a banned account sees the ban dialog; any other account is sent
            // to the room identification screen.
            if (banned) {
                view.showBanned();
            } else {
                view.showToast(R.string.ms_start_live_confirm);
                Intent intent = new Intent(context, IdentifyLiveRoomActivity.class);
                // Needed when the stored context is not an Activity, because starting an activity
                // from another context without this flag fails.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return false;
        }

        // 检查当前直播分区是否已选择
        if (view.getLiveArea() == null) {
            if(!NetworkMonitor.getInstance().isConnectedOrMobile()) {
                view.showToast(R.string.str_no_network);
            } else {
                // With a network but no area, the title text is set to null for the camera flow
                // and to an empty string for screen capture.
                view.setTitleText(reqCode == 1 ? null : "");
            }
            return false;
        }

        // 检查直播标题是否已设置
        if (TextUtils.isEmpty(this.roomInfo.title)) {
            view.showToast(R.string.str_add_live_title);
            return false;
        }

        String title = view.getTitle();

        // 检查输入框的内容 填充默认的title
        if (TextUtils.isEmpty(title)) {
            title = this.roomInfo.title;
            view.setTitleInput(title);
            return true;
        }

        return updateTitle(title, reqCode);
    }

    /**
     * Camera flow. It asks for write permission, checks device support, asks for read permission,
     * and only then tells the view to start with a null status info. Each continuation runs on
     * Task.executor; a cancelled request does nothing, while a faulted one shows a message.
     */
    private void checkAndStartLive(final BaseActivity activity) {
        if(!NetworkMonitor.getInstance().isConnectedOrMobile()) {
            view.showToast(R.string.str_no_network);
            return;
        }

        PermissionUtils.requestWriteStorage(activity)
                .continueWith(new Continuation<Void, Void>() {

                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        if (!task.isCancelled() && !task.isFaulted()) {
                            if (DeviceChecker.isSupported()) {
                                // 申请读取权限
                                PermissionUtils.requestReadStorage(activity)
                                        .continueWith(new Continuation<Void, Void>() {

                                            @Override
                                            public Void then(Task<Void> task) throws Exception {
                                                if (!task.isCancelled() && !task.isFaulted()) {
                                                    // 打开直播
                                                    view.onStreamingStarted(roomInfo, null, view.getLiveAreaId());
                                                } else {
                                                    if (task.isFaulted()) {
                                                        view.showMessage(AppResourceUtils.getFormattedAppString(context, R.string.ms_live_permission_denied));
                                                    }
                                                }

                                                return null;
                                            }
                                        }, Task.executor);
                            } else {
                                view.showMessage(AppResourceUtils.getFormattedAppString(context, R.string.ms_live_no_support));
                            }
                        } else {
                            // A faulted write-permission request shows the same no-support message
                            // as an unsupported device.
                            if (task.isFaulted()) {
                                view.showMessage(AppResourceUtils.getFormattedAppString(context, R.string.ms_live_no_support));
                            }
                        }

                        return null;
                    }
                }, Task.executor);

    }

    /**
     * Screen-capture flow. After read permission is granted it asks the system for capture
     * consent, and streaming continues when startProjection is called with that result.
     */
    private void startStreamingFlow(final BaseActivity activity) {
        if(!NetworkMonitor.getInstance().isConnectedOrMobile()) {
            view.showToast(R.string.str_no_network);
            return;
        }

        // Checked here as well as in startLiveWithCheck, because TitleUpdateCallback reaches this
        // method directly.
        if (starting) {
            view.showToast(R.string.mobile_live_processing_tip);
            return;
        }

        // 申请读取权限
        PermissionUtils.requestReadStorage(activity)
                .continueWith(new Continuation<Void, Void>() {

                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        if (!task.isCancelled() && !task.isFaulted()) {

                            // Send intent for mediaProjection
                            MediaProjectionHelper.requestScreenCapture(activity);
                        } else {
                            if (task.isFaulted()) {
                                view.showMessage(AppResourceUtils.getFormattedAppString(context, R.string.ms_live_permission_denied));
                            }
                        }

                        return null;
                    }
                }, Task.executor);
    }


    @Override
    public void reloadRoomInfo() {
        loadRoomInfo(true);
    }

    /**
     * Takes the cached account, or fetches it if none is cached, on an io thread. It then applies
     * the saved orientation and stream URL and requests the room for that user's mid. fromStart
     * only changes how RoomInfoCallback shows -800 and -801 errors.
     */
    @Override
    public void loadRoomInfo(final boolean fromStart) {
        // The area id is reset before each load; an area event from the bus can replace it later.
        view.setLiveAreaId(2131692546);
        Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(Subscriber<? super UserInfo> subscriber) {
                try {
                    UserInfo user = AccountManager.getInstance(context).getCurrentUser();
                    if (user == null) {
                        user = AccountManager.getInstance(context).fetchUser();
                    }

                    subscriber.onNext(user);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .map(new Func1<UserInfo, UserInfo>() {
                    @Override
                    public UserInfo call(UserInfo user) {
                        // The orientation comes from the camera configuration stored under this
                        // user's mid.
                        CameraConfigurationModel config = roomRepository.getCameraConfig(user.mid);
                        view.setScreenOrientation(config.screenOrantation);
                        view.setStreamUrl(user.token);
                        view.onRoomLoaded();
                        return user;
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed account lookup only hides the progress indicator; no room
                        // request is made.
                        view.hideProgress();
                    }

                    @Override
                    public void onNext(UserInfo user) {
                        // RoomInfoCallback stores the response in roomInfo and fills the room
                        // fields.
                        LiveApi.getInstance().getRoomInfo(user.mid, new RoomInfoCallback(view, fromStart));
                    }
                });
    }


    @Override
    public void setRoomInfo(LiveStreamingRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public LiveStreamingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public boolean isBanned() {
        return banned;
    }

    /**
     * Saves the orientation for the current user on an io thread, ignoring save failures and doing
     * nothing when there is no user. The view is updated at once rather than after the save.
     */
    @Override
    public void updateOrientation(final int orientation) {
        // 设置横竖屏
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                UserInfo userInfo = AccountManager.getInstance(context).getCurrentUser();
                if (userInfo != null) {
                    try {
                        roomRepository.saveOrientation(userInfo.mid, orientation);
                    } catch (Exception e) {

                    }
                }
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe();
        view.setScreenOrientation(orientation);
    }


    @Override
    public void loadCodecInfo() {
        // On success the callback copies the high-profile, SPS and timeout values into the shared
        // CodecSettings; errors are ignored.
        LiveApi.getInstance().getCodecInfo(new CodecInfoCallback(view));
    }


    @Override
    public void refreshFansInfo() {
        // Uses the same account lookup as loadRoomInfo, but errors are dropped without feedback,
        // and the room response goes to FansUpdateCallback to show the changes.
        Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(Subscriber<? super UserInfo> subscriber) {
                try {
                    UserInfo user = AccountManager.getInstance(context).getCurrentUser();
                    if (user == null) {
                        user = AccountManager.getInstance(context).fetchUser();
                    }

                    subscriber.onNext(user);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserInfo user) {
                        LiveApi.getInstance().getRoomInfo(user.mid, new FansUpdateCallback(view));
                    }
                });
    }


    /**
     * Returns true only when the title already matches the stored one. The checks run in order:
     * empty, a display width over 40 as measured by StringUtils2, then no room info. Example:
     * stored "Night run" and input "Night run" returns true with no request; input "Morning" sends
     * a request and returns false.
     */
    @Override
    public boolean updateTitle(String title, int reqCode) {
        if (TextUtils.isEmpty(title)) {
            view.showToast(R.string.str_add_live_title);
            return false;
        }

        if (StringUtils2.getDisplayWidth(title) > 40) {
            view.showToast(R.string.ms_live_toast_too_lang_title);
            return false;
        }

        if (roomInfo == null) {
            view.showToast(R.string.tip_plz_start_over);
            return false;
        }

        String originTitle = roomInfo.title;
        if (title.equals(originTitle)) {
            return true;
        }


        LiveApi.getInstance().updateTitle(roomInfo.roomId, title, new TitleUpdateCallback(view, reqCode, title));
        // Returning false here keeps checkPreconditions from starting now; TitleUpdateCallback
        // resumes the start after the server accepts the title.
        return false;
    }

    @Override
    public void startLive(@NonNull BaseActivity activity) {
        // Code 1 selects the camera flow, both here and when TitleUpdateCallback resumes it.
        if (checkPreconditions(1)) {
            checkAndStartLive(activity);
        }
    }

    @Override
    public void startLiveWithCheck(@NonNull BaseActivity activity) {
        // 检查系统版本
        if (!SdkVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            view.showUnsupportedVersion();
            return;
        }

        if (starting) {
            view.showToast(R.string.mobile_live_processing_tip);
            return;
        }

        // Code 2 makes a title update resume with startStreamingFlow.
        if (checkPreconditions(2)) {
            startStreamingFlow(activity);
        }
    }

    @Override
    public void startProjection(@NonNull final Context context, int resultCode, final Intent data) {
        // Rejects a call within 1000 ms of the last accepted one, or while a start is pending.
        // Example: calls at 5000 ms and then 5600 ms; the second shows the processing tip and
        // changes nothing.
        final long now = System.currentTimeMillis();
        if (now - lastStartTime < 1000 || starting) {
            view.showToast(R.string.mobile_live_processing_tip);
            return;
        }

        LogFacade.logDebug(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + toString());
        lastStartTime = now;
        starting = true;
        StreamingServiceConnector.getInstance().stopStreaming();
        MediaProjection mediaProjection = MediaProjectionHelper.createMediaProjection(context, resultCode, data);
        // 开启直播接口上报
        final boolean free = FreeDataHelper.isEnabled() && FreeDataHelper.isFreeDataEnabled(this.context);
        AudioHelper.setFreeData(free);
        // Needs roomInfo and a selected live area, which checkPreconditions checks before the
        // capture request. Mode 3 tells the callback to deliver the projection, and resultCode and
        // data are kept so it can create the projection again if this one is null.
        LiveApi.getInstance().startLive(roomInfo.roomId, 1, view.getLiveAreaId(), EncodeHelper.getEncodeType(free), view.getLiveArea().id,
                new ProjectionStartCallback(view, 3, mediaProjection, resultCode, data, free));
    }

    /**
     * Runs on the main thread. Type 0 carries a new area id in value, type 1 means streaming
     * stopped, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStreamingEvent(StreamingEvent event) {
        if (event.type == 0) {
            view.setLiveAreaId(event.value);
        } else if (event.type == 1) {
            view.onStreamingStopped();
        }
    }

    @Override
    public void openRecordActivity(Context context) {
        // restricted tells the record screen whether the room is frozen, on trial, banned or
        // waiting for identification.
        context.startActivity(ScreenRecordActivity.createIntent(context, roomInfo, restricted));
    }

    /**
     * Handles a room load. Success stores the room and fills the view. Error codes -801, -800 and
     * -700 show the frozen, banned and identification-needed states, and other errors go to the
     * base handler.
     */
    class RoomInfoCallback extends ApiCallback2 {

        private boolean fromStart;

        public RoomInfoCallback(BaseView view, boolean fromStart) {
            super(view);
            this.fromStart = fromStart;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(@Nullable Object data) {
            onRoomInfo((LiveStreamingRoomInfo) data);
        }


        public void onRoomInfo(@Nullable LiveStreamingRoomInfo roomInfo) {
            StreamingPresenterImpl.this.roomInfo = roomInfo;
            view.clearRoomFields();
            view.setFaceUrl(roomInfo.face);
            view.setTitle(roomInfo.title);
            view.setRoomId(String.valueOf(roomInfo.roomId));

            // A frozen state is checked before a trial. Both set restricted and show a notice; the
            // trial notice and message include end_day.
            if (roomInfo.isFrozen()) {
                view.showFrozen();
                view.showLimitNotice(true, view.getActivityContext().getString(R.string.mobile_live_frozen));
                view.setStreamingEnabled(true);
                StreamingPresenterImpl.this.restricted = true;
            } else if (roomInfo.isTry()) {
                int tryDays = roomInfo.end_day;
                view.showLimitNotice(true, view.getActivityContext().getString(R.string.live_try_time, tryDays));
                view.setStreamingEnabled(true);
                StreamingPresenterImpl.this.restricted = true;
                view.showMessage(context.getString(R.string.str_streaming_try_tips, tryDays));
            } else {
                view.showLimitNotice(false, "");
                view.setStreamingEnabled(false);
                StreamingPresenterImpl.this.restricted = false;
            }
            view.hideProgress();
        }

        @Override
        public void onError(Throwable e) {
            // The API error may arrive directly or as the cause of another exception; either way
            // its code picks the branch.
            LiveBiliApiException exception = null;
            if (e instanceof LiveBiliApiException) {
                exception = (LiveBiliApiException) e;
            } else if (e.getCause() instanceof LiveBiliApiException) {
                exception = (LiveBiliApiException) e.getCause();
            }

            if (exception != null) {
                switch (exception.mCode) {
                    case -801:
                        // fromStart is true when the load came from reloadRoomInfo; it shows a
                        // dialog instead of a toast.
                        if (fromStart) {
                            view.showFrozen();
                        } else {
                            view.showToast(R.string.str_streaming_frozen_tips);
                        }
                        view.showLimitNotice(true, view.getActivityContext().getString(R.string.mobile_live_frozen));
                        view.setStreamingEnabled(true);
                        StreamingPresenterImpl.this.restricted = true;
                        break;
                    case -800:
                        if (fromStart) {
                            view.showBanned();
                        } else {
                            view.showToast(R.string.str_streaming_banned);
                        }
                        view.showLimitNotice(true, view.getActivityContext().getString(R.string.str_banned_tips));
                        view.setStreamingEnabled(true);
                        StreamingPresenterImpl.this.restricted = true;
                        // Only this branch sets banned, which later makes checkPreconditions show
                        // the ban dialog.
                        StreamingPresenterImpl.this.banned = true;
                        break;
                    case -700:
                        // Builds a default title from the cached user. Nothing changes when there
                        // is no user, and an exception here is only logged.
                        try {
                            UserInfo user = AccountManager.getInstance(context).getCurrentUser();
                            if (user != null) {
                                view.setTitle(String.format(context.getResources().getString(R.string.str_auth_title_default), user.token));
                                view.setFaceUrl("");
                                view.showToast(R.string.ms_start_live_confirm);
                                view.showLimitNotice(true, view.getActivityContext().getString(R.string.ms_start_live_confirm));
                                view.setStreamingEnabled(true);
                                StreamingPresenterImpl.this.restricted = true;
                            }
                        } catch (Exception ex) {
                            DebugLog.getInstance().add(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e.getMessage());
                        }
                        break;
                    default:
                        super.onError(e);
                }
            } else {
                super.onError(e);
            }

            // Progress is hidden after every error branch, including the base handler's.
            view.hideProgress();
        }
    }

    class CodecInfoCallback extends ApiCallback2 {

        public CodecInfoCallback(BaseView view) {
            super(view);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onSuccess(@Nullable Object data) {
            LiveStreamingCodecInfo codecInfo = (LiveStreamingCodecInfo)data;
            applyCodecInfo(codecInfo);
        }

        public void applyCodecInfo(LiveStreamingCodecInfo codec) {
            CodecSettings.getInstance().setHighProfile(codec.highProfile);
            CodecSettings.getInstance().setSps(codec.sps);
            CodecSettings.getInstance().setCodecTimeout(codec.codecTimeout);
        }
    }

    /**
     * Handles the start request's result; starting is cleared on both success and error. Mode 1
     * starts the camera view and mode 3 delivers a screen-capture projection.
     */
    class ProjectionStartCallback extends ApiCallback2 {
        private int mode;
        private MediaProjection projection;
        private int requestCode;
        private Intent resultData;

        public ProjectionStartCallback(BaseView view, int which, MediaProjection projection, final int requestCode, final Intent resultData, boolean free) {
            super(view);
            this.mode = which;
            this.projection = projection;
            this.requestCode = requestCode;
            this.resultData = resultData;
        }

        @Override
        public void onStart() {
            baseView.showToast(R.string.mobile_live_start);
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            onStatusReady((LiveStreamingStatusInfo) data);
        }

        public void onStatusReady(@Nullable final LiveStreamingStatusInfo statusInfo) {
            StreamingPresenterImpl.this.starting = false;
            if (this.mode == 1) {
                view.onStreamingStarted(roomInfo, statusInfo, view.getLiveAreaId());
            } else if (this.mode == 3) {
                if (projection == null) {
                    // A null projection is created again 700 ms later on the main thread, from the
                    // saved request code and result data, before it is passed to the view.
                    Observable.just("").delay(700, TimeUnit.MILLISECONDS)
                            .subscribeOn(RxSchedulers.io())
                            .observeOn(RxSchedulers.mainThread())
                            .subscribe(
                                    new Action1<String>() {
                                        @Override
                                        public void call(String o) {

                                            MediaProjection projection = MediaProjectionHelper.createMediaProjection(context, requestCode, resultData);
                                            view.onProjectionReady(projection, roomInfo, statusInfo, view.getLiveAreaId(), 3, view.getLiveArea());
                                        }
                                    }
                            );
                } else {
                    view.onProjectionReady(projection, roomInfo, statusInfo, view.getLiveAreaId(), 3, view.getLiveArea());
                }

            }
        }

        @Override
        public void onError(Throwable e) {
            LiveBiliApiException exception = null;
            // Cleared before error handling so a new start can be attempted.
            StreamingPresenterImpl.this.starting = false;
            if (e instanceof LiveBiliApiException) {
                exception = (LiveBiliApiException) e;
            } else if (e.getCause() instanceof LiveBiliApiException) {
                exception = (LiveBiliApiException) e.getCause();
            }

            if (exception != null) {
                // -800 and -801 show the banned and frozen dialogs, -701 is handled as a stopped
                // stream, and other codes go to the base handler with the unwrapped exception.
                switch (exception.mCode) {
                    case -800:
                        view.showBanned();
                        break;
                    case -801:
                        view.showFrozen();
                        break;
                    case -701:
                        view.onStreamingStopped();
                        break;
                    default:
                        super.onError(exception);
                        break;
                }
            } else {
                super.onError(e);
            }
            if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                // The projection created in startProjection is stopped on failure, and
                // onStartFailed is then called for every error.
                if (projection != null) {
                    projection.stop();
                }
            }
            view.onStartFailed();
        }
    }

    /**
     * Compares a fresh room response with the stored one and shows the change in fans and rcost,
     * then keeps the response as the new roomInfo.
     */
    class FansUpdateCallback extends ApiCallback2 {

        public FansUpdateCallback(BaseView view) {
            super(view);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(@Nullable Object data) {
            onFansUpdated((LiveStreamingRoomInfo) data);
        }

        public void onFansUpdated(@Nullable LiveStreamingRoomInfo response) {
            view.hideProgress();
            // With no response, or no room to compare against, only the progress is hidden.
            if (response == null || roomInfo == null) {
                return;
            }

            // Example: stored fansNum 120 and rcost "300", response 125 and "340", giving deltas 5
            // and 40. rcost is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException.
            int deltaFans = response.fansNum - roomInfo.fansNum;
            int deltaCost = Integer.valueOf(response.rcost) - Integer.valueOf(roomInfo.rcost);
            view.showFansAndCostDelta(deltaFans, deltaCost);
            roomInfo = response;
            view.showFansAndCostDelta(deltaFans, deltaCost);
        }

        @Override
        public void onError(Throwable e) {
            view.hideProgress();
            super.onError(e);
        }
    }

    /**
     * On success, stores the new title in roomInfo and resumes the flow chosen by action: 1 for
     * camera, 2 for screen capture, and any other value stops after the toast.
     */
    class TitleUpdateCallback extends ApiCallback2 {

        private int action;
        private String newTitle;

        public TitleUpdateCallback(BaseView view, int action, String title) {
            super(view);
            this.action = action;
            this.newTitle = title;
        }

        @Override
        public void onStart() {
            baseView.showToast(R.string.mobile_live_update_title);
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            onTitleUpdated((Void) data);
        }

        public void onTitleUpdated(@Nullable Void response) {
            // roomInfo is non-null when the request is sent, because updateTitle checks it first.
            roomInfo.title = newTitle;
            baseView.showToast(R.string.str_update_title_success);

            if (action == 1) {
                checkAndStartLive(view.getActivityContext());
            } else if (action == 2){
                startStreamingFlow(view.getActivityContext());
            }
        }

        @Override
        public void onError(Throwable e) {
            // A non-empty server message is shown first. Otherwise code -702 puts the stored title
            // back in the view, and any other error goes to the base handler.
            if (e instanceof LiveBiliApiException) {
                LiveBiliApiException exception = (LiveBiliApiException) e;
                if (!TextUtils.isEmpty(exception.getMessage())) {
                    baseView.showMessage(exception.getMessage());
                    return;
                }

                if (exception.mCode == -702) {
                    if (roomInfo != null) {
                        view.setTitle(roomInfo.title);
                    }
                    baseView.showToast(R.string.ms_live_title_not_modified);
                    return;
                }
            }

            super.onError(e);
        }
    }

    private static final String TAG = StringDecoder.decode(new byte[]{});
}
