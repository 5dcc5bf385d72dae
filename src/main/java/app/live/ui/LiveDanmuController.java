/*
 * Connects a DanmakuClient2 to the live-room UI: the constructor binds the message sink to the
 * client and registers ten callback objects on it, and each callback passes client events on to
 * the listener set through the matching setter. Many deliveries are posted to a Handler on the
 * main looper, so they run on the main thread; the event-listener reports and sink sends inside
 * the event callback run directly in the caller's thread. Text events drive a small play-state
 * machine that reports changes and shows toasts through one shared runnable. Sending a danmaku
 * builds a request map, registers a random id with the client and reports the server's answer back
 * as an event. After release the handler is null, and callbacks that check it drop their work.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveDanmuCommand;

import java.util.Map;

import tv.danmaku.android.log.BLog;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class LiveDanmuController {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private PlayerEventListener2 eventListener;
    private PlayerParams playerParams;
    /**
     * Last play state reported through event 2335; -1 means none, and release resets it to -1.
     */
    private int playState = -1;
    private DanmakuClient2 danmuClient;
    private MessageSink messageSink;
    private DanmuCommandHandler danmuListener;
    private TextEventListener chatListener;
    private IntCallback countListener;
    private UserInfoCallback statusListener;
    private StringCallback notifyListener;
    private DanmuCommandAcceptor giftCommandListener;
    private DanmuCommandConsumer tvCommandHandler;
    private ResultCallback roomListener;
    private ResultCallback2 giftListener;
    private BiliLiveRoomInfo roomInfo;
    /**
     * Set to null by release, which is how the callbacks below know to stop posting.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so removeCallbacks can cancel whichever toast is waiting before a
     * new one is queued.
     */
    private ToastRunnable pendingToast = new ToastRunnable();
    private long startTime = 0;
    /**
     * Handles the client's general events; unlike the other callbacks, its listener calls are made
     * directly rather than posted to the main thread.
     */
    private DanmakuClient2.EventListener eventCallback = new DanmakuClient2.EventListener() {
        @Override
        public void onEventStart() {
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onEventCount(int count) {
            if (eventListener != null) {
                eventListener.onEvent(2336,
                    count);
            }
        }

        // Compares the text with five constant strings; each match picks a toast resource and a
        // next state (0, 2, 1, 4 or 5), and no match leaves state -1 and no toast.
        @Override
        public void onEventText(String text) {
            if (mainHandler != null) {
                Integer toastResId = null;
                int nextState = -1;
                if (StringDecoder.decode(new byte[]{})
                    .equals(text)) {
                    toastResId = 2131689630;
                    nextState = 0;
                } else if (StringDecoder.decode(new byte[]{})
                    .equals(text)) {
                    toastResId = 2131689628;
                    nextState = 2;
                } else if (StringDecoder.decode(new byte[]{})
                    .equals(text)) {
                    toastResId = 2131689629;
                    nextState = 1;
                } else if (StringDecoder.decode(new byte[]{})
                    .equals(text)) {
                    toastResId = 2131689632;
                    nextState = 4;
                } else if (StringDecoder.decode(new byte[]{})
                    .equals(text)) {
                    toastResId = 2131689631;
                    nextState = 5;
                }
                // Kept so the toast branch below can tell whether the previous state was 4.
                int oldState = playState;
                // State 4 is reported again even when unchanged
                if (playState != nextState || nextState == 4) {
                    // playState only changes when an event listener is set, so without one the
                    // same state is processed again on every event.
                    if (eventListener != null && nextState != -1) {
                        playState = nextState;
                        eventListener.onEvent(2335,
                            nextState);
                    }
                    if (toastResId != null) {
                        pendingToast.toastResId = toastResId;
                        // Drops any toast still waiting, so a new one replaces it instead of being
                        // queued behind it.
                        mainHandler.removeCallbacks(pendingToast);
                        // The state 4 toast is delayed; others show at once unless the old state was 4
                        if (pendingToast.toastResId
                            .intValue() == 2131689632) {
                            // Repeated state-4 events keep pushing the toast back: each removes
                            // the waiting one and posts it again 6000 ms later, so it only shows
                            // once those events stop for six seconds.
                            mainHandler.postDelayed(pendingToast,
                                6000L);
                            return;
                        } else if (oldState != 4) {
                            mainHandler.post(pendingToast);
                        }
                    }
                }
            }
        }

        @Override
        public void onEventMessage(String id, DanmakuItem item) {
            // The item reaches the sink only when it is non-null, but the id is reported either
            // way.
            if (messageSink != null && item != null) {
                messageSink.send(item);
            }
            if (eventListener != null) {
                eventListener.onEvent(2338,
                    id);
            }
        }

        @Override
        public void onEventEnd() {
            long l = SystemClock.elapsedRealtime() - startTime;
        }

        @Override
        public void onEventNotice(String text) {
            // Stays null if the text is empty or cannot be parsed, and then no text message is
            // sent.
            GiftSpanBuilder message = null;
            if (!TextUtils.isEmpty(text)) {
                try {
                    message = JsonUtils.parseObject(text, GiftSpanBuilder.class);
                } catch (Exception e) {
                    BLog.e(StringDecoder.decode(new byte[]{}), e);
                }
                if (message != null && message.hasText()) {
                    TextMessage textMessage = new TextMessage();
                    // The spannable is built with the application context, which does not depend
                    // on any activity.
                    textMessage.text = message.buildSpannable(AppContextHolder.getApplication());
                    if (messageSink != null) {
                        messageSink.send(textMessage);
                    }
                }
            }
            // Reported for every notice, including empty or unparseable text.
            if (eventListener != null) {
                eventListener.onEvent(2340,
                    text);
            }
        }

        @Override
        public void onEventCommand(String text) {
            if (eventListener != null) {
                eventListener.onEvent(2341,
                    text);
            }
        }
    };
    private DanmakuClient2.DanmakuListener messageCallback = new DanmakuClient2.DanmakuListener() {
        @Override
        public void onDanmakuCommand(final DelayInfo info) {
            // Posted to the main looper so the room listener runs on the main thread; after
            // release the handler is null and the info is dropped.
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (roomListener != null) {
                            roomListener.onResult(info);
                        }
                    }
                });
            }
        }
    };
    private DanmakuClient2.NotifyListener commandCallback = new DanmakuClient2.NotifyListener() {
        @Override
        public void onNotifyMessage(final SimpleUser user) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (statusListener != null) {
                            statusListener.onUserInfo(user);
                        }
                    }
                });
            }
        }
    };
    private DanmakuClient2.PopularityListener countCallback = new DanmakuClient2.PopularityListener() {
        @Override
        public void onPopularityValue(final Integer value) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countListener != null) {
                            countListener.onValue(value);
                        }
                    }
                });
            }
        }
    };
    private DanmakuClient2.RoomListener giftCallback = new DanmakuClient2.RoomListener() {
        @Override
        public void onRoomMessage(final PlayerEventBean bean) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (giftListener != null) {
                            giftListener.onResult(bean);
                        }
                    }
                });
            }
        }
    };
    /**
     * Both statuses go to the same chat listener: onStatusA as accepted and onStatusB as rejected.
     */
    private DanmakuClient2.StatusListener chatCallback = new DanmakuClient2.StatusListener() {
        @Override
        public void onStatusA(final String id) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatListener != null) {
                            chatListener.onTextAccepted(id);
                        }
                    }
                });
            }
        }

        @Override
        public void onStatusB(final String id) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatListener != null) {
                            chatListener.onTextRejected(id);
                        }
                    }
                });
            }
        }
    };
    private DanmakuClient2.SpecialGiftListener noticeCallback = new DanmakuClient2.SpecialGiftListener() {
        @Override
        public void onSpecialGift(final String message) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (notifyListener != null) {
                            notifyListener.onMessage(message);
                        }
                    }
                });
            }
        }
    };
    private DanmakuClient2.SysNoticeListener commandListener = new DanmakuClient2.SysNoticeListener() {
        @Override
        public void onSysNotice(String t) {
            // If the text is not valid JSON the error is reported and nothing is posted.
            try {
                final LiveDanmuCommand command = JsonUtils.parseObject(t, LiveDanmuCommand.class);
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener field is read when the runnable runs, not when it is
                            // posted, so a listener set or cleared in between decides delivery.
                            if (danmuListener != null) {
                                danmuListener.handle(command);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
    };
    private DanmakuClient2.GiftMaxListener clickableCommandListener = new DanmakuClient2.GiftMaxListener() {
        // Clickable only when it links to another room
        private boolean canClick(LiveDanmuCommand command) {
            return (TextUtils.isEmpty(command.mUrl) || command.mRoomId == LiveDanmuController.this.roomInfo.mRoomNumber || command.mRoomId == LiveDanmuController.this.roomInfo.mRoomId || command.mRoomId <= 0) ? false : true;
        }

        @Override
        public void onGiftMaxNotice(String t) {
            try {
                final LiveDanmuCommand command = JsonUtils.parseObject(t, LiveDanmuCommand.class);
                // canClick reads roomInfo, so it is only called once setRoomInfo has supplied one;
                // otherwise isCanClick keeps its parsed value.
                if (roomInfo != null) {
                    command.isCanClick = canClick(command);
                }
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Special gift ids are not delivered to the gift command listener.
                            if (giftCommandListener != null && !command.isSpecialGiftId()) {
                                giftCommandListener.accept(command);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
    };
    private DanmakuClient2.GiftTvListener tvCommandListener = new DanmakuClient2.GiftTvListener() {
        // Clickable only when it links to another room
        private boolean canClick(LiveDanmuCommand command) {
            return (TextUtils.isEmpty(command.mUrl) || command.mRoomId == LiveDanmuController.this.roomInfo.mRoomNumber || command.mRoomId == LiveDanmuController.this.roomInfo.mRoomId || command.mRoomId <= 0) ? false : true;
        }

        @Override
        public void onGiftTvNotice(String t) {
            try {
                final LiveDanmuCommand command = JsonUtils.parseObject(t, LiveDanmuCommand.class);
                if (roomInfo != null) {
                    command.isCanClick = canClick(command);
                }
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only TV commands and system messages are delivered; other parsed
                            // commands are dropped.
                            if (tvCommandHandler != null && (command.isTvCommand() || command.isSysMsg())) {
                                tvCommandHandler.consume(command);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
    };

    /**
     * messageSink must not be null, since bind is called on it at once.
     */
    public LiveDanmuController(MessageSink messageSink, PlayerEventListener2 eventListener, PlayerParams params) {
        this.messageSink = messageSink;
        this.eventListener = eventListener;
        this.playerParams = params;
        this.danmuClient = new DanmakuClient2();
        // The sink is bound to the new client before the listeners are registered.
        this.messageSink.bind(this.danmuClient);
        this.danmuClient.setEventListener(this.eventCallback);
        this.danmuClient.setDanmakuListener(this.messageCallback);
        this.danmuClient.setNotifyListener(this.commandCallback);
        this.danmuClient.setPopularityListener(this.countCallback);
        this.danmuClient.setRoomListener(this.giftCallback);
        this.danmuClient.setStatusListener(this.chatCallback);
        this.danmuClient.setSpecialGiftListener(this.noticeCallback);
        this.danmuClient.setSysNoticeListener(this.commandListener);
        this.danmuClient.setGiftMaxListener(this.clickableCommandListener);
        this.danmuClient.setGiftTvListener(this.tvCommandListener);
    }

    /**
     * Resets state, cancels a waiting toast and releases the client; it then nulls the handler, so
     * later postResult, cancelToast and sendDanmu calls do nothing.
     */
    public void release() {
        this.playState = -1;
        this.mainHandler.removeCallbacks(this.pendingToast);
        this.danmuClient.release();
        this.mainHandler = null;
    }

    /**
     * Does nothing if no player params were given.
     */
    public void startPlayback(int historySize) {
        if (this.playerParams != null) {
            this.danmuClient.startPlayback(this.playerParams, historySize);
        }
    }

    /**
     * Builds the request map for sending a danmaku; mid is added only when logged in and rnd only
     * for a non-empty id.
     */
    private Map buildSendParams(Context context, String cid, String aid, String str, int fontSize, String msg, int timeMs, int color, int mode, String id) {
        // Converts milliseconds to seconds, so 1500 becomes 1.5.
        double time = timeMs / 1000.0d;
        Map params = new ParamMap2();
        if (AccountManager.getInstance(context).isLogin()) {
            params.put("mid", String.valueOf(AccountManager.getInstance(context).getMid()));
        }
        params.put("type", "json");
        params.put("", cid);
        params.put(StringDecoder.decode(new byte[]{}), String.valueOf(time));
        params.put(StringDecoder.decode(new byte[]{}), String.valueOf(color));
        params.put("msg", msg);
        params.put(StringDecoder.decode(new byte[]{}), String.valueOf(fontSize));
        params.put("mode", String.valueOf(mode));
        // The pool value is always 0 here.
        params.put("pool", "0");
        if (!TextUtils.isEmpty(id)) {
            params.put("rnd", id);
        }
        return params;
    }

    /**
     * Posts event 1031 with the result and message on the main thread; nothing is posted after
     * release.
     */
    private void postResult(final boolean result, final String message) {
        if (this.mainHandler != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onEvent(1031,
                            result,
                            message);
                    }
                }
            });
        }
    }

    public void sendDanmu(final Activity activity, CharSequence msg) {
        // Nothing is sent after release, without player params or without an activity.
        if (this.playerParams != null && this.mainHandler != null && activity != null) {
            String cid = String.valueOf(this.playerParams.videoParams.getResolveParams().getCid());
            int aid = this.playerParams.videoParams.getResolveParams().mAvid;
            final int fontSize = 25;
            // Line breaks are removed, so "hi\nthere" is sent as "hithere"; text that becomes
            // empty is not sent at all.
            final String msgStr = msg.toString().replace("\r", "").replace("\n", "");
            // Zero is used both as the progress string and as the time, so the time parameter is
            // always 0.0.
            final int progress = 0;
            final int mode = 1;
            if (!TextUtils.isEmpty(msgStr)) {
                // The random id is registered with the client as pending before the request is
                // made, and the same id goes out as the rnd parameter.
                String id = String.valueOf(RandomUtils2.nextRandomInt());
                this.danmuClient.addPendingId(id);
                LiveRoomApi.getInstance().sendDanmaku(buildSendParams(AppContext2.getInstance().getContext(), cid, String.valueOf(aid), String.valueOf(progress), fontSize, msgStr, progress, LivePrefs.getMsgColor(AppContext2.getInstance().getContext()), mode, id), new ApiCallback<JSONObject>() {
                    // Maps the two special server codes to tab codes: 1001 to 61001, 1002 to 61002
                    // and anything else to 0.
                    private int mapCode(int errorCode) {
                        if (errorCode == 1001) {
                            return 61001;
                        }
                        if (errorCode == 1002) {
                            return 61002;
                        }
                        return 0;
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        boolean result = false;
                        String message = null;
                        if (json != null) {
                            final int code = json.getIntValue("code");
                            message = json.getString("msg");
                            // Only code 0 counts as success; any other code reports failure
                            // together with the server's message.
                            result = code == 0;
                            final String msg = message;
                            // For codes 1001 and 1002 no result event is posted; the activity is
                            // tracked and, 300 ms later, a tab opens with the mapped code and the
                            // server message.
                            if (code == 1001 || code == 1002) {
                                FocusTracker.track(activity);
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LiveNavigation.openTabWithArgs(activity, mapCode(code), msg);
                                    }
                                }, 300);
                                return;
                            }
                        }
                        // A null response also ends here and reports failure with no message.
                        postResult(result, message);
                    }

                    // Any request error reports failure with no message.
                    public void onError(Throwable e) {
                        postResult(false, null);
                    }
                });
            }
        }
    }

    /**
     * Each setter only stores its listener; the callbacks read the field when they run, so passing
     * null stops deliveries.
     */
    public void setCountListener(IntCallback listener) {
        this.countListener = listener;
    }

    public void setStatusListener(UserInfoCallback listener) {
        this.statusListener = listener;
    }

    public void setRoomListener(ResultCallback listener) {
        this.roomListener = listener;
    }

    public void setChatListener(TextEventListener listener) {
        this.chatListener = listener;
    }

    public void setNotifyListener(StringCallback listener) {
        this.notifyListener = listener;
    }

    public void setGiftCommandListener(DanmuCommandAcceptor handler) {
        this.giftCommandListener = handler;
    }

    public void setTvCommandHandler(DanmuCommandConsumer handler) {
        this.tvCommandHandler = handler;
    }

    public void setDanmuListener(DanmuCommandHandler listener) {
        this.danmuListener = listener;
    }

    public void setGiftListener(ResultCallback2 listener) {
        this.giftListener = listener;
    }

    public void setEventListener(PlayerEventListener2 listener) {
        this.eventListener = listener;
    }

    /**
     * Needed before clickable-command checks can be made.
     */
    public void setRoomInfo(BiliLiveRoomInfo info) {
        this.roomInfo = info;
    }

    /**
     * Does nothing after release, because the handler is then null.
     */
    public void cancelToast() {
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacks(this.pendingToast);
        }
    }

    /**
     * Changes the value that onEventText compares against, so setting it to a state means the next
     * event with that same state is not reported again, except for state 4.
     */
    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * Holds the resource id of the toast to show; onEventText sets the id before each post, so the
     * id in place when it runs is the one shown.
     */
    class ToastRunnable implements Runnable {
        public Integer toastResId = null;

        private ToastRunnable() {
        }

        @Override
        public void run() {
            // A null id shows nothing; otherwise the toast is shown with the application context
            // and a duration argument of 5000.
            if (this.toastResId != null) {
                ToastUtils.show(AppContext2.getInstance().getContext(), this.toastResId.intValue(), 5000);
            }
        }
    }
}
