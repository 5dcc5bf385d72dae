/*
 * Runs one camera live-push session, from loading the user's saved camera settings through
 * pushing, live control and teardown. The constructor prepares the streamer and danmaku controller
 * and registers for bus events. onRoomInfo asks the API to start the room, and
 * StreamStatusCallback resolves the push URL, optionally through speedUpClient. SpeedUpSubscriber
 * then pushes to that URL and calls startPushing, which starts capture and fetches the danmaku
 * room that DanmakuRoomCallback connects to. Stream-control and network events then drive the
 * shared liveState, paused, streamStarted and delaySubscription fields, while settings are saved
 * on the io scheduler.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bilibili.bilibililive.api.entity.BaseLiveArea;
import com.bilibili.bilibililive.api.entity.ChangeLiveStreamInfo;
import com.bilibili.bilibililive.api.entity.DanmakuRoomInfo;
import com.bilibili.bilibililive.api.entity.LiveRoomProp;
import com.bilibili.bilibililive.api.entity.LiveStreamingRoomInfo;
import com.bilibili.bilibililive.api.entity.LiveStreamingSpeedUpInfo;
import com.bilibili.bilibililive.api.entity.LiveStreamingStatusInfo;
import com.bilibili.bilibililive.api.entity.UpStreamAddrInfo;
import com.bilibili.bilibililive.api.exceptions.LiveBiliApiException;
import com.bilibili.bilibililive.ui.common.data.CameraConfigurationModel;

import io.kickflip.sdk.view.GLCameraEncoderView;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class LivePushPresenter implements LiveRoomContracts.LiveRoomView, DanmakuControllerListener {
	Context context;
	/**
	 * 0 means idle and 1 means live; cases 1 and 3 of onStreamControlEvent set it to 1, while
	 * stopLive(int) and cases 2, 5 and 6 set it to 0.
	 */
	int liveState = 0;
	LiveRoomContracts.LiveRoomPlayerView view;
	RoomRepository beautySettings;
	/**
	 * Set by control event 5 and cleared by event 3; while it is true, onRetryEvent does nothing.
	 */
	boolean paused = false;
	boolean verticalDanmaku;
	boolean landscape;
	LiveStreamingRoomInfo roomInfo;
	BaseLiveArea areaInfo;
	LiveStreamer streamer;
	DanmakuController danmakuClient;
	SpeedUpHelper speedUpClient;
	/**
	 * Zero means beauty is off; any positive value both locks focus and sets zoom in
	 * applyBeautySettings.
	 */
	int beautyLevel;
	boolean firstUseBeauty;
	String deviceId;
	int sessionCounter = 0;
	/**
	 * Set once, by control event 4; while it is false, stopLive(int) stops the encoder and shows
	 * its message.
	 */
	boolean streamStarted;
	/**
	 * Flipped by showStatus only; setMuted has a local of the same name and does not touch this
	 * field.
	 */
	boolean muted = false;

	private int pendingIndex = -1;
	private int pendingOffset = -1;

	public LivePushPresenter(Context context,
							 RoomRepository beautySettings,
							 GLCameraEncoderView cameraView,
							 ViewGroup danmakuStage,
							 ViewGroup danmakuView,
							 LiveRoomContracts.LiveRoomPlayerView view,
							 boolean landscape,
							 LiveStreamingRoomInfo roomInfo,
							 BaseLiveArea areaInfo,
							 int encodingFrameRate) {
		this.context = context;
		this.beautySettings = beautySettings;
		this.view = view;
		this.landscape = landscape;
		this.roomInfo = roomInfo;
		this.areaInfo = areaInfo;

		this.speedUpClient = new SpeedUpHelper(context);
		this.streamer = new LiveStreamer(context, encodingFrameRate);

		danmakuClient = new DanmakuController();

		UserInfo account = AccountManager.getInstance(this.context).getCurrentUser();

		// With no signed-in user these defaults stay, so beautyLevel is 0 and applyFilter and
		// setDelay get uid 0.
		int orientation = 0;
		long uid = 0;
		if (account != null) {
			CameraConfigurationModel config = beautySettings.loadSettings(account.uid);
			orientation = config.cameraOrantation;
			beautyLevel = config.beautyLevel;
			firstUseBeauty = config.firstUseBeauty;
			verticalDanmaku = config.isVerticalDanmaku;

			uid = account.uid;
		}

		streamer.prepare(cameraView, landscape, orientation, view.getBitrate(), StringDecoder.decode(new byte[] {}));
		danmakuClient.attachViews(danmakuStage, danmakuView);
		danmakuClient.setListener(this);

		// A device with a single camera starts recording straight away.
		if (Camera.getNumberOfCameras() == 1) {
			view.startRecording();
		}

		view.applyFilter(uid, danmakuClient.getPrimaryRenderer());
		view.setDelay(uid);

		this.deviceId = DisplayUtils.getDeviceId(context);

		// The object stays registered on the default bus until unregisterBus is called.
		EventBus.getDefault().register(this);
	}

	private void stopLive(int message) {
		view.showBanner();
		view.hideCountdown();

		// The bitrate is read before the encoder stops, so the view gets the value from the
		// session that is ending.
		int lastBitrate = streamer.currentBitrate();
		// An IllegalArgumentException or NullPointerException from stopEncoder is logged and
		// swallowed, so the rest of the teardown still runs.
		try {
			if (!streamStarted) {
				streamer.stopEncoder();
			}
		} catch (IllegalArgumentException e) {
			LogFacade.logThrowable(e);
		} catch (NullPointerException e) {
			LogFacade.logThrowable(e);
		}

		if (danmakuClient != null) {
			danmakuClient.release();
		}

		if (roomInfo != null) {
			AnalyticsReporter.report(StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}), String.valueOf(roomInfo.roomId),
					StringDecoder.decode(new byte[] {}),
					DateUtils2.formatDate(new Date(), StringDecoder.decode(new byte[] {})),
					StringDecoder.decode(new byte[] {}), AppContext.getChannel());
		}

		if (!streamStarted) {
			view.showToast(message);
		}

		// Resetting to idle turns off the network handlers, and startPushing and
		// RetrySpeedUpSubscriber no longer return early.
		liveState = 0;

		view.setBitrateAndDelay(lastBitrate, 500);

		AudioHelper.post(new StoppedEvent());
	}

	/**
	 * Clears the danmaku listener first, so no more commands arrive. With a room, stopRoom gets
	 * orientation code 1 for landscape and 2 for portrait, and ExitOnFailCallback ends the process
	 * whether the call succeeds or fails. Without a room the process ends at once.
	 */
	private void exitRoom() {
		danmakuClient.setListener(null);
		if (roomInfo != null) {
			LiveApi.getInstance().stopRoom(roomInfo.roomId,
					0,
					landscape ? 1 : 2,
					new ExitOnFailCallback(view));
		} else {
			System.exit(1);
		}
	}

	private void stopLiveWithMessage() {
		stopLive(R.string.pl_st_stop);
	}

	/**
	 * For beautyLevel 3 this locks focus, sets zoom 3 and adds the enable filter before
	 * BeautyLevelFilter(3). For level 0 it unlocks focus, sets zoom 0 and adds no filter.
	 */
	private void applyBeautySettings() {
		view.setFocusLocked(beautyLevel > 0);
		view.setZoom(beautyLevel);
		if (beautyLevel > 0) {
			streamer.addFilter(new BeautyEnableFilter());
			streamer.addFilter(new BeautyLevelFilter(beautyLevel));
		}
	}

	private void reportDevice() {
		LiveApi.getInstance().reportDevice(deviceId,
				new RoomPropCallback(view));
	}

	private void applyDanmakuVisibility() {
		view.setPreviewMirror(verticalDanmaku);
	}

	/**
	 * Persists the flag on the io scheduler and ignores save errors. Nothing is ever emitted, so
	 * observeOn has no effect and no subscriber callback runs.
	 */
	@Override
	public void setMuted(boolean checked) {
		final boolean muted = checked;
		Observable.create(new Observable.OnSubscribe<Void>() {
							  @Override
							  public void call(Subscriber<? super Void> subscriber) {
								  UserInfo user = AccountManager.getInstance(context).getCurrentUser();
								  if (user != null) {
									  try {
										  beautySettings.saveMuted(user.uid, muted);
									  } catch (Exception ignore) {
									  }
								  }
							  }
						  }
		).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe();
	}

	@Override
	public void setViewerCount(int count) {
		streamer.setViewerCount(count);
	}

	@Override
	public void showError(int type, String text) {
		LiveApi.getInstance().sendNotice(type,
				text,
				new RoomCoverCallback(view));
	}

	@Override
	public void showNotice(int type, String text, int id) {
		LiveApi.getInstance().sendNotice(type,
				text,
				id,
				new RoomTitleCallback(view));
	}

	/**
	 * Needs roomInfo to be set; the room id, face, title and uname are passed straight to
	 * ShareHelper.
	 */
	@Override
	public void requestScreenCapture(Activity activity, int requestCode) {
		ShareHelper.share(activity,
				roomInfo.roomId,
				roomInfo.face,
				roomInfo.title,
				roomInfo.uname,
				requestCode);
	}

	@Override
	public void attachContext(Context context) {
		streamer.attach(context);
	}

	@Override
	public void drawSnapshot(Bitmap bitmap, RectF area) {
		streamer.addFilter(new SnapshotFilter(bitmap, area));
	}

	@Override
	public void setCropRect(RectF area) {
		streamer.addFilter(new CropFilter(area));
	}

	/**
	 * The command is compared with three strings in order: the first two post StreamingEvent type
	 * 0 or 1 with the command's data, and the third stops the live session. Any other command is
	 * ignored.
	 */
	@Override
	public void onDanmakuEvent(DanmakuCommand command) {
		if (StringDecoder.decode(new byte[] {}).equals(command.command)) {
			EventBus.getDefault().post(new StreamingEvent(0, command.data));
		} else if (StringDecoder.decode(new byte[] {}).equals(command.command)) {
			EventBus.getDefault().post(new StreamingEvent(1, command.data));
		} else if (StringDecoder.decode(new byte[] {}).equals(command.command)) {
			// The stop is wrapped so that it runs on the main scheduler, whatever thread delivers
			// the command.
			Observable.fromCallable(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					stopLive(R.string.l_st_stop);
					AudioHelper.post(new StatusMessageEvent(StringDecoder.decode(new byte[] {})));
					return null;
				}
			}).subscribeOn(RxSchedulers.mainThread()).subscribe();
		}
	}

	/**
	 * Restarts the streamer only when the session is not paused and the view reports the mic as
	 * muted.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRetryEvent(RetryEvent event) {
		if (paused) {
			return;
		}
		if (!view.isMicMuted()) {
			return;
		}
		streamer.restart();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onStreamControlEvent(StreamControlEvent event) {
		// Each event type is also passed on to setQuality, except type 4, which passes 2.
		switch (event.type) {
			case 0: {
				view.setQuality(event.type);
				break;
			}
			// Marks the stream as live, updates the view and sends an analytics report.
			case 1: {
				view.showBanner();
				view.enableBeauty();
				view.showCountdown();
				view.release();
				view.showToast(R.string.success_liveStart);
				view.setQuality(event.type);
				liveState = 1;
				applyDanmakuVisibility();
				AnalyticsReporter.report(StringDecoder.decode(new byte[] {}),
						StringDecoder.decode(new byte[] {}),
						AppContext.getChannel());
				break;
			}
			case 2: {
				view.showBanner();
				view.setQuality(event.type);
				liveState = 0;
				AudioHelper.post(new StatusMessageEvent(StringDecoder.decode(new byte[] {})));
				break;
			}
			case 3: {
				liveState = 1;
				view.setQuality(event.type);
				view.showToast(R.string.l_synchronize_time);
				paused = false;
				break;
			}
			// Because of the streamStarted guard, only the first type-4 event calls startLive;
			// later ones do nothing.
			case 4: {
				if (!streamStarted) {
					streamStarted = true;
					view.setQuality(2);
					view.showToast(R.string.pl_settng_start);
					startLive();
					AudioHelper.post(new StatusMessageEvent(StringDecoder.decode(new byte[] {})));
				}
				break;
			}
			case 5: {
				liveState = 0;
				view.setQuality(event.type);
				paused = true;
				break;
			}
			case 6: {
				liveState = 0;
				view.setQuality(event.type);
				view.disableBeauty();
				break;
			}
		}
	}

	@Override
	public void setEventListener(final LiveEventListener listener) {
		listener.setDanmakuController(danmakuClient);
	}

	/**
	 * areaInfo must not be null, since its id goes with the start request. The free-data flag is
	 * decided once here and handed to StreamStatusCallback, which passes it on to the push
	 * subscribers.
	 */
	@Override
	public void onRoomInfo(@NonNull BaseActivity activity, LiveStreamingRoomInfo info) {
		view.setExposure(R.string.success_startPlay);
		roomInfo = info;

		// Free data counts only when it is enabled globally and also reported as enabled for this
		// context.
		boolean freeData = FreeDataHelper.isEnabled() && FreeDataHelper.isFreeDataEnabled(context);

		AudioHelper.setFreeData(freeData);

		LiveApi.getInstance().startRoom(roomInfo.roomId,
				1,
				view.getFrameRate(),
				EncodeHelper.encodeFlag(freeData),
				areaInfo.id,
				new StreamStatusCallback(view, freeData));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onStreamStatusEvent(NetworkTransitionEvent event) {
		switch (event.fromState) {
			case 1: {
				// stop the live if the connection does not come back within five seconds
				if (liveState != 0 && delaySubscription == null) {
					// The null check keeps at most one pending stop. It runs only when liveState
					// is not 0, and cases 2 and 3 cancel it if it is still pending.
					delaySubscription = Observable.just("").delay(5000, NetworkMonitor3.timeUnit)
							.subscribeOn(RxSchedulers.io())
							.observeOn(RxSchedulers.mainThread())
							.subscribe(new Action1<String>() {
								@Override
								public void call(String s) {
									stopLive(R.string.l_free_check_failed);
									AudioHelper.post(new StatusMessageEvent(StringDecoder.decode(new byte[] {})));
								}
							});
				}
				break;
			}
			case 2: {
				if (liveState != 0) {
					if (delaySubscription != null) {
						if (!delaySubscription.isUnsubscribed()) {
							delaySubscription.unsubscribe();
							delaySubscription = null;
						}
					}
					// Moving from state 2 to 3 restarts the streamer. If free data is active the
					// session then stops; otherwise the streamer disconnects 1000 units of
					// NetworkMonitor3.timeUnit later.
					if (event.toState == 3) {
						streamer.restart();
						if (FreeDataHelper.isEnabled() && FreeDataHelper.isFreeDataActive(context)) {
							stopLive(R.string.l_free_check_failed2);
						} else {
							Observable.just("").delay(1000, NetworkMonitor3.timeUnit)
									.subscribeOn(RxSchedulers.io())
									.observeOn(RxSchedulers.mainThread())
									.subscribe(new Action1<String>() {
										@Override
										public void call(String s) {
											streamer.disconnect();
										}
									});
						}
					}
				}
				break;
			}
			case 3: {
				if (liveState != 0) {
					if (delaySubscription != null) {
						if (!delaySubscription.isUnsubscribed()) {
							delaySubscription.unsubscribe();
							delaySubscription = null;
						}
					}
					// Moving from state 3 to 2 stops the session if free data is active; otherwise
					// the streamer restarts only if the view reports the flash as on.
					if (event.toState == 2) {
						if (FreeDataHelper.isEnabled() && FreeDataHelper.isFreeDataActive(context)) {
							stopLive(R.string.l_free_check_failed3);
						} else {
							if (view.isFlashOn()) {
								streamer.restart();
							}
						}
					}
				}
				break;
			}
		}
	}

	public void fetchDanmakuInfo(LiveStreamingRoomInfo roomInfo) {
		LiveApi.getInstance().fetchDanmakuRoom(roomInfo.roomId, new DanmakuRoomCallback(view));
	}

	/**
	 * Connects the danmaku client using the room's mCmtHost, mCmtPortGoim and mRoomId, the last
	 * held in the local named port. A failed lookup or a missing user leaves the client
	 * unconnected.
	 */
	class DanmakuRoomCallback extends DanmakuApiCallback<DanmakuRoomInfo> {
		public DanmakuRoomCallback(DanmakuView view) {
			super(view);
		}

		@Override
		public void onSuccess(DanmakuRoomInfo danmakuRoom) {
			String ip = danmakuRoom.mCmtHost;
			int port = danmakuRoom.mRoomId;
			UserInfo account = AccountManager.getInstance(context).getCurrentUser();
			if (account != null) {
				// The cast keeps only the low 32 bits of the long uid.
				int uid = (int) account.uid;
				danmakuClient.connect(ip,
						danmakuRoom.mCmtPortGoim,
						port,
						uid);
			}
		}

		@Override
		public void onError(Throwable error) {
		}
	}

	/**
	 * Stores the returned room props in the RoomPropStore singleton; errors go to the base
	 * handling.
	 */
	class RoomPropCallback extends ApiCallback2<List<LiveRoomProp>> {

		public RoomPropCallback(BaseView view) {
			super(view);
		}

		@Override
		protected void onPrepare() {

		}

		@Override
		public void onError(Throwable error) {
			super.onError(error);
		}

		@Override
		public void onSuccess(List<LiveRoomProp> roomProps) {
			RoomPropStore.getInstance().save(roomProps);
		}
	}

	/**
	 * Handles the address that follows a stream change. Both paths do nothing while liveState is
	 * 1, and any exception from switchTo or stopRecording is swallowed.
	 */
	class RetrySpeedUpSubscriber extends Subscriber<LiveStreamingSpeedUpInfo> {
		String url;
		boolean freeData;
		public RetrySpeedUpSubscriber(String url, boolean flag) {
			this.url = url;
			this.freeData = flag;
		}

		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			// With free data on, a failed speed-up is not retried; otherwise the streamer falls
			// back to the plain URL.
			if (freeData) {
				return;
			}
			try {
				if (liveState == 1) {
					return;
				}
				streamer.switchTo(url, landscape);
				streamer.stopRecording();
			} catch (Exception ignore) {

			}
		}

		@Override
		public void onNext(LiveStreamingSpeedUpInfo upAddr) {
			try {
				if (liveState == 1) {
					return;
				}
				streamer.switchTo(upAddr.url, landscape);
				streamer.stopRecording();
			} catch (Exception ignore) {

			}
		}
	}

	/**
	 * Handles the first push address. A successful speed-up pushes to the accelerated URL, and a
	 * failed one falls back to the plain URL unless free data is on, which instead shows an error.
	 * Any failure to push is logged and shown as a retry toast.
	 */
	class SpeedUpSubscriber extends Subscriber<LiveStreamingSpeedUpInfo> {
		String url;
		boolean freeData;

		public SpeedUpSubscriber(String url, boolean flag) {
			this.url = url;
			this.freeData = flag;
		}

		@Override
		public void onNext(LiveStreamingSpeedUpInfo upAddr) {
			try {
				streamer.pushTo(upAddr.url, landscape);
				startPushing();
			} catch (Exception e) {
				LogFacade.logThrowable(new RuntimeException(StringDecoder.decode(new byte[] {}), e));
				view.showBanner();
				view.showToast(R.string.l_sth_wrong_retry);
			}
		}

		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			if (freeData) {
				view.showBanner();
				view.showToast(R.string.l_free_check_speedup_error);
			} else {
				try {
					streamer.pushTo(url, landscape);
					startPushing();
				} catch (Exception ex) {
					LogFacade.logThrowable(new RuntimeException(StringDecoder.decode(new byte[] {}), ex));
					view.showBanner();
					view.showToast(R.string.l_sth_wrong_retry);
				}
			}
		}
	}

	class UpStreamAddrCallback extends ApiCallback2<UpStreamAddrInfo> {
		public UpStreamAddrCallback(BaseView view) {
			super(view);
		}

		@Override
		protected void onPrepare() {

		}

		@Override
		public void onSuccess(@Nullable UpStreamAddrInfo result) {
			// A null result or one without upStreamInfo is ignored, so the streamer keeps its
			// current state.
			if (result == null || result.upStreamInfo == null) {
				return;
			}
			UpStreamAddrInfo.UpStreamInfo upStreamInfo = result.upStreamInfo;
			String url = upStreamInfo.getFullUrl();
			LiveStreamingSpeedUpInfo speedUp = new LiveStreamingSpeedUpInfo();
			speedUp.url = url;
			boolean freeData = FreeDataHelper.isEnabled() && FreeDataHelper.isFreeDataEnabled(context);
			if (upStreamInfo.isNeedSeepUp()) {
				speedUpClient.speedUp(upStreamInfo.new_link, new RetrySpeedUpSubscriber(url, freeData));
			} else {
				// Observable.just runs onNext and then onCompleted synchronously on the calling
				// thread, so the plain URL goes down the same path as a speed-up result.
				Observable.just(speedUp).subscribe(new RetrySpeedUpSubscriber(url, freeData));
			}

		}
	}

	class ChangeStreamCallback extends DanmakuApiCallback<ChangeLiveStreamInfo> {
		public ChangeStreamCallback(BaseView view) {
			super(view);
		}

		@Override
		public void onSuccess(@Nullable ChangeLiveStreamInfo result) {

		}
	}

	/**
	 * When checked, it stops the stream room and posts control event 5, which pauses the session.
	 * It then asks for a new push address on the main thread, so roomInfo and areaInfo must be
	 * set. When unchecked, it stops recording and ignores any error.
	 */
	@Override
	public void setMirror(boolean checked) {
		if (checked) {
			LiveApi.getInstance().stopStreamRoom(roomInfo.roomId,
					new ChangeStreamCallback(view));
			EventBus.getDefault().post(new StreamControlEvent(5));
			Observable.just("").subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new Action1<String>() {
				@Override
				public void call(String s) {
					boolean flag = FreeDataHelper.isEnabled() && FreeDataHelper.isFreeDataEnabled(context);
					LiveApi.getInstance().updateRoomStream(roomInfo.roomId,
							EncodeHelper.encodeFlag(flag),
							areaInfo.id,
							new UpStreamAddrCallback(view));
				}
			});
		} else {
			try {
				streamer.stopRecording();
			} catch (Exception ex){

			}
		}
	}

	/**
	 * Adds only the filters that changed. Going from 0 to 4 adds the enable filter and
	 * BeautyLevelFilter(4); 4 to 2 adds only BeautyLevelFilter(2); 2 to 0 removes BeautyFilter.
	 * Setting the same level returns early.
	 */
	@Override
	public void setBeauty(int level) {
		if (beautyLevel == level) {
			return;
		}

		int lastLevel = beautyLevel;
		beautyLevel = level;
		if (level == 0) {
			streamer.addFilter(new RemoveFilterCommand(BeautyFilter.class));
		} else {
			if (lastLevel == 0) {
				streamer.addFilter(new BeautyEnableFilter());
			}
			streamer.addFilter(new BeautyLevelFilter(level));
		}
		view.setFocusLocked(beautyLevel > 0);
		// The guide appears once: the flag is cleared and saved below.
		if (firstUseBeauty && beautyLevel > 0) {
			view.showBeautyGuide();
			firstUseBeauty = false;
		}

		// The fields are read when the io task runs, so it saves whatever values they hold at that
		// moment.
		Observable.create(new Observable.OnSubscribe<Void>() {
			@Override
			public void call(Subscriber<? super Void> subscriber) {
				UserInfo user = AccountManager.getInstance(context).getCurrentUser();
				if (user != null) {
					try {
						beautySettings.saveBeauty(user.uid,
								beautyLevel,
								firstUseBeauty);
					} catch (Exception ex){

					}
				}
			}
		}).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe();
	}

	/**
	 * The watermark filter is queued before the crop filter for the same area.
	 */
	@Override
	public void drawWatermark(Bitmap bitmap, RectF area) {
		streamer.addFilter(new WatermarkFilter(bitmap));
		streamer.addFilter(new CropFilter(area));
	}

	class StreamStatusCallback extends ApiCallback2<LiveStreamingStatusInfo> {

		private boolean freeData;

		public StreamStatusCallback(BaseView view, boolean flag) {
			super(view);
			this.freeData = flag;
		}

		/**
		 * Shows a toast before the request is made.
		 */
		@Override
		protected void onPrepare() {
			baseView.showToast(R.string.l_sth_wrong_retry);
		}

		@Override
		public void onSuccess(@Nullable LiveStreamingStatusInfo liveStreamingUpInfo) {
			String url = liveStreamingUpInfo.getFullUrl();
			LiveStreamingSpeedUpInfo speedUp = new LiveStreamingSpeedUpInfo();
			speedUp.url = url;
			// When speed-up is needed, the exposure text changes and speedUpClient resolves
			// new_link. Otherwise the plain URL goes straight to SpeedUpSubscriber.
			if (liveStreamingUpInfo.isNeedSeepUp()) {
				view.setExposure(R.string.l_getting_server2);
				speedUpClient.speedUp(liveStreamingUpInfo.new_link, new SpeedUpSubscriber(url,
						freeData));
			} else {
				Observable.just(speedUp).subscribe(new SpeedUpSubscriber(url, freeData));
			}
		}

		@Override
		public void onError(Throwable error) {
			// Finds the API exception either in the error itself or in its direct cause.
			LiveBiliApiException e = null;
			boolean handle = false;
			if (error instanceof LiveBiliApiException) {
				e = (LiveBiliApiException) error;
			} else {
				if (error.getCause() instanceof LiveBiliApiException) {
					e = (LiveBiliApiException) error.getCause();
				}
			}
			// For example, an error whose cause carries code -800 calls onStartBlocked and shows
			// the banner, but skips setBitrateAndDelay. Codes -801 and -701 are handled the same
			// way through their own view methods, and any other code goes to the base handler.
			if (e != null) {
				switch (e.mCode) {
					case -801:
						view.onStartDenied();
						handle = true;
						break;
					case -800:
						view.onStartBlocked();
						handle = true;
						break;
					case -701:
						view.resetStream();
						handle = true;
						break;
					default:
						super.onError(e);
						break;
				}
			} else {
				super.onError(error);
			}
			view.showBanner();
			if (!handle) {
				view.setBitrateAndDelay(streamer.currentBitrate(), 500);
			}
		}
	}

	@Override
	public void detachContext(Context context) {
		streamer.detach(context);
	}

	@Override
	public void onProgress(int code) {
		view.setFrameRate(code);
	}

	@Override
	public void unregisterBus() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Clears the danmaku listener and, when there is a room, sends stopRoom; StartRoomCallback
	 * then calls stopLiveWithMessage after either outcome. Without a room it stops at once.
	 */
	@Override
	public void startLive() {
		danmakuClient.setListener(null);
		if (roomInfo != null) {
			view.setExposure(2131694695);
			LiveApi.getInstance().stopRoom(roomInfo.roomId,
					0,
					landscape ? 1 : 2,
					new StartRoomCallback(view));
		} else {
			stopLiveWithMessage();
		}
	}

	class StartRoomCallback extends ApiCallback2<List> {

		public StartRoomCallback(BaseView view) {
			super(view);
		}

		@Override
		protected void onPrepare() {
		}

		@Override
		public void onError(Throwable error) {
			super.onError(error);
			stopLiveWithMessage();
		}

		@Override
		public void onSuccess(List liveStreamingRoomProp) {
			stopLiveWithMessage();
		}
	}

	/**
	 * Ends the process with status 1 whether the request succeeds or fails.
	 */
	class ExitOnFailCallback extends ApiCallback2<List> {

		public ExitOnFailCallback(BaseView view) {
			super(view);
		}

		@Override
		protected void onPrepare() {
		}

		@Override
		public void onError(Throwable error) {
			System.exit(1);
		}

		@Override
		public void onSuccess(List result) {
			System.exit(1);
		}
	}

	/**
	 * Refuses while the streamer is busy. A null status shows a wait toast but still goes on, and
	 * because equals returns false for null, the flash is then set off.
	 */
	@Override
	public void stopLive() {
		if (streamer.isBusy()) {
			view.showToast(R.string.l_stop_later);
			return;
		}
		String status = streamer.getStatus();
		if (status == null) {
			view.showToast(R.string.l_wait_live);
		}
		view.setFlash(StringDecoder.decode(new byte[] {}).equals(status));
	}

	@Override
	public void showLoading() {
		streamer.release();
	}

	@Override
	public void hideLoading() {
		// The orientation is read on the calling thread before the io task saves it.
		final int orientation = streamer.getCameraOrientation();
		Observable.create(new Observable.OnSubscribe<Void>() {
			@Override
			public void call(Subscriber<? super Void> subscriber) {
				UserInfo user = AccountManager.getInstance(context).getCurrentUser();
				if (user != null) {
					try {
						beautySettings.saveCameraOrientation(user.uid, orientation);
					} catch (Exception ignore) {
					}
				}
			}
		}).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe();
		view.setFlash(false);
	}

	@Override
	public void showStatus() {
		// Toggles the mute state, tells bus subscribers and updates the mic state in the view.
		muted = !muted;
		EventBus.getDefault().post(new MuteChangedEvent(muted));
		view.setMicMuted(muted);
	}

	@Override
	public void onStart() {
		if (liveState == 1) {
			view.showToast(R.string.l_synchronize_time);
			view.setFlash(streamer.isStreaming());
		}
	}

	/**
	 * Only a live session exits the room, and that path ends the process.
	 */
	@Override
	public void onStop() {
		if (liveState == 1) {
			exitRoom();
		}
	}

	@Override
	public void onResume() {
		// The whole body, including the view call, runs on the io scheduler. The finally block
		// reports the earlier bitrate with delay 0 even when startEncoder throws
		// IllegalArgumentException.
		Observable.create(new Observable.OnSubscribe<Void>() {
			@Override
			public void call(Subscriber<? super Void> subscriber) {
				int lastBitrate = streamer.currentBitrate();
				try {
					streamer.startEncoder();
				} catch (IllegalArgumentException e) {
					LogFacade.logThrowable(e);
				} finally {
					view.setBitrateAndDelay(lastBitrate, 0);
				}
			}
		}).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe();
	}

	@Override
	public boolean isPlaying() {
		// Returns whether a mobile connection is up, not whether the stream is playing.
		return NetworkMonitor3.getInstance().isMobileConnected();
	}

	@Override
	public void onPause() {
		streamer.disconnect();
	}

	@Override
	public void onDestroy() {
		streamer.addFilter(new RemoveFilterCommand(CameraFilter.class));
	}

	/**
	 * The preview and the danmaku controller are resumed together, as pauseCapture pauses both.
	 */
	@Override
	public void resumeCapture() {
		streamer.resumePreview();
		danmakuClient.resume();
	}

	@Override
	public void pauseCapture() {
		streamer.pausePreview();
		danmakuClient.pause();
	}

	/**
	 * Holds the pending delayed stop from network state 1; it is null when none has been
	 * scheduled.
	 */
	private Subscription delaySubscription;

	/**
	 * Does nothing while live. Otherwise it starts capture, then fetches the danmaku room, so
	 * roomInfo must be set.
	 */
	public void startPushing() {
		if (liveState == 1) {
			return;
		}
		view.setExposure(R.string.success_startPlay);
		startStream();
		fetchDanmakuInfo(roomInfo);
		AnalyticsReporter.report(StringDecoder.decode(new byte[] {}),
				StringDecoder.decode(new byte[] {}),
				String.valueOf(roomInfo.roomId),
				StringDecoder.decode(new byte[] {}),
				DateUtils2.formatDate(new Date(), StringDecoder.decode(new byte[] {})),
				StringDecoder.decode(new byte[] {}),
				AppContext.getChannel());
	}

	/**
	 * An exception from capture, filters or the device report skips the remaining steps, shows a
	 * retry toast and posts the exception message.
	 */
	public void startStream() {
		try {
			streamer.startCapture();
			applyBeautySettings();
			reportDevice();
			AudioHelper.post(new StartedEvent());
		} catch (Exception e) {
			view.showToast(R.string.l_sth_wrong_retry);
			view.showBanner();
			AudioHelper.post(new StatusMessageEvent(e.getMessage()));
		}
	}

	static class RoomTitleCallback extends ApiCallback2<Void> {

		public RoomTitleCallback(BaseView view) {
			super(view);
		}

		@Override
		public void onError(Throwable error) {
			// An API exception with a non-empty message shows that message; every other error goes
			// to the base handling.
			if (error instanceof LiveBiliApiException) {
				LiveBiliApiException e = (LiveBiliApiException) error;
				if (!TextUtils.isEmpty(e.getMessage())) {
					baseView.showToast(e.getMessage());
					return;
				}
				super.onError(error);
				return;
			}
			super.onError(error);
		}

		@Override
		public void onSuccess(@Nullable Void result) {
		}

		@Override
		protected void onPrepare() {
			baseView.showToast(2131694692);
		}
	}

	static class RoomCoverCallback extends ApiCallback2<Void> {

		public RoomCoverCallback(BaseView view) {
			super(view);
		}

		@Override
		public void onError(Throwable error) {
			// The message takes priority, so code -702 gets its own toast only when the message is
			// empty. For example, code -702 with a non-empty message shows that message instead.
			if (error instanceof LiveBiliApiException) {
				LiveBiliApiException e = (LiveBiliApiException) error;
				if (!TextUtils.isEmpty(e.getMessage())) {
					baseView.showToast(e.getMessage());
					return;
				}
				if (e.mCode == -702) {
					baseView.showToast(2131694706);
					return;
				}
				super.onError(error);
				return;
			}
			super.onError(error);
		}

		@Override
		public void onSuccess(@Nullable Void result) {
		}

		@Override
		protected void onPrepare() {
			baseView.showToast(2131694708);
		}
	}
}
