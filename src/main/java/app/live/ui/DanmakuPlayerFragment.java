/*
 * Live player fragment that connects the player controller to a danmaku source and to danmaku
 * sending. Comments come from either a DanmakuClient2, created in onBindPlayer when no source
 * exists, or a MessageSink presenter supplied through an event. When a presenter arrives, the
 * client is released and dropped. onVideoReady binds the client's listener, settles danmaku
 * visibility and starts the client. DanmakuSender reports back through this fragment's Handler
 * with messages 60001 to 60004, which handleMessage turns into added comments, pending ids and
 * send-result commands.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;
import tv.danmaku.videoplayer.core.danmaku.IDanmakuPlayer;

/**
 * 弹幕播放页面
 */
public class DanmakuPlayerFragment extends BasePlayerFragment {

    private DanmakuClient2 danmakuManager;
    private MessageSink danmakuPresenter;
    private DanmakuSender danmakuSender;

    @Override
    protected ViewLayer createController(ComponentHost componentHost) {
        return new ViewLayer(componentHost);
    }

    @Override
    public void onReceiveCommand(int command, Object... args) {
        // Command 65561 restarts the client's playback only while the fragment is active and a
        // client exists. A logged-out user maps to uid 0, and mid is narrowed to int. The command
        // still goes to super in every case.
        if (command == 65561 && isActive() && danmakuManager != null) {
            UserInfo user = AccountManager.getInstance(getContext()).getCurrentUser();
            int uid = user == null ? 0 : (int) user.mid;
            danmakuManager.restartPlayback(getPlayParams(), uid);
        }
        super.onReceiveCommand(command, args);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            // Hardware acceleration is requested on the host window before the parent's onCreate
            // runs.
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        super.onCreate(savedInstanceState);

        danmakuSender = new DanmakuSender();
        setStartTime(0);
    }

    @Override
    public void sendDanmaku(CharSequence danmaku) {
        if (getPlayerController() != null) {
            PlayerParams playerParams = getPlayParams();
            if (playerParams == null) {
                return;
            }
            ResolveResourceParams resolveResourceParams = playerParams.c.g();
            // The current Handler is given to the sender on every send, so its result messages
            // reach handleMessage here.
            danmakuSender.setHandler(getHandler());
            // Play time is narrowed to int milliseconds. The sender turns a zero or negative value
            // into 1000.
            danmakuSender.sendDanmaku(getActivity(), String.valueOf(resolveResourceParams.e()), resolveResourceParams.mAvid, resolveResourceParams.mPage, (int) getPlayTimeMs(), danmaku);
        } else {
            // Without a controller, command 1031 with false and no text reports failure at once.
            // super.sendDanmaku runs in both branches.
            postCommand(1031, false, null);
        }
        super.sendDanmaku(danmaku);
    }

    @Override
    public void onScreenModeChanged(PlayerScreenMode mode) {
        super.onScreenModeChanged(mode);
        if (getPlayerController() != null) {
            // Only vertical fullscreen counts as portrait. Portrait gets bottom padding of the
            // px10 dimension, and any other mode clears the padding to zero.
            boolean portrait = mode == PlayerScreenMode.VERTICAL_FULLSCREEN;
            getPlayerController().setPortraitLayout(portrait);
            Context context = getActivity();
            if (context != null) {
                if (!portrait) {
                    getPlayerController().setPadding(0, 0, 0, 0);
                } else {
                    int padding = (int) context.getResources().getDimension(R.dimen.px10);
                    getPlayerController().setPadding(0, 0, 0, padding);
                }
            }
        }

    }

