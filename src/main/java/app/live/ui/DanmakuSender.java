/*
 * Sends one danmaku comment to the live room API and reports the outcome through the Handler set
 * by setHandler. sendDanmaku stores the target, video, page and play time in fields and records
 * when the send started. postDanmakuRequest then validates the text, posts message 60002 with a
 * random id, builds the request and, unless debug is set, sends it. Success gives 60001 with a
 * self-sent DanmakuItem, then 60004. Failure gives 60003 with optional text. Codes 1001 and 1002
 * instead lead to delayed navigation. The reply callback reads these fields when the reply
 * arrives, so a second send before then changes what the first reply uses.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import tv.danmaku.android.log.BLog;

/**
 * 弹幕发送
 */
public class DanmakuSender {
    private final static String LOG_TAG = DanmakuSender.class.getSimpleName();
    private Handler eventHandler;
    private String targetId;
    private int avId;
    private int pageNum;
    private int playTimeMs;

    /**
     * -1 means no send has started. The reply path adds the send delay only when this is above -1.
     */
    private long sendStartTime = -1;

    private int getPlatformType(Context context) {
        // Returns the stored message colour from LivePrefs.
        return LivePrefs.getMsgColor(context);
    }

    private Map buildRequestParams(
            Context context,
            String targetId,
            String avId,
            String pageNum,
            int fontSize,
            String message,
            int mode,
            int pool,
            int density,
            String rnd) {
        // The caller passes the play time in milliseconds here, so 1500 becomes 1.5.
        double playTime = (double) mode / 1000;
        ParamMap2 params = new ParamMap2();
        // mid is sent only for a logged-in user.
        if (AccountManager.getInstance(context).isLogin()) {
            params.put("mid", String.valueOf(AccountManager.getInstance(context).getUserId()));
        }
        params.put("type", "json");
        params.put("", targetId);
        params.put(StringDecoder.decode(new byte[]{}), String.valueOf(playTime));
        params.put(StringDecoder.decode(new byte[]{}), String.valueOf(pool));
        params.put("msg", message);
        params.put(StringDecoder.decode(new byte[]{}), String.valueOf(fontSize));
        params.put("mode", String.valueOf(density));
        params.put("pool", "0");
        // rnd is added only when it is non-empty.
        if (!TextUtils.isEmpty(rnd)) {
            params.put("rnd", rnd);
        }
        return params;
    }

