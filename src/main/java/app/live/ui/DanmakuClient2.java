/*
 * Connects a live room's message socket to UI listeners. startPlaybackAt builds a
 * DanmakuController2 and a socket thread once, registers this object for every controller
 * callback, wraps the thread in a DanmakuSession and starts it. A later start call only resumes
 * the existing thread. Each controller callback is forwarded to the matching listener field when
 * that field is set, and some callbacks first parse the JSON text into a typed object. release
 * pauses and closes the thread, detaches the callbacks and closes the session, so the next start
 * builds everything anew.
 */
package app.live.ui;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

import tv.danmaku.android.log.BLog;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class DanmakuClient2 implements
                               DanmakuController2.GiftMaxNoticeCallback,
                               DanmakuController2.GiftTvNoticeCallback,
                               DanmakuController2.StatusCallback,
                               DanmakuController2.PopularityCallback,
                               DanmakuController2.RoomEventCallback,
                               DanmakuController2.DanmakuEventCallback,
                               DanmakuController2.SpecialGiftCallback,
                               DanmakuController2.SysNoticeCallback,
                               DanmakuController2.NotifyCallback,
                               DanmakuController2.DanmakuCommandCallback {

  private static final String TAG = StringDecoder.decode(new byte[]{});
  /**
   * socketThread is null before the first successful start and after release; while it is set, a
   * start call resumes it instead of building another.
   */
  protected DanmakuSocketThread2 socketThread;   private DanmakuController2 controller;
  private TrafficSampler trafficSampler;
  private DanmakuSession session;
  public static final String CONST_A = StringDecoder.decode(new byte[]{});
  public static final String CONST_B = StringDecoder.decode(new byte[]{});
  public static final String CONST_C = StringDecoder.decode(new byte[]{});
  public static final String CONST_D = StringDecoder.decode(new byte[]{});
  public static final String CONST_E = StringDecoder.decode(new byte[]{});

  /**
   * Synchronized so that ids added by callers and ids removed in onDanmakuText can be handled from
   * different threads; getPendingIds hands out this same set rather than a copy.
   */
  private Set<String> pendingIds = Collections.synchronizedSet(new HashSet<String>());

  private EventListener eventListener;
  private PopularityListener popularityListener;
  private SysNoticeListener sysNoticeListener;
  private SpecialGiftListener specialGiftListener;
  private GiftMaxListener giftMaxListener;
  private GiftTvListener giftTvListener;
  private StatusListener statusListener;
  private RoomListener roomListener;
  private NotifyListener notifyListener;
  private DanmakuListener danmakuListener;

  /**
   * Set true only after a start or resume succeeds, and set false at the beginning of release.
   */
  private boolean playing;

  public void setPlaying(boolean value) {
    playing = value;
  }

  /**
   * Turns connection progress into EventListener calls: connecting maps to onEventStart and a
   * completed join maps to onEventEnd, while connected and joining stay no-ops inherited from
   * EmptyClientListener.
   */
  private DanmakuSocketThread2.EmptyClientListener socketListener =
      new DanmakuSocketThread2.EmptyClientListener() {
    @Override public void onConnecting() {
      if (eventListener != null) {
        eventListener.onEventStart();
      }
    }

    @Override public void onJoined() {
      if (eventListener != null) {
        eventListener.onEventEnd();
      }
    }
  };

  public void startPlayback(PlayerParams params, int retryLimit) {
    // A timeout of -1 is ignored by setReadTimeout, which accepts only positive values, so the
    // thread keeps its 30000 ms default.
    startPlaybackAt(params, retryLimit, -1L);
  }

  public void setNotifyListener(NotifyListener listener) {
    this.notifyListener = listener;
  }

  public void setDanmakuListener(DanmakuListener listener) {
    this.danmakuListener = listener;
  }

  /**
   * The listener still receives the raw json when parsing throws or the id was pending, but with a
   * null item; only a null parse result skips the listener entirely. Example: after
   * addPendingId("7"), a message with id 7 reaches onEventMessage with item null.
   */
  @Override public void onDanmakuText(String json) {
    DanmakuItem item = null;
    try {
      DanmakuItem parsed = DanmakuJsonParser.parse(json);
      if(parsed == null) return;
      BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + parsed.id);
      // a pending id is flagged as a duplicate and not handed to the listener
      if(getPendingIds().contains(parsed.id)) {
        parsed.duplicate = true;
        // Removing the id makes each pending entry match once, so a second message with the same
        // id is delivered with its item.
        getPendingIds().remove(parsed.id);
      } else {
        item = parsed;
      }
    } catch (JSONException e) {
      BLog.w(e.getMessage(), e);
    }

    if (eventListener != null) {
      eventListener.onEventMessage(json, item);
    }
  }

  public interface NotifyListener {
    void onNotifyMessage(SimpleUser data);
  }

  public interface PopularityListener {
    void onPopularityValue(Integer count);
  }

  public interface SysNoticeListener {
    void onSysNotice(String json);
  }

  public interface SpecialGiftListener {
    void onSpecialGift(String json);
  }

  public interface GiftMaxListener {
    void onGiftMaxNotice(String json);
  }

  public interface GiftTvListener {
    void onGiftTvNotice(String json);
  }

  public interface StatusListener {
    void onStatusA(String json);
    void onStatusB(String json);
  }

  public interface RoomListener {
    void onRoomMessage(PlayerEventBean json);
  }

  /**
   * Receives socket lifecycle events through socketListener as well as controller events; the
   * forwarding methods below show which callback feeds each method.
   */
  public interface EventListener {
    void onEventStart();
    void onEventMessage(String json, DanmakuItem item);
    void onEventEnd();
    void onEventCommand(String json);
    void onEventText(String json);
    void onEventNotice(String json);
    void onEventCount(int count);
  }

  public interface DanmakuListener {
    void onDanmakuCommand(DelayInfo data);
  }

  public void setGiftMaxListener(GiftMaxListener giftMaxListener) {
    this.giftMaxListener = giftMaxListener;
  }

  public void setGiftTvListener(GiftTvListener giftTvListener) {
    this.giftTvListener = giftTvListener;
  }

  public void setPopularityListener(PopularityListener popularityListener) {
    this.popularityListener = popularityListener;
  }

  public void setRoomListener(RoomListener roomListener) {
    this.roomListener = roomListener;
  }

  public void setStatusListener(StatusListener statusListener) {
    this.statusListener = statusListener;
  }

  public void setEventListener(EventListener testCallback) {
    this.eventListener = testCallback;
  }

  public void setSpecialGiftListener(SpecialGiftListener specialGiftListener) {
    this.specialGiftListener = specialGiftListener;
  }

  public void setSysNoticeListener(SysNoticeListener sysNoticeListener) {
    this.sysNoticeListener = sysNoticeListener;
  }

  public void startPlaybackAt(PlayerParams params, int retryLimit, long timeoutMs) {
    // This runs before any early return, so even for non-live params an existing controller is
    // given this client as its room event callback again.
    if (controller != null) controller.setRoomEventCallback(this);

    // Non-live or offline params leave all state unchanged.
    if (!params.isLive() || params.isOffline()) return;

    // This branch is reached only when release has not run since the last successful start,
    // because release clears socketThread.
    if (socketThread != null) {
      socketThread.resumeConnection();
      setPlaying(true);
      return;
    }

    try {

      // A NumberFormatException, IOException or ClassCastException anywhere in this block is
      // logged and ends the start without setting playing, and any fields assigned before the
      // throw keep their values.
      ConnectionParams connParams = new ConnectionParams(params);
      int sourceId = params.videoParams.getSource().getId();

      controller = new DanmakuController2();

      socketThread = SourceFactory.create(controller,
        connParams.getHost(), connParams.getPort(),
        sourceId, retryLimit, true);
      socketThread.setListener(socketListener);
      controller.setRoomEventCallback(this);
      controller.setDanmakuCommandCallback(this);
      controller.setNotifyCallback(this);
      controller.setPopularityCallback(this);
      controller.setStatusCallback(this);
      controller.setDanmakuEventCallback(this);
      controller.setSpecialGiftCallback(this);
      // A non-positive timeoutMs keeps the thread's 30000 ms default.
      socketThread.setReadTimeout(timeoutMs);
      controller.setSysNoticeCallback(this);
      controller.setGiftMaxNoticeCallback(this);
      controller.setGiftTvNoticeCallback(this);
      session = new DanmakuSession(socketThread);
      trafficSampler = TrafficSampler.create();      session.start();
      setPlaying(true);
    } catch (NumberFormatException e) {
      BLog.w(e.getMessage(), e);
      return;
    } catch (IOException e) {
      BLog.w(e.getMessage(), e);
      return;
    } catch (ClassCastException e) {
      BLog.w(e.getMessage(), e);
      return;
    }
  }

  /**
   * Returns the live set itself, so callers share, and can change, the state that onDanmakuText
   * consults.
   */
  public Set<String> getPendingIds() {
    return pendingIds;
  }

  public void addPendingId(String value) {
    pendingIds.add(value);
  }

  /**
   * pauseConnection and close post their messages to the thread's looper, and the callbacks are
   * detached so that later controller events no longer reach this client. Listener fields are
   * kept, so a following start reuses them. A second call finds socketThread and session null and
   * only clears playing.
   */
  public void release() {
    setPlaying(false);
    if (socketThread != null) {
      socketThread.pauseConnection();
      socketThread.close();
      if (controller != null) {
        controller.setGiftMaxNoticeCallback(null);
        controller.setRoomEventCallback(null);
        controller.setGiftTvNoticeCallback(null);
        controller.setRoomEventCallback(null);
        controller.setDanmakuCommandCallback(null);
        controller.setNotifyCallback(null);
        controller.setPopularityCallback(null);
        controller.setStatusCallback(null);
        controller.setDanmakuEventCallback(null);
        controller.setSpecialGiftCallback(null);
        controller.setSysNoticeCallback(null);        controller.setGiftMaxNoticeCallback(null);
        controller.setGiftTvNoticeCallback(null);      }
      socketThread.setListener(null);
      socketThread = null;
    }
    if (session != null) {
      session.closeIfOpen();
      session = null;
    }
  }

  public void restartPlayback(PlayerParams params, int retryLimit) {
    // Because release clears socketThread, startPlayback then takes the building path rather than
    // resuming, and it uses the default read timeout.
    release();    startPlayback(params, retryLimit);
  }

  /**
   * Parsing happens only when a listener is set. A parse failure is reported to ErrorReporter
   * rather than thrown, and a null result is dropped.
   */
  @Override public void onDanmakuCommandText(String value) {
    if (danmakuListener != null) {
      BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + value);
      try {
        DelayInfo delayInfo = JSONObject.parseObject(value, DelayInfo.class);
        if(delayInfo != null) {
          danmakuListener.onDanmakuCommand(delayInfo);
        }
      } catch (Exception e) {
        ErrorReporter.report(e);
      }
    }
  }

  /**
   * Follows the same pattern as onDanmakuCommandText, but decodes into SimpleUser for
   * notifyListener.
   */
  @Override public void onNotifyText(String jsonData) {
    if (notifyListener != null) {
      BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + jsonData);
      try {
        SimpleUser notifyMessage = JSONObject.parseObject(jsonData, SimpleUser.class);
        if(notifyMessage != null) {
          notifyListener.onNotifyMessage(notifyMessage);
        }
      } catch (Exception e) {
        ErrorReporter.report(e);
      }
    }
  }

  /**
   * Controller events and EventListener methods do not share names: onDanmakuEvent feeds
   * onEventCommand, onNoticeText feeds onEventNotice, onDanmakuStatus feeds onEventText and
   * onViewerCount feeds onEventCount.
   */
  @Override public void onDanmakuEvent(String value) {
    if (eventListener != null) {
      eventListener.onEventCommand(value);
    }
  }
  @Override
  public void onNoticeText(String value) {
    if (eventListener != null) {
      eventListener.onEventNotice(value);
    }
  }

  @Override public void onDanmakuStatus(String label) {
    if (eventListener != null) {
      eventListener.onEventText(label);
    }
  }

  /**
   * The Integer is passed through unchanged, including null.
   */
  @Override public void onPopularityChanged(Integer popularity) {
    if (popularityListener != null) {
      popularityListener.onPopularityValue(popularity);
    }
  }

  @Override public void onViewerCount(int viewerCount) {
    if (eventListener != null) {
      eventListener.onEventCount(viewerCount);
    }
  }

  @Override public void onStatusChangeA(String data) {
    if (statusListener != null) {
      statusListener.onStatusA(data);
    }
  }

  @Override public void onStatusChangeB(String data) {
    if (statusListener != null) {
      statusListener.onStatusB(data);
    }
  }

  /**
   * Parses with JsonUtils instead of fastjson. As in the other parsing callbacks, failures go to
   * ErrorReporter and only a non-null bean reaches roomListener.
   */
  @Override public void onRoomEvent(String data) {
    if (roomListener != null) {
      BLog.d(StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}) + data);
      try {
        PlayerEventBean playerEventBean = JsonUtils.parse(data, PlayerEventBean.class);
        if(playerEventBean != null) {
          roomListener.onRoomMessage(playerEventBean);
        }
      } catch (Exception e) {
        ErrorReporter.report(e);
      }
    }
  }

  /**
   * The special gift, system notice and both gift notice callbacks pass their raw JSON text
   * straight to their listener when one is set.
   */
  @Override public void onSpecialGiftEvent(String value) {
    if(specialGiftListener != null) {
      specialGiftListener.onSpecialGift(value);
    }
  }

  @Override public void onSysNoticeEvent(String value) {
    if(sysNoticeListener != null) {
      sysNoticeListener.onSysNotice(value);
    }
  }

  @Override public void onGiftMaxNoticeEvent(String giftMax) {
    if(giftMaxListener != null) {
      giftMaxListener.onGiftMaxNotice(giftMax);
    }
  }

  @Override public void onGiftTvNoticeEvent(String giftTv) {
    if(giftTvListener != null) {
      giftTvListener.onGiftTvNotice(giftTv);
    }
  }
}