    private void bindDanmakuListener() {
        // There is nothing to bind once a presenter has replaced the client, because the client is
        // then null.
        if (danmakuManager == null) {
            return;
        }
        danmakuManager.setEventListener(new DanmakuClient2.EventListener() {
            @Override
            public void onEventStart() {

            }

            @Override
            public void onEventCount(int viewers) {
                // Viewer counts are sent both as an event and as command 2336.
                postEvent(PlayerEvents.EVENT_VIEWER_COUNT, viewers);
                postCommand(2336, viewers);
            }

            @Override
            public void onEventText(String message) {
                Handler handler = getHandler();
                if (handler != null) {
                    Integer resId;
                    int gestureControlState;
                    // A matching message gives a gesture state (0, 2 or 1) posted as command 2335,
                    // plus a tip string shown on the handler's thread with 5000 as its duration.
                    // Unmatched text posts nothing.
                    if (StringDecoder.decode(new byte[]{}).equals(message)) {
                        gestureControlState = 0;
                        resId = R.string.page_tip_gesture_both;
                    } else if (StringDecoder.decode(new byte[]{}).equals(message)) {
                        gestureControlState = 2;
                        resId = R.string.page_tip_gesture_volume;
                    } else if (StringDecoder.decode(new byte[]{}).equals(message)) {
                        gestureControlState = 1;
                        resId = R.string.page_tip_gesture_bright;
                    } else {
                        gestureControlState = -1;
                        resId = null;
                    }

                    if (gestureControlState != -1) {
                        postCommand(2335, gestureControlState);
                    }

                    if (resId != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(getContext(), resId, 5000);
                            }
                        });
                    }
                }
            }

            @Override
            public void onEventMessage(String text, DanmakuItem item) {
                // The item is added to the controller only when both exist. The text is sent as
                // command 2338 regardless.
                if (getPlayerController() != null && item != null) {
                    getPlayerController().addDanmaku(item);
                }
                postCommand(2338, text);
            }

            @Override
            public void onEventEnd() {

            }

            @Override
            public void onEventNotice(String msg) {
                postCommand(2340, msg);
            }