    /**
     * 发送弹幕请求
     */
    private void postDanmakuRequest(final Context context, final CharSequence msg, final boolean debug) {
        final String pureMsg = msg.toString();
        // A null context fails at once with a 60003 that has no text. sendDanmaku never leaves
        // playTimeMs at zero or below.
        if (playTimeMs > 0 && context != null) {
            // CR and LF are removed first. Text that is then empty, such as a lone newline,
            // reports the invalid-message tip.
            final String formattedMsg = pureMsg.replace("\r", "").replace("\n", "");
            if (TextUtils.isEmpty(formattedMsg)) {
                postErrorMessage(context.getString(R.string.page_tip_message_invalid));
                return;
            }
            final Context appContext = context.getApplicationContext();
            if (appContext == null) {
                postErrorMessage(null);
                return;
            }
            final String rnd = String.valueOf(RandomUtils3.nextId());
            // The id is posted as 60002 before the request, so the receiver can track it as
            // pending before any reply.
            if (eventHandler != null && !TextUtils.isEmpty(rnd)) {
                eventHandler.obtainMessage(60002, rnd).sendToTarget();
            }
            // In debug mode the id is still posted, but no request is sent and no result message
            // follows.
            if (!debug) {
                LiveRoomApi.getInstance().sendDanmaku(
                        buildRequestParams(
                                appContext,
                                targetId,
                                String.valueOf(avId),
                                String.valueOf(pageNum),
                                getDefaultFontSize(),
                                formattedMsg,
                                playTimeMs,
                                getPlatformType(appContext),
                                getDisplayDensity(appContext),
                                rnd
                        ), new ApiCallback3<JSONObject>() {

                            // Server codes 1001 and 1002 map to 61001 and 61002, and any other
                            // code maps to 0. The result is passed to openTabWithArgs.
                            private int mapErrorCode(int code) {
                                int type = 0;
                                switch (code) {
                                    case 1001:
                                        type = 61001;
                                        break;
                                    case 1002:
                                        type = 61002;
                                        break;
                                    default:
                                        type = 0;
                                        break;
                                }
                                return type;
                            }

                            @Override
                            public void onSuccess(JSONObject data) {
                                Boolean success = false;
                                String text = null;
                                if (data != null) {
                                    final int code = data.getIntValue("code");
                                    final String msgText = data.getString("msg");
                                    // For 1001 or 1002 with an Activity context, focus is recorded
                                    // and navigation opens 300 ms later on eventHandler. No
                                    // success or error message is posted in that case.
                                    if ((code == 1001 ||
                                            code == 1002) &&
                                            context != null && context instanceof Activity) {
                                        FocusTracker.recordFocus((Activity) context);
                                        eventHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LiveNavigation.openTabWithArgs(context, mapErrorCode(code),
                                                        msgText);
                                            }
                                        }, 300);
                                        return;


                                    }
                                    // Only code 0 counts as success. Otherwise the server's msg
                                    // becomes the error text, and a null data object gives an
                                    // error without text.
                                    success = code == 0;
                                    text = msgText;
                                }
                                if (success == Boolean.TRUE) {
                                    if (eventHandler != null) {
                                        BLog.vfmt(LOG_TAG, StringDecoder.decode(new byte[]{}), playTimeMs, true);
                                        // The item uses the send-time play offset, font size 25
                                        // and the two stored preferences.
                                        DanmakuItem item = DanmakuFactory.create(getDisplayDensity(context), formattedMsg, playTimeMs, getDefaultFontSize(), getPlatformType(context));
                                        item.selfSent = true;
                                        // 增加播放状态和发送状态的时间错
                                        if (sendStartTime > -1) {
                                            // For example, a send started at 1000 and a reply at
                                            // 1400 adds 400 ms to the item's play offset.
                                            item.playOffsetMs += System.currentTimeMillis() - sendStartTime;
                                        }
                                        Message msg = eventHandler.obtainMessage(60001, item);
                                        eventHandler.sendMessage(msg);
                                    }
                                    // 60004 is posted on success even when no handler was set for
                                    // 60001.
                                    postSendCompleted();
                                } else {
                                    postErrorMessage(text);
                                }
                            }

                            public void onError(Throwable t) {
                                // Network failures report 60003 with no text.
                                postErrorMessage(null);
                            }
                        }
                );
            }
        } else {
            postErrorMessage(null);
        }
    }

    /**
     * 弹幕输入错误
     */
    private void postErrorMessage(String msg) {
        // Without a handler, errors are dropped.
        if (eventHandler != null) {
            eventHandler.obtainMessage(60003, msg)
                    .sendToTarget();
        }
    }

    private int getDefaultFontSize() {
        return 25;
    }

    private int getDisplayDensity(Context context) {
        return LivePrefs.getGuardLevel(context);
    }

    private void postSendCompleted() {
        if (eventHandler != null) {
            eventHandler.obtainMessage(60004)
                    .sendToTarget();
        }
    }

    public void sendDanmaku(Context context,
                            String targetId,
                            int avId,
                            int pageNum,
                            int playTimeMs,
                            CharSequence msg) {
        sendDanmaku(context, targetId, avId, pageNum, playTimeMs, msg, false);
    }

    public void sendDanmaku(Context context,
                            String targetId,
                            int avId,
                            int pageNum,
                            int playTimeMs,
                            CharSequence msg,
                            boolean debug) {
        this.targetId = targetId;
        this.avId = avId;
        this.pageNum = pageNum;
        this.playTimeMs = playTimeMs;
        // For example, 0 or -5 becomes 1000, so the request always carries a positive play time.
        if (this.playTimeMs <= 0) {
            this.playTimeMs = 1000;
        }
        this.sendStartTime = System.currentTimeMillis();
        postDanmakuRequest(context, msg, debug);
    }


    /**
     * A null handler is allowed, and each result message checks for it.
     */
    public void setHandler(Handler handler) {
        this.eventHandler = handler;
    }
}
