/*
 * Runs one screen-sharing live session: it takes the projection, picks an upload URL (optionally
 * through SpeedUpHelper), prepares and starts ScreenRecorder, and opens the comment connection
 * through DanmakuDispatcher. It reports back only through the ScreenSharePresenter interface and
 * reacts to EventBus LiveEvent, PreviewEvent and NetworkTransitionEvent on the main thread,
 * registering in the constructor and unregistering only in stopStreaming. Server results arrive in
 * nested callback classes. A normal stop runs stopCapture, then the stopLive request, then
 * StopLiveCallback, then stopWithFailure, then stopStreaming, which releases the heartbeat,
 * unregisters events and calls view.release(). The flags recording, paused, suppressed and
 * stopping are shared across these handlers.
 */
package app.live.ui;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.support.annotation.Nullable;

import com.bilibili.bilibililive.api.entity.BaseLiveArea;
import com.bilibili.bilibililive.api.entity.ChangeLiveStreamInfo;
import com.bilibili.bilibililive.api.entity.DanmakuRoomInfo;
import com.bilibili.bilibililive.api.entity.LiveRoomProp;
import com.bilibili.bilibililive.api.entity.LiveStreamingRoomInfo;
import com.bilibili.bilibililive.api.entity.LiveStreamingSpeedUpInfo;
import com.bilibili.bilibililive.api.entity.LiveStreamingStatusInfo;
import com.bilibili.bilibililive.api.entity.UpStreamAddrInfo;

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

public class StreamingPresenter implements ScreenShareContracts.ScreenShareView, DanmakuDispatcher.DanmakuCallback {
  /**
   * Pending delayed stop scheduled by a network event; null when none, so repeated events of the
   * same kind do not stack timers.
   */
  Subscription delayedSubscription;
  ScreenRecorder recorder;
  boolean landscape;
  /**
   * Comment connection whose callbacks land in this object; stopCapture detaches the listener
   * before stopping.
   */
  DanmakuDispatcher heartbeat;
  /**
   * Flipped by each onShareBegin call and mirrored to the overlay.
   */
  boolean paused = false;
  Context context;
  ScreenShareContracts.ScreenSharePresenter view;
  int roomId;
  LiveStreamingRoomInfo roomInfo;
  LiveStreamingStatusInfo statusInfo;
  /**
   * Set by LiveEvent type 5 (which setSharing(true) posts itself) and cleared by type 3; while
   * set, onPreviewEvent skips the mute check.
   */
  boolean suppressed = false;
  SpeedUpHelper speedUpHelper;
  /**
   * True only after both prepare and start of the recorder returned; this is what isSharing
   * reports.
   */
  private boolean recording;
  /**
   * Set once by LiveEvent type 4 and never cleared; while true, stopStreaming skips the recorder
   * resume and the toast, and further type 4 events do nothing.
   */
  boolean stopping;
  BaseLiveArea liveArea;

  /**
   * EventBus registration happens here, so events are delivered from construction on; it is
   * balanced only by unregisterEvents in stopStreaming.
   */
  public StreamingPresenter(Context context, ScreenShareContracts.ScreenSharePresenter sharedPresenter, int roomId, LiveStreamingStatusInfo statusInfo, boolean landscape, int quality, BaseLiveArea liveArea) {
    this.roomId = roomId;
    this.view = sharedPresenter;
    this.context = context;
    heartbeat = new DanmakuDispatcher();
    recorder = new ScreenRecorder(context, quality);
    speedUpHelper = new SpeedUpHelper(context);
    this.statusInfo = statusInfo;
    this.landscape = landscape;
    this.liveArea = liveArea;
    heartbeat.setListener(this);
    EventBus.getDefault().register(this);
  }

  @Override
  public void onPause() {

  }

  @Override
  public void onResume() {

  }

  @Override
  public void unregisterEvents() {
    EventBus.getDefault().unregister(this);
  }

  /**
   * The comment listener is detached first so no more comments reach the view. With a known room
   * it shows the stopping message, asks the server to stop and, in parallel, reloads room info to
   * compute fans gained; teardown then comes from StopLiveCallback. Without room info,
   * onProjectionReady never ran, so it tears down at once.
   */
  @Override
  public void stopCapture() {
    heartbeat.setListener(null);
    if (roomInfo != null) {
      view.setFrameRate(R.string.screen_streaming_stopping);
      LiveApi.getInstance().stopLive(roomInfo.roomId, 0, 2, new StopLiveCallback(view));
      loadStreamInfo();
    } else {
      stopWithFailure();
    }
  }