            @Override
            public void onEventCommand(String msg) {
                postCommand(2341, msg);
            }


        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 60001 carries the item built after a successful send. It is stored in the params and
            // added to the controller, and the state event is posted even when params are missing.
            case 60001: {
                PlayerParams playerParams = getPlayParams();
                if (playerParams != null) {
                    playerParams.d.a().a((DanmakuItem) msg.obj);
                    getPlayerController().addDanmaku((DanmakuItem) msg.obj);
                }
                postEvent(PlayerEvents.EVENT_DANMAKU_STATE, StringDecoder.decode(new byte[]{}));
                break;
            }
            // 60002 carries the random id the sender creates before its request. The id goes to
            // the client as a pending id, or, when only a presenter exists, is posted to it.
            case 60002: {
                if (danmakuManager != null) {
                    danmakuManager.addPendingId(msg.obj.toString());
                } else if (danmakuPresenter != null) {
                    danmakuPresenter.post(msg.obj.toString());
                }
                break;
            }
            case 60003: {
                String msgText = null;
                // Only a String object is used as error text. Anything else becomes null before
                // command 1031 is sent with false.
                if (msg.obj != null && msg.obj instanceof String) {
                    msgText = (String) msg.obj;
                }
                postCommand(1031, false, msgText);
                break;
            }
            case 60004: {
                // 60004 marks a completed send as command 1031 with true.
                postCommand(1031, true, null);
                break;
            }
        }
        // Every message, handled here or not, also reaches the parent.
        return super.handleMessage(msg);
    }


    @Override
    protected void onRelease() {
        if (danmakuSender != null) {
            // The sender's handler is cleared so its result messages stop reaching this fragment.
            // The presenter is detached from the player but kept.
            danmakuSender.setHandler(null);
        }
        if (danmakuManager != null) {
            danmakuManager.release();
        }
        if (danmakuPresenter != null) {
            danmakuPresenter.attachPlayer(null);
        }
        super.onRelease();
    }

    @Override
    protected void onPlayStart() {
        super.onPlayStart();
        postEvent(PlayerEvents.EVENT_DANMAKU_STATE, StringDecoder.decode(new byte[]{}), "off");
    }

    @Override
    protected void onPlayPause() {
        super.onPlayPause();
        postEvent(PlayerEvents.EVENT_DANMAKU_STATE, StringDecoder.decode(new byte[]{}), "");
    }

    @Override
    protected void onStop() {
        if (danmakuManager != null) {
            // The client is released but the reference is kept, and onVideoReady later starts the
            // same object again.
            danmakuManager.release();
        }
        super.onStop();
    }


    @Override
    protected void onVideoReady() {
        super.onVideoReady();
        if (getPlayerController() != null) {
            bindDanmakuListener();
            PlayerSession ps = getPlayerSession();
            if (ps != null) {
                // Later calls override earlier ones. Vertical fullscreen first applies the stored
                // preference, which defaults to shown and hides when set to false. Then
                // forced-open or blocked danmaku is shown, or danmaku is shown when d.h() is true
                // and the controller is ready.
                if (getScreenMode() == PlayerScreenMode.VERTICAL_FULLSCREEN) {
                    // 支持来自SharePreferences的状态
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                    boolean hideDanmaku = !preferences.getBoolean(getContext().getString(R.string.reverse_danmaku_display), true);
                    setDanmakuHidden(hideDanmaku);
                }


                // This early return also skips starting the client below.
                if (isDanmakuForceOpen && !ps.params.d.h()) {
                    setDanmakuHidden(false);
                    return;
                }
                if (isDanmakuBlocked()) {
                    setDanmakuHidden(false);
                } else if (ps.params.d.h() && getPlayerController().isReady()) {
                    // 开启弹幕
                    setDanmakuHidden(false);
                }


                UserInfo user = AccountManager.getInstance(getContext()).getCurrentUser();
                // A logged-out user starts playback with uid 0.
                int uid = user == null ? 0 : (int) user.mid;
                if (danmakuManager != null) {
                    danmakuManager.startPlayback(ps.params, uid);
                }

            }
        }
    }

    @Override
    public void onReceiveEvent(String event, Object... args) {
        if (event.equals(PlayerEvents.EVENT_DANMAKU_SEND)) {
            // Only a CharSequence first argument is forwarded, as command 2339 with its text.
            // Other shapes of the event are ignored.
            if (args != null && args.length >= 1 && args[0] instanceof CharSequence) {
                CharSequence danmaku = (CharSequence) args[0];
                postCommand(2339, danmaku.toString());
            }
        } else if (event.equals(StringDecoder.decode(new byte[]{}))) {
            // A MessageSink argument replaces the presenter without releasing the previous one.
            // Any other argument releases and clears the current presenter.
            if (args != null && args.length > 0 && args[0] instanceof MessageSink) {
                danmakuPresenter = (MessageSink) args[0];
            } else {
                if (danmakuPresenter != null) {
                    danmakuPresenter.release();
                }
                danmakuPresenter = null;
            }
            if (danmakuPresenter != null) {
                // Once a presenter is attached, the client is released and nulled, so danmaku then
                // arrive only through the presenter.
                danmakuPresenter.attachPlayer(getPlayerController());
                if (danmakuManager != null) {
                    danmakuManager.release();
                    danmakuManager = null;
                }
            }
        } else if (event.equals(StringDecoder.decode(new byte[]{}))) {
            // A Boolean argument sets visibility directly, and no arguments resets danmaku. A
            // single non-Boolean argument does nothing.
            if (args != null && args.length > 0) {
                if (args[0] instanceof Boolean) {
                    setDanmakuHidden((boolean) args[0]);
                }
            } else {
                resetDanmaku();
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            // This needs at least two arguments: a DanmakuOptionName first and its value second.
            if (args != null && getPlayerController() != null && args.length >= 2 && args[0] instanceof IDanmakuPlayer.DanmakuOptionName) {
                getPlayerController().setDanmakuOption((IDanmakuPlayer.DanmakuOptionName) args[0], args[1]);
            }
        }
        super.onReceiveEvent(event, args);
    }

    @Override
    protected void onBindPlayer() {
        super.onBindPlayer();
        Activity activity = getActivity();
        if (activity == null) return;
        if (getPlayerController() == null) return;
        // A client is created only when neither source exists and the activity and controller are
        // present.
        if (danmakuManager == null && danmakuPresenter == null) {
            danmakuManager = new DanmakuClient2();
        }
        boolean portrait = isVerticalFullscreen();
        getPlayerController().setPortraitLayout(portrait);
        Context context = getActivity();
        if (context != null && portrait) {
            int padding = (int) context.getResources().getDimension(R.dimen.px10);
            getPlayerController().setPadding(0, 0, 0, padding);
        }
        if (danmakuPresenter != null) {
            danmakuPresenter.attachPlayer(getPlayerController());
        }
    }

    @Override
    public void onPause() {
        if (danmakuSender != null) {
            // The current handler is given to the sender again, so results that arrive while
            // paused still reach this fragment.
            danmakuSender.setHandler(getHandler());
        }
        super.onPause();
    }
}
