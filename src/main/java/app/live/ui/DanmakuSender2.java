/*
 * Sends chat messages for a live room from either of two input dialogs, whose send callbacks both
 * end in sendMessage. sendMessage checks the room, the activity and the text, applies the
 * throttle, records a random id in the caller's pendingIds set and posts the request built by
 * buildParams. The server reply is turned into toasts, a dialog for two special codes, and calls
 * on resultListener, which should be set through setResultListener before sending. show and
 * showInputDialog build their dialogs lazily and reuse them afterwards.
 */
package app.live.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class DanmakuSender2 {
    private Activity activity;
    private DanmakuInputDialog dialog = null;
    private DanmakuInputDialog2 sendDialog;
    private CharSequence inputText = null;
    /**
     * Gates sendMessage: a send goes ahead only when this timer reports expired, and each send
     * that goes ahead restarts it; the constructor builds it with 3000L.
     */
    private IntervalTimer sendThrottle;
    private BiliLiveRoomInfo roomInfo;
    private MessageSendListener resultListener;
    /**
     * The caller's own set, kept by reference, so each random id added by sendMessage is visible
     * to whoever passed the set in.
     */
    private Set<String> pendingIds;
    /**
     * Callback for the dialog built by showSendDialog; its send takes the same sendMessage path as
     * the other dialog.
     */
    private DanmakuInputDialog2.InputCallback dialogListener = new DanmakuInputDialog2.InputCallback() {
        @Override
        public void onSend(String s) {
            DanmakuSender2.this.sendMessage(s);
        }

        @Override
        public void onConfirm() {
        }
    };
    /**
     * Callback for the dialog built by showInputDialog; besides sending, it keeps the text left in
     * the box when that dialog is dismissed.
     */
    private DanmakuInputDialog.InputCallback inputListener = new DanmakuInputDialog.InputCallback() {
        @Override
        public void onSend(String message) {
            DanmakuSender2.this.sendMessage(message);
        }

        @Override
        public void onDismissText(CharSequence text) {
            // Read only when showInputDialog first builds its dialog, because that dialog is
            // reused afterwards.
            DanmakuSender2.this.inputText = text;
        }

        @Override
        public void onColorPicked(int type) {
            if (type == 0) {
                return;
            }
            if (type == 1) {
                return;
            }
        }

        @Override
        public void onModeTip(String mode) {
        }

        @Override
        public void onColorTip(String color) {
        }

        @Override
        public void onCustomColorSelected(String color) {
        }
    };

    public DanmakuSender2(Activity activity, BiliLiveRoomInfo roomInfo, Set<String> pendingIds) {
        this.activity = activity;
        this.roomInfo = roomInfo;
        this.pendingIds = pendingIds;
        this.sendThrottle = new IntervalTimer(3000L);
    }

    /**
     * Builds the request form for one message. mid is added only for a logged-in account and rnd
     * only when non-empty. time is divided by 1000.0, so the 0 that sendMessage passes goes out as
     * "0.0", and 1500 would go out as "1.5".
     */
    private Map buildParams(String roomId, int fontSize, String msg, int time, int color, int mode, String rnd) {
        double seconds = ((double) time) / 1000.0;
        ParamMap2 paramMap = new ParamMap2();
        if (AccountHelper.getInstance(AppContextHolder.getContext()).isLoggedIn()) {
            paramMap.put("mid", String.valueOf(AccountHelper.getInstance(AppContextHolder.getContext()).getMid()));
        }
        paramMap.put("type", "json");
        paramMap.put("", roomId);
        paramMap.put(StringDecoder.decode(new byte[]{}), String.valueOf(seconds));
        paramMap.put(StringDecoder.decode(new byte[]{}), String.valueOf(color));
        paramMap.put("msg", msg);
        paramMap.put(StringDecoder.decode(new byte[]{}), String.valueOf(fontSize));
        paramMap.put("mode", String.valueOf(mode));
        paramMap.put("pool", "0");
        if (!TextUtils.isEmpty(rnd)) {
            paramMap.put("rnd", rnd);
        }
        return paramMap;
    }

    /**
     * Checks run in order: a missing room or a gone activity drops the message silently, blank
     * text shows a toast, and a send inside the throttle window shows another toast. The timer is
     * restarted only after every check passes, so a request that later fails still uses up the
     * window.
     */
    private void sendMessage(final String message) {
        if (this.roomInfo == null) {
            return;
        }
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        if (StringUtils3.isBlank((CharSequence) message)) {
            ToastUtils.showMessage(this.activity, 2131692184);
            return;
        }
        // Carriage returns and line feeds are stripped, so "hi\nthere" is sent as "hithere".
        final String filteredMessage = message.toString().replace("\r", "").replace("\n", "");
        if (!this.sendThrottle.isExpired()) {
            ToastUtils.showRes(AppContext2.getInstance().getContext(), 2131692293);
            return;
        }
        this.sendThrottle.restart();
        String roomNumber = String.valueOf(this.roomInfo.mRoomId);
        // The same value goes into the shared set before the request starts and is sent as rnd, so
        // the set and the request carry matching ids.
        final String rnd = String.valueOf(RandomUtils2.nextRandomInt());
        this.pendingIds.add(rnd);
        // Sent with font size 25, time 0, mode 1 and the saved message color.
        LiveRoomApi.getInstance().sendDanmaku(this.buildParams(roomNumber + "", 25, filteredMessage, 0, LivePrefs.getMsgColor(AppContextHolder.getContext()), 1, rnd), new ApiCallback3<JSONObject>() {
            // Only API and I/O errors produce a toast; any other throwable passes without
            // feedback.
            public void onError(Throwable error) {
                if (error instanceof BiliApiException) {
                    ToastUtils.showText(DanmakuSender2.this.activity, StringDecoder.decode(new byte[]{}));
                } else if ((error instanceof IOException)) {
                    ToastUtils.showText(DanmakuSender2.this.activity, StringDecoder.decode(new byte[]{}));
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                Boolean success = false;
                String msg = null;
                if (object != null) {
                    final int code = object.getIntValue("code");
                    final String responseMsg = object.getString("msg");
                    Boolean isSucess = false;
                    if (code == 0) {
                        isSucess = true;
                    }
                    if (code == 1001 || code == 1002) {
                        FocusTracker.clearFocus(DanmakuSender2.this.activity);
                        // The dialog is posted 300 ms later, after focus has been cleared.
                        MainHandler.getHandler(0).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LiveRouter.showDialogWithExtras(DanmakuSender2.this.activity, mapErrorCode(code), responseMsg, 0);
                            }
                        }, 300L);
                        return;
                    }
                    success = isSucess;
                    msg = responseMsg;
                }
                // isSucess was autoboxed from true, which yields Boolean.TRUE, so this identity
                // test matches a success.
                if (success == Boolean.TRUE) {
                    if (DanmakuSender2.this.resultListener != null) {
                        DanmakuItem item = DanmakuFactory.create(LivePrefs.getGuardLevel(AppContextHolder.getContext()), filteredMessage, 0, 25, LivePrefs.getMsgColor(AppContextHolder.getContext()));
                        // With no item the method returns here, before the success toast.
                        if (item == null) {
                            return;
                        }
                        item.isSelf = true;
                        DanmakuSender2.this.resultListener.onMessageSent(item);
                    }
                    ToastUtils.showText(DanmakuSender2.this.activity, StringDecoder.decode(new byte[]{}));
                    return;
                }
                ToastUtils.showText(DanmakuSender2.this.activity, msg);
                if (DanmakuSender2.this.resultListener != null) {
                    DanmakuSender2.this.resultListener.onMessageFailed(msg);
                }
            }

            // Only called for 1001 and 1002, which become 61001 and 61002; any other code gives 0.
            private int mapErrorCode(int code) {
                if (code == 1001) {
                    return 61001;
                }
                if (code == 1002) {
                    return 61002;
                }
                return 0;
            }

            @Override
            public boolean shouldCancel() {
                return DanmakuSender2.this.activity == null || DanmakuSender2.this.activity.isFinishing();
            }
        });
    }

    /**
     * Builds the dialog only while the activity is alive and room info is known; otherwise
     * sendDialog stays null. The show and dismiss listeners do nothing.
     */
    private void showSendDialog() {
        if (this.activity != null && !this.activity.isFinishing() && this.roomInfo != null) {
            this.sendDialog = new DanmakuInputDialog2(this.activity, this.dialogListener);
            this.sendDialog.addShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                }
            });
            this.sendDialog.addDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
    }

    public void show() {
        // Creation is retried on every call until it succeeds; while it fails, nothing is shown.
        if (this.sendDialog == null) {
            this.showSendDialog();
        }
        if (this.sendDialog != null) {
            this.sendDialog.show();
        }
    }

    public void setResultListener(MessageSendListener listener) {
        this.resultListener = listener;
    }

    public void showInputDialog() {
        if (this.activity == null || this.activity.isFinishing() || this.roomInfo == null) {
            return;
        }
        // Built once and reused, so inputText is passed in only on the first call.
        if (this.dialog == null) {
            this.dialog = new DanmakuInputDialog((BaseActivity3) this.activity, this.inputText);
            this.dialog.setInputCallback(this.inputListener);
        }
        this.dialog.show();
    }

}