  @Override
  public boolean isSharing() {
    return recording;
  }

  /**
   * Each call inverts paused, broadcasts the new value in a SharingEvent and passes it to the
   * overlay; two calls restore the original state.
   */
  @Override
  public void onShareBegin() {
    paused = !paused;
    EventBus.getDefault().post(new SharingEvent(paused));
    view.setAudioEnabled(paused);
  }

  @Override
  public void onShareEnd() {  // dialog's positive btn click
    recorder.restart();
  }

  /**
   * Reads the current account on the io scheduler, loading it from storage when nothing is cached,
   * then on the main thread requests room info by the user's mid. If reading fails, the progress
   * dialog is hidden and no request is made.
   */
  public void loadStreamInfo() {
    rx.Observable.create(new Observable.OnSubscribe<UserInfo>() {
      @Override
      public void call(Subscriber<? super UserInfo> subscriber) {
        try {
          UserInfo user = AccountManager.getInstance(context).getCurrentUser();
          if (user == null) {
            user = AccountManager.getInstance(context).loadUser();
          }
          subscriber.onNext(user);
          subscriber.onCompleted();
        } catch (Exception e) {
          subscriber.onError(e);
        }
      }
    }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new Subscriber<UserInfo>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        view.resumeCapture();
      }

      @Override
      public void onNext(UserInfo userInfo) {
        LiveApi.getInstance().getRoomInfo(userInfo.mid, new RoomInfoCallback(view));
      }
    });
  }

  /**
   * The dispatcher's value is forwarded to the view, which shows it as the online count.
   */
  @Override
  public void onPosition(int bitsPerSecond) {
    view.setBitrate(bitsPerSecond);
  }

  /**
   * Stores the room info, then chooses the upload URL. When the status asks for speed-up, a
   * loading message is shown and SpeedUpHelper resolves the URL asynchronously; otherwise the full
   * URL is emitted with Observable.just, which delivers synchronously, so startStreaming runs
   * before the lines below. The comment room and room props are fetched either way, then analytics
   * are reported and a StartEvent is posted.
   */
  @Override
  public void onProjectionReady(MediaProjection projection, LiveStreamingRoomInfo info) {
    roomInfo = info;
    String fullUrl = statusInfo.getFullUrl();
    // True when the free-data feature is both available and on; on a speed-up failure it makes
    // SpeedUpSubscriber abort instead of falling back to the full URL.
    boolean isFreeDataSetFailure = FreeDataHelper.isEnabled() && FreeDataHelper.isFreeDataEnabled(context);
    AudioHelper.setFreeData(isFreeDataSetFailure);
    final LiveStreamingSpeedUpInfo fallbackInfo = new LiveStreamingSpeedUpInfo();
    fallbackInfo.url = fullUrl;
    if (statusInfo.isNeedSeepUp()) {
      view.setFrameRate(R.string.screen_streaming_loading);
      speedUpHelper.speedUp(statusInfo.new_link, new SpeedUpSubscriber(fullUrl, isFreeDataSetFailure, projection));
    } else {
      Observable.just(fallbackInfo).subscribe(new SpeedUpSubscriber(fullUrl, isFreeDataSetFailure, projection));
    }
    LiveApi.getInstance().fetchDanmakuRoom(info.roomId, new DanmakuRoomCallback(view));
    LiveApi.getInstance().fetchRoomProps(DisplayUtils.getDeviceId(context), new RoomPropCallback(view));
    AnalyticsReporter.report(StringDecoder.decode(new byte[]{}), new String[]{
            StringDecoder.decode(new byte[]{}), String.valueOf(roomInfo.roomId),
            StringDecoder.decode(new byte[]{}), DateUtils2.formatDate(new Date(), StringDecoder.decode(new byte[]{})),
            StringDecoder.decode(new byte[]{}), AppContext.getChannel()});
    AudioHelper.setFreeData(isFreeDataSetFailure);
    AudioHelper.post(new StartEvent());
  }

  @Override
  public void onTextDanmaku(TextDanmaku danmaku) {
    view.setFilter(danmaku);
  }

  @Override
  public void onSpecialDanmaku(SpecialDanmaku item) {
    view.setSurface(item);
  }

  /**
   * Compares the command against three decoded constants: the first shows the data as the floating
   * window's message, the second opens the floating window, the third ends the session. Anything
   * else is ignored.
   */
  @Override
  public void onCommand(DanmakuCommand cmd) {
    if (StringDecoder.decode(new byte[]{}).equals(cmd.command)) {
      view.setTitle(cmd.data);
    } else if (StringDecoder.decode(new byte[]{}).equals(cmd.command)) {
      view.startCapture();
    } else if (StringDecoder.decode(new byte[]{}).equals(cmd.command)) {
      // Scheduled on the main thread so the teardown in stopStreaming touches views on the UI
      // thread.
      Observable.fromCallable(new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          stopStreaming(R.string.screen_streaming_stopped_by_backend);
          AudioHelper.post(new StatusMessageEvent(StringDecoder.decode(new byte[]{})));
          return null;
        }
      }).subscribeOn(RxSchedulers.mainThread()).subscribe();
    }
  }

  /**
   * isMuted returns true only when it newly opened the mute dialog, so the recorder is paused once
   * per opened dialog, not on every preview event.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPreviewEvent(PreviewEvent event) {
    if (suppressed) {
      // don't check mute button state if the presenter has been suppressed
      return;
    }
    if (view.isMuted()) {
      recorder.pause();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLiveEvent(LiveEvent event) {
    // Every live event first hides the progress dialog, including the one startStreaming leaves
    // showing after a successful start.
    view.resumeCapture();
    switch (event.type) {
      case 1:
        view.showToastRes(R.string.screen_streaming_started);
        AnalyticsReporter.report(StringDecoder.decode(new byte[]{}), new String[]{
                StringDecoder.decode(new byte[]{}), AppContext.getChannel()});
        // Shows the room's online count from when streaming began and starts the overlay timer.
        view.setOrientation(roomInfo.online);
        break;
      case 2:
        view.showToastRes(2131694728);
        stopCapture();
        AudioHelper.post(new StatusMessageEvent(StringDecoder.decode(new byte[]{})));
        break;
      case 4:
        // Guarded so that only the first failure event triggers a stop; later ones fall through to
        // break.
        if (!stopping) {
          stopping = true;
          view.showToastRes(R.string.screen_streaming_stopped_by_failure);
          stopCapture();
          AudioHelper.post(new StatusMessageEvent(StringDecoder.decode(new byte[]{})));
        }
        break;
      case 3:
        view.showToastRes(R.string.screen_streaming_resume);
        suppressed = false;
        break;
      case 6:
        view.pauseCapture();
        break;
      case 5:
        // Also posted by setSharing(true), so a stream change silences the mute check until a type
        // 3 event arrives.
        suppressed = true;
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRoomStatusEvent(NetworkTransitionEvent event) {
    switch (event.fromState) {
      case 1:
        // delayed stop
        if (delayedSubscription == null) {
          delayedSubscription = Observable.just("")
                  .delay(5000, NetworkMonitor3.timeUnit).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                  .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                      stopStreaming(R.string.screen_streaming_stopped_by_network_problem_1);
                      AudioHelper.post(new StatusMessageEvent(StringDecoder.decode(new byte[]{})));
                    }
                  });
        }
        break;
      case 2:
        if (delayedSubscription != null && !delayedSubscription.isUnsubscribed()) {
          delayedSubscription.unsubscribe();
          delayedSubscription = null;
        }
        // From state 2 to 3 the recorder pauses; with free data active the stream ends, otherwise
        // the recorder restarts after 1000 time units.
        if (event.toState == 3) {
          recorder.pause();
          boolean isFreeDataActive = FreeDataHelper.isEnabled() && FreeDataHelper.isFreeDataActive(context);
          if (isFreeDataActive) {
            stopStreaming(R.string.screen_streaming_stop_by_network_switch);
          } else {
            Observable.just("").delay(1000, NetworkMonitor3.timeUnit).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                      @Override
                      public void call(String s) {
                        recorder.restart();
                      }
                    });
          }
        }
        break;
      case 3:
        if (delayedSubscription != null && !delayedSubscription.isUnsubscribed()) {
          delayedSubscription.unsubscribe();
          delayedSubscription = null;
        }
        // From state 3 to 2 with free data active the stream ends; otherwise the interrupted
        // dialog is offered, and the recorder pauses only if that dialog actually opened.
        if (event.toState == 2) {
          boolean isFreeDataActive = FreeDataHelper.isEnabled() && FreeDataHelper.isFreeDataActive(context);
          if (isFreeDataActive) {
            stopStreaming(2131694737);
          } else {
            if (view.isRecording()) {
              recorder.pause();
            }
          }
        }
        break;
    }
  }

  /**
   * true asks the server for a new stream, marks this presenter suppressed via its own LiveEvent,
   * then hops through the io scheduler back to the main thread to request a new upload address,
   * which UpStreamAddrCallback handles. false stops the recorder and swallows any failure.
   */
  @Override
  public void setSharing(boolean sharing) {
    if (sharing) {
      // changeLiveStream
      LiveApi.getInstance().changeStream(roomId, new ChangeStreamCallback(view));
      EventBus.getDefault().post(new LiveEvent(5));
      Observable.just("").subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
              .subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                  boolean isFreeDataSetFailure = FreeDataHelper.isEnabled() && FreeDataHelper.isFreeDataEnabled(context);
                  LiveApi.getInstance().requestUpStreamAddr(roomId, EncodeHelper.getEncodeType(isFreeDataSetFailure), liveArea.id, new UpStreamAddrCallback(view));
                }
              });
    } else {
      try {
        recorder.stop();
      } catch (Exception e) {

      }
    }
  }

  /**
   * The progress dialog stays up after a successful start until a LiveEvent hides it. Any
   * exception from prepare or start leaves recording false, shows the failure toast and hides the
   * dialog.
   */
  private void startStreaming(MediaProjection projection, String rtmpUrl) {
    try {
      view.setFrameRate(R.string.screen_streaming_frame_rate_25);
      recorder.prepare(rtmpUrl, landscape);
      recorder.start(projection);
      recording = true;
    } catch (Exception ignored) {
      recording = false;
      view.showToastRes(R.string.screen_streaming_muxer_failed);
      view.resumeCapture();
    }
  }

  /**
   * Teardown order matters: the recording flag is cleared before the view is released, so
   * isPresenterActive turns false. Events are unregistered before view.release() drops the
   * manager, so no later event reaches a released view. The recorder resume and the toast are
   * skipped while stopping is set.
   */
  private void stopStreaming(int resID) {
    view.resumeCapture();
    recording = false;
    if (!stopping) {
      recorder.resume();
    }
    if (heartbeat != null) {
      heartbeat.release();
    }
    if (roomInfo != null) {
      AnalyticsReporter.report(StringDecoder.decode(new byte[]{}), new String[]{
              StringDecoder.decode(new byte[]{}), String.valueOf(roomInfo.roomId),
              StringDecoder.decode(new byte[]{}), DateUtils2.formatDate(new Date(), StringDecoder.decode(new byte[]{})),
              StringDecoder.decode(new byte[]{}), AppContext.getChannel()});
    }
    unregisterEvents();
    if (!stopping) {
      view.showToastRes(resID);
    }
    view.release();
    AudioHelper.post(new StopEvent());
  }

  private void stopWithFailure() {
    stopStreaming(R.string.screen_streaming_stop_stream_failed);
  }


  /**
   * The result of the stream change is ignored; the new address comes from the separate
   * requestUpStreamAddr call.
   */
  class ChangeStreamCallback extends ApiCallback2<ChangeLiveStreamInfo> {

    public ChangeStreamCallback(BaseView view) {
      super(view);
    }

    @Override
    public void onSuccess(@Nullable ChangeLiveStreamInfo data) {
    }

    @Override
    public void onFinish() {

    }
  }

  /**
   * Connects the comment dispatcher to the returned host, the mCmtPortGoim port, and the room id
   * (held in the local named port), together with the user's mid cast to int. It connects only
   * when a user is signed in, and errors are dropped.
   */
  class DanmakuRoomCallback extends DanmakuApiCallback<DanmakuRoomInfo> {

    public DanmakuRoomCallback(BaseView view) {
      super(view);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onSuccess(DanmakuRoomInfo data) {
      String host = data.mCmtHost;
      int port = data.mRoomId;
      UserInfo user = AccountManager.getInstance(context).getCurrentUser();
      if (user != null) {
        int uid = (int) user.mid;
        heartbeat.loadDanmaku(host, data.mCmtPortGoim, port, uid);
      }
    }
  }

  /**
   * Saves the returned room props in RoomPropStore; errors go to the base class handling.
   */
  class RoomPropCallback extends ApiCallback2<List<LiveRoomProp>> {

    public RoomPropCallback(BaseView view) {
      super(view);
    }

    @Override
    public void onFinish() {
    }

    public void updateRoomProps(List<LiveRoomProp> roomProps) {
      RoomPropStore.getInstance().save(roomProps);
    }

    @Override
    public void onError(Throwable e) {
      super.onError(e);
    }

    @Override
    public void onSuccess(List<LiveRoomProp> data) {
      updateRoomProps(data);
    }
  }

  /**
   * Computes fans gained as the room's current fansNum minus the value stored when streaming
   * started, floored at zero. For example, 120 now and 100 at start gives 20, while 95 gives 0.
   * The progress dialog is hidden on both success and error.
   */
  class RoomInfoCallback extends ApiCallback2<LiveStreamingRoomInfo> {
    public RoomInfoCallback(BaseView view) {
      super(view);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(@Nullable LiveStreamingRoomInfo data) {
      int deltaQuality = data.fansNum - roomInfo.fansNum;
      view.setQuality(deltaQuality < 0 ? 0 : deltaQuality);
      view.resumeCapture();
    }

    @Override
    public void onError(Throwable e) {
      super.onError(e);
      view.resumeCapture();
    }
  }

  /**
   * Success and error both call stopWithFailure, so local teardown happens whether or not the
   * server acknowledged the stop, and the same stop-failed message is used in both cases.
   */
  class StopLiveCallback extends ApiCallback2<List<?>> {

    public StopLiveCallback(BaseView view) {
      super(view);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(List<?> data) {
      stopWithFailure();
    }

    @Override
    public void onError(Throwable e) {
      super.onError(e);
      stopWithFailure();
    }
  }

  /**
   * Carries the projection and the full URL into the asynchronous speed-up result. onNext streams
   * to the resolved URL. onError either aborts with a prepare-failed toast when free data is on,
   * or streams to the original full URL.
   */
  class SpeedUpSubscriber extends rx.Subscriber<LiveStreamingSpeedUpInfo> {
    String url;
    MediaProjection projection;
    boolean isFreeDataSetFailure;

    public SpeedUpSubscriber(String url, boolean isFreeDataSetFailure, MediaProjection projection) {
      this.url = url;
      this.projection = projection;
      this.isFreeDataSetFailure = isFreeDataSetFailure;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
      if (isFreeDataSetFailure) {
        view.resumeCapture();
        view.showToastRes(R.string.screen_streaming_muxer_prepare_failed);
      } else {
        startStreaming(projection, url);
      }
    }

    @Override
    public void onNext(LiveStreamingSpeedUpInfo speedUpInfo) {
      startStreaming(projection, speedUpInfo.url);
    }
  }

  /**
   * Ignores a response without upload info; otherwise makes the same speed-up choice as
   * onProjectionReady, but hands the result to FallbackUrlSubscriber.
   */
  class UpStreamAddrCallback extends ApiCallback2<UpStreamAddrInfo> {

    public UpStreamAddrCallback(BaseView view) {
      super(view);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(@Nullable UpStreamAddrInfo data) {
      if (data != null && data.upStreamInfo != null) {
        final UpStreamAddrInfo.UpStreamInfo info = data.upStreamInfo;
        String fullUrl = info.getFullUrl();
        LiveStreamingSpeedUpInfo fallbackInfo = new LiveStreamingSpeedUpInfo();
        fallbackInfo.url = fullUrl;
        boolean isFreeDataSetFailure = FreeDataHelper.isEnabled() && FreeDataHelper.isFreeDataEnabled(context);
        if (info.isNeedSeepUp()) {
          speedUpHelper.speedUp(info.new_link, new FallbackUrlSubscriber(fullUrl, isFreeDataSetFailure));
        } else {
          Observable.just(fallbackInfo).subscribe(new FallbackUrlSubscriber(fullUrl, isFreeDataSetFailure));
        }
      }
    }
  }

  /**
   * Takes a new upload URL by preparing the recorder with it and then calling stop, swallowing any
   * exception. When speed-up fails with free data on, it does nothing.
   */
  class FallbackUrlSubscriber extends rx.Subscriber<LiveStreamingSpeedUpInfo> {
    String url;
    boolean isFreeDataSetFailure;

    public FallbackUrlSubscriber(String url, boolean isFreeDataSetFailure) {
      this.url = url;
      this.isFreeDataSetFailure = isFreeDataSetFailure;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
      if (isFreeDataSetFailure) {
        return;
      }
      try {
        recorder.prepare(url, landscape);
        recorder.stop();
      } catch (Exception ignored) {
      }
    }

    @Override
    public void onNext(LiveStreamingSpeedUpInfo speedUpInfo) {
      try {
        recorder.prepare(speedUpInfo.url, landscape);
        recorder.stop();
      } catch (Exception ignored) {
      }
    }
  }
}
