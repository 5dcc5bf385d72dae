/*
 * Adapts a player to a fragment screen. onViewCreated takes the loading overlay and panels from
 * the component host, registers playback callbacks, then either resumes an existing player or
 * starts a new one. Progress arrives as messages on the player handler, and handleMessage turns
 * them into overlay log lines, dispatched events, report calls and error tips. Buffering is
 * tracked by a self-rescheduling 20100 message that polls the playback position every 500 ms, and
 * a 5000202 timeout armed during resolve shows a tip unless a later step removes it first. Overlay
 * and listener fields stay null until onViewCreated has run, so most methods check them before
 * use.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bililive.xplayer.events.BasePlayerEvent;
import com.bilibili.bililive.xplayer.view.GestureView;
import com.bilibili.lib.media.resource.MediaResource;
import com.bilibili.lib.media.resource.PlayerCodecConfig;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import tv.danmaku.android.log.BLog;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * 播放器适配，管理{@link ControlPanel2}、加载提示与播放过程中的消息。
 */
public class PlaybackFragment2 extends BasePlaybackFragment {

    /**
     * Tag shared by the BLog and DebugLog entries written here.
     */
    private static final String logTag = PlaybackFragment2.class.getSimpleName();

    /**
     * 播放整体容器，用于添加播放器
     */
    private FrameLayout playerContainer;

    /**
     * 标记播放器控制事件监听是否已注册
     */
    private boolean eventListenerAttached = false;

    /**
     * Panel hidden when buffering ends; it is set in onViewCreated only when the component host is
     * an OverlayHost, so it may stay null.
     */
    private HintView bufferingListener;
    /**
     * Log presenter of controlView, set in onViewCreated; every message case and playback callback
     * that logs checks it for null first.
     */
    private DebugLogPresenter controlListener;

    /**
     * 控制面板视图
     */
    protected LoadingOverlay controlView;

    /**
     * 整体的初始化，在{@link #onViewCreated(View, Bundle)}中播放器状态有效时调用
     */
    public void resumePlayback() {
        final PlayerController3 controller = this.getPlayerController();
        final ControlPanel2 controlPanel = this.getControlPanel();
        // Both the controller and the control panel are needed; if either is missing, nothing is
        // resumed.
        if (!(controller != null && controlPanel != null)) return;

        controlPanel.setHandler(this.getPlayerHandler());
        ViewGroup parentView = this.getPlayerRootView();
        // Attaching only when not yet attached keeps the same player from being attached to the
        // root view twice.
        if (!controller.isAttachedTo(parentView))
            controller.attachTo(parentView);
        boolean needResume = this.shouldResumePlayback();
        // The prepared listener gets a null player, because the existing player is not prepared
        // again.
        getPreparedListener().onPrepared(null);
        // The event's flag is the inverse of shouldResumePlayback, so it is true when playback
        // should not resume.
        dispatchEvent(StringDecoder.decode(new byte[]{}), !needResume);
    }

    /**
     * 启动播放器，播放器已创建时直接恢复显示
     */
    private void startPlayer() {
        final Context act = this.getPlayerContext();
        // Without a context nothing can be created, so the call returns silently.
        if (act == null) {
            return;
        }

        final PlayerHandler playerInteractions = this.getPlayerHandler(); // 播放器的Handler
        final PlayerController3 controller = this.getPlayerController();

        // 播放器已创建时先隐藏控制面板
        if (controlView != null && controller.isPlayerCreated()) {
            controlView.hide();
        }

        // The control panel gets the same handler that later receives message 10211.
        this.getControlPanel().setHandler(playerInteractions);

        if (this.getControllerWidget()!=null) this.getControllerWidget().refresh();

        // Device info and params are written to the overlay log before the player is touched.
        this.bindControlParams();

        // An already created player is reused instead of running initPlayer again.
        if (controller.isPlayerCreated()) {
            final boolean needResume = this.getPlayerParams().c.g().g();
            if (needResume && !controller.isAttachedTo(playerContainer)) {
                // Message 10211, handled in handleMessage, registers the player listeners and
                // attaches the player to playerContainer.
                playerInteractions.sendEmptyMessage(10211);
            }

            // This is posted to the same handler after the 10211 message, so the queue runs the
            // attach step first and onPrepared then finds the player in place.
            getPlayerHandler().post(new Runnable() {
                @Override
                public void run() {
                    onPrepared(null);
                    updatePlayerView();
                }
            });
            return;
        }

        // Reached only when no player exists yet.
        initPlayer(act, null);

    }

    /**
     * 显示错误提示
     */
    private void showErrorDialog(int tipRes) {
        // Removes the pending 5000202 timeout so the timeout tip cannot follow this one.
        getPlayerHandler().removeMessages(5000202);

        // With no network, the tip passed in is replaced whatever the caller chose.
        if (!NetworkUtils.isNetworkConnected(getPlayerContext())) {
            tipRes = 2131689608;
        }

        // In this class tip 2131689614 comes only from the 5000202 timeout, and for it command
        // 1027 and the event are skipped. When the network is down, that tip was already replaced
        // above, so they run.
        if (tipRes != 2131689614) {

            dispatchCommand(1027, -1, tipRes);
            if (controlView != null && !controlView.isShown()) {
                // The event is sent only when the overlay exists but is hidden.
                dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
            }
        }

        // After the player is destroyed, or without an overlay, no tip is shown.
        if (isPlayerDestroyed() || controlView == null) {
            return;
        }

        // Tapping the tip runs retryClickListener, which resets the player.
        controlView.setTipClickListener(retryClickListener);
        controlView.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, PlaybackFragment2.class);
                dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
            }
        });

        // The tip text is shown last, after both click listeners are in place.
        controlView.showProgressText(tipRes);
    }

    /**
     * 将播放参数写入控制面板的日志。
     */
    private void bindControlParams() {
        // Each missing piece (overlay, presenter or params) makes this a silent no-op.
        if (controlView != null) {
            DebugLogPresenter presenter = controlView.getLogPresenter();
            if (presenter != null) {
                final PlayerParams params = getPlayerParams();
                if (params != null) {
                    presenter.logDeviceInfo(getPlayerContext(), params);
                }
            }
        }
    }

    /**
     * Label created lazily for command 1120662 and kept between commands, so it is reused rather
     * than rebuilt.
     */
    private TextView overlayTextView;

    @Override
    public void handleCommand(int code, Object... args) {
        // Command 1120662 shows the label at the top right of the root view.
        if (code == 1120662) {
            ViewGroup parentView = getPlayerRootView();
            if (parentView != null) {
                if (overlayTextView == null) {
                    overlayTextView = new TextView(getPlayerContext());
                    overlayTextView.setTextColor(getPlayerContext().getResources().getColor(2131100859));
                    overlayTextView.setBackgroundColor(getPlayerContext().getResources().getColor(2131099752));
                }else {
                    // A reused label is removed first, since Android refuses to add a view that
                    // still has a parent.
                    parentView.removeView(overlayTextView);
                }

                ViewGroup.LayoutParams lp;
                // Layout params must match the parent type. RelativeLayout aligns right and
                // FrameLayout uses right gravity, both with 8 dp right and 36 dp top margins. Any
                // other parent gets plain wrap-content params with no placement.
                if (parentView instanceof RelativeLayout)
                {
                    lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                    ((RelativeLayout.LayoutParams)lp).rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                            getPlayerContext().getResources().getDisplayMetrics());

                    ((RelativeLayout.LayoutParams)lp).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                            getPlayerContext().getResources().getDisplayMetrics());

                }else if (parentView instanceof FrameLayout) {
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((FrameLayout.LayoutParams) lp).gravity = Gravity.RIGHT;
                    ((FrameLayout.LayoutParams)lp).rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                            getPlayerContext().getResources().getDisplayMetrics());

                    ((FrameLayout.LayoutParams)lp).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                            getPlayerContext().getResources().getDisplayMetrics());
                }else {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // 5 dp is converted to pixels using the display density; at density 2.0 that gives
                // 10 px.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getPlayerContext().getResources().getDisplayMetrics());
                overlayTextView.setPadding(padding, padding, padding, padding);
                overlayTextView.setVisibility(View.VISIBLE);
                overlayTextView.setLayoutParams(lp);
                // Passing lp to addView as well keeps the params chosen above.
                parentView.addView(overlayTextView, lp);
            }

        }else if (code == 1120668) {
            // Command 1120668 only hides the label; it stays in the root view, ready for the next
            // 1120662.
            if (overlayTextView != null) {
                overlayTextView.setVisibility(View.GONE);
            }
        }else if (code == 1120671 || code == 1120669) {
            // Commands 1120671 and 1120669 dispatch an event and then close the host activity, if
            // there is one.
            if (getHostActivity() != null) {
                dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                getHostActivity().finish();

            }
        }else if (code == 65561) {
            // Command 65561 replays a buffering start on the root view's queue, which shows
            // buffering and restarts the 20100 position poll.
            getPlayerRootView().post(new Runnable() {
                @Override
                public void run() {
                    onInfo(null, IMediaPlayer.MEDIA_INFO_BUFFERING_START, -1);
                }
            });

        }

        // Every command, whether handled here or not, is also passed to the superclass.
        super.handleCommand(code, args);
    }

    /**
     * 判断播放器是否已处于可恢复的状态
     */
    private boolean isStreamValid() {
        // A missing controller counts as not valid.
        final PlayerController3 controller = this.getPlayerController();
        if (controller != null) {
            final int playerState = controller.getState();
            // States -1 and 0 count as not resumable; any other state makes onViewCreated call
            // resumePlayback instead of startPlayer.
            return playerState != -1 && playerState != 0;
        }

        return false;
    }

    /**
     * 注册控制面板重试按键的Click监听
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Click tracking runs before the overlay check, so the click is recorded even when
            // there is no overlay.
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, PlaybackFragment2.class);
            if (controlView != null) {
                // Resets the overlay: empty tip, no tip listener, cleared log and fresh params,
                // followed by a full player reset.
                controlView.showEmptyTip();
                // With the tip listener cleared, a second tap cannot start another reset until
                // showErrorDialog sets it again.
                controlView.setTipClickListener(null);
                controlView.getLogPresenter().clearLog();
                bindControlParams();
                // resetPlayer drops every pending handler message, including the timeout and the
                // position poll, before calling init.
                resetPlayer();
                controlView.showActionButtons();
            }
        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Activity activity = getHostActivity();

        // Only an intent with non-empty extras replaces the activity intent and restarts the
        // player; any other intent reaches only the superclass.
        if(intent.getExtras() != null && !intent.getExtras().isEmpty()) {

            if(activity != null) {
                activity.setIntent(intent);
            }

            startPlayer();
        }
    }

    /**
     * Starts or prepares playback once the media resource is resolved; message 10201 calls it with
     * the Boolean from the message.
     */
    protected void beginPlayback(Boolean isAutoStart) {

        // The resolve timeout is cancelled because resolving has finished.
        getPlayerHandler().removeMessages(5000202);

        // Buffering is shown at once and the position poll starts, running until the player
        // reports progress.
        onInfo(null, IMediaPlayer.MEDIA_INFO_BUFFERING_START, -1);
        DebugLog.getInstance().add(logTag, StringDecoder.decode(new byte[]{}));
        final PlayerParams params = this.getPlayerParams();
        // Without params, the method stops after starting the buffering display.
        if (params == null) {
            return;
        }

        MediaResource resource = params.c.f();
        BLog.i(logTag, StringDecoder.decode(new byte[]{}) + resource);
        // A missing resource, or one whose d() is null, is reported with code 10004 and shown as
        // an error tip.
        if (resource == null || resource.d() == null) {
            ReportManager.getInstance().reportFailure(this.getPlayerParams().c.g(), 10004, new Exception((StringDecoder.decode(new byte[]{}))), this.getPlayerController());
            showErrorDialog(2131689615);
        } else {
            // A null isAutoStart counts as false, so the player is only prepared.
            if (isAutoStart != null && isAutoStart) {
                this.startPlaying(true);
            } else {
                this.preparePlayer();
            }
            if (this.getControllerWidget()!=null) this.getControllerWidget().refresh();

            // The event carries the params and the original isAutoStart, which may be null.
            this.dispatchEvent(StringDecoder.decode(new byte[]{}), getPlayerParams(), isAutoStart);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestRequiredPermissions() {
        super.requestRequiredPermissions();
        // Adds one more permission to those the superclass requests.
        checkPermissions(PlaybackFragment2.this, new String[]{StringDecoder.decode(new byte[]{})});
    }

    /**
     * Builds the screen once the view exists. The stream check runs first because it decides
     * whether the empty tip is shown and which start path runs at the end.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        BLog.i(logTag, StringDecoder.decode(new byte[]{}));

        final Context act = this.getPlayerContext();
        if (act == null) {
            return;
        }

        boolean streamValid = isStreamValid();

        // 获取控制面板
        ComponentHost componentHost = getComponentHost();
        final OverlayHost overlayHost;
        // Only an OverlayHost supplies the overlay and panels; other hosts leave controlView and
        // bufferingListener null.
        overlayHost = (componentHost instanceof OverlayHost) ? (OverlayHost) componentHost : null;
        if (overlayHost != null) {
            controlView = overlayHost.getLoadingOverlay();
        }

        if (controlView != null) {
            controlView.applyStyle(getControlStyle().resolve(act));
        }

        DebugLog.getInstance().appendDeviceInfo(act);

        // The container view is cast to FrameLayout; message 10211 attaches the player here.
        playerContainer = (FrameLayout) this.getComponentHost().getContainerView(null);

        if (controlView != null) {
            final ViewGroup compatControlContainer = (ViewGroup) findView(R.id.control_container_old);

            // The overlay is bound into the container with id control_container_old.
            controlView.bindTo(compatControlContainer);
            controlView.setOverlayClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PlaybackFragment2.class);
                    onControlClick();
                }
            });

            final GestureView gestureView = (GestureView) findView(R.id.player_layout);
            // Touches on the overlay are forwarded to the GestureView, so player gestures still
            // work while the overlay covers it; without that view the touch is not consumed.
            controlView.setTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureView != null) {
                        return gestureView.onTouchEvent(event);
                    }
                    return false;
                }
            });

            // The overlay's log presenter becomes controlListener, used for message and callback
            // logging.
            controlListener = controlView.getLogPresenter();
            if (!streamValid) {
                controlView.showEmptyTip();
                // The overlay is shown only on a fresh creation, not when restoring saved state,
                // but start() runs in both cases.
                if(savedInstanceState == null) {
                    controlView.show();
                }
                controlView.start();

            }
        }

        if (overlayHost != null) {
            bufferingListener = overlayHost.getPlayerPanels();
        }

        // 注册播放器事件回调
        getPlayerController().addPlaybackListener(playbackEventListener);

        // A player in a valid state is resumed; otherwise startPlayer reuses an existing player or
        // creates a new one.
        if (streamValid) {
            resumePlayback();
        } else {
            startPlayer();
        }
    }

    /**
     * Runs on the player handler. It returns true for each listed code, and false for any other
     * code after logging it.
     */
    public boolean handleMessage(Message msg) {
        final Context act = this.getPlayerContext();
        if (act == null) {
            // Without a context no message is handled and false is returned.
            return false;
        }

        switch (msg.what) {
            case 10001:
                if (controlListener != null) {
                    controlListener.logSdkInit();
                }
                break;
            case 10012:
                if (controlListener != null) {
                    // obj is expected to be a Float holding the progress value.
                    final Float value = (Float) msg.obj;
                    controlListener.logSdkProgress(value);
                }
                break;
            case 10013:
                if (controlListener != null) {
                    controlListener.logSdkReady();
                }
                break;
            case 10014:
                if (controlListener != null) {
                    controlListener.logSdkError();
                }
                break;
            case 10015:
                if (controlListener != null) {
                    controlListener.logSdkStart();
                }

                final PlayerHandler playerInternals = getPlayerHandler();
                if (playerInternals == null) {
                    break;
                }
                // Two seconds after the SDK start, an event is dispatched carrying a string
                // resource fetched from the context.
                playerInternals.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dispatchEvent(StringDecoder.decode(new byte[]{}), act.getString(2131693679));
                    }
                }, 2000);
                break;
            case 10100:
                if (controlListener != null) {
                    controlListener.logResolving();
                }

                // Resolve start arms the 5000202 timeout, stamped with the current time. If
                // nothing removes it, it fires 10 s later, and case 5000202 measures the delay
                // from that stamp.
                final Message commandMsg = getPlayerHandler().obtainMessage(5000202, System.currentTimeMillis());
                getPlayerHandler().sendMessageDelayed(commandMsg, 10 * 1000);

                if (getPlayerParams() != null) {
                    PlayerSession session = getPlayerSession();
                    if (session != null) {
                        // Logs the session's mAvid and mPage through a format string.
                        DebugLog.getInstance().add(logTag, String.format(StringDecoder.decode(new byte[]{}), session.params.c.g().mAvid, session.params.c.g().mPage));
                    }

                    DebugLog.getInstance().add(logTag, StringDecoder.decode(new byte[]{}));
                }
                dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                break;
            case 10101:
                if (controlListener != null) {
                    controlListener.logResolvePending();
                }
                DebugLog.getInstance().add(logTag, StringDecoder.decode(new byte[]{}));
                dispatchEvent(StringDecoder.decode(new byte[]{}), getPlayerParams());
                break;
            case 10102:
                if (controlListener != null) {
                    // Only an Exception in obj is passed on; anything else becomes null.
                    controlListener.logResolveError((msg.obj != null && msg.obj instanceof Exception) ? (Exception)msg.obj : null);
                }
                break;
            case 10201:
                // obj holds the auto-start flag, possibly null, which beginPlayback treats as
                // false.
                final Boolean isAutoStart = (Boolean) msg.obj;
                final PlayerParams dataSource = this.getPlayerParams();
                if (dataSource != null) {
                    ReportManager.getInstance().reportStart(dataSource.c.g(), this.getPlayerController());
                }
                beginPlayback(isAutoStart);
                break;
            case 10202:
                dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                getPlayerHandler().removeMessages(5000202);
                // error holds the player state; any state other than 0 stops playback before the
                // tip is shown.
                int error = getPlayerState();
                if (error != 0) {
                    BLog.w(logTag, StringDecoder.decode(new byte[]{}) + error);
                    stopPlayback();
                }

                showErrorDialog(2131689611);
                break;
            case 10203:
                if (controlListener != null) {
                    controlListener.logDanmakuLoading();
                }
                DebugLog.getInstance().add(logTag, StringDecoder.decode(new byte[]{}));
                break;
            case 10204:
                if (controlListener != null) {
                    if (getPlayerParams().b()) {
                        controlListener.logDanmakuError();
                    } else {
                        controlListener.logDanmakuLoaded();
                    }
                }
                DebugLog.getInstance().add(logTag, StringDecoder.decode(new byte[]{}));
                dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                break;
            case 10205:
                if (controlListener != null) {
                    controlListener.logDanmakuLoadError(null);
                }
                break;
            case 10211:
                // Registers the listeners once, guarded by eventListenerAttached, and attaches the
                // player to playerContainer if it is not already there.
                registerPlayerListeners();

                final PlayerController3 playerController = this.getPlayerController();
                if (playerController != null && !playerController.isAttachedTo(playerContainer)) {
                    playerController.attachTo(playerContainer);
                }
                break;
            case 10300:
                dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                break;
            case 10301:
                dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                break;
            case 10302:
                dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                break;
            case 5000202:
                Long originTime = (Long) msg.obj;
                if (originTime != null) {
                    long elapsed = System.currentTimeMillis() - originTime;
                    // Only a delay from 10 s up to just under 18 s shows the timeout tip. Posted
                    // at 1000 ms and handled at 11200 ms gives 10200, which shows it; a delivery
                    // 18 s or more after posting shows nothing.
                    if (elapsed >= 10000L && elapsed < 18000L) {
                        showErrorDialog(2131689614);
                    }
                }

                break;
            case 10400:
                // obj must be the argument array for the event.
                Object[] args = (Object[]) msg.obj;
                dispatchEvent(StringDecoder.decode(new byte[]{}), args);

                break;
            case 20100:
                // Position poll: the Sample holds the last seen position, a retry count and the
                // start time, and the same sample is reused in each round.
                final ProgressTracker.Sample sample = (ProgressTracker.Sample)msg.obj;

                // Polling continues only while a sample and a controller exist and playback is not
                // paused; otherwise buffering is hidden and the poll stops.
                if (sample != null && getPlayerController() != null && !isPaused()) {
                    int lastPosition = sample.position;
                    int retryCount = sample.retryCount;
                    int currentPosition = getPlayerController().getPosition();
                    long positionWithTime = sample.timestamp;

                    BLog.vfmt(logTag, StringDecoder.decode(new byte[]{}), lastPosition, currentPosition);

                    // Progress counts only when the position changed and the player state is not
                    // 1.
                    if (currentPosition != lastPosition && getPlayerState() != 1) {
                        // 位置已推进，视为缓冲结束
                        if (Math.abs(currentPosition - lastPosition) < 5000 || retryCount >= 3) {
                            // A move of under 5000, or any move once 3 retries are reached, ends
                            // buffering. For example, last 10000 and current 10300 differ by 300
                            // and stop the poll, while a jump to 20000 only raises the retry
                            // count.
                            cancelMessage(20100);
                            if (bufferingListener != null) {
                                bufferingListener.hide();
                            }
                            dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                            break;
                        }
                        BLog.vfmt(logTag, StringDecoder.decode(new byte[]{}), retryCount, lastPosition, currentPosition);
                        // A large jump is not trusted at once: the new position becomes the
                        // baseline and the count grows, so after three large jumps in a row the
                        // next change of any size ends buffering.
                        retryCount++;
                        lastPosition = currentPosition;
                    }

                    // Cancelling before re-sending keeps at most one poll message queued.
                    cancelMessage(20100);
                    Message msg2 = getPlayerHandler().obtainMessage(20100);
                    sample.position = lastPosition;
                    sample.retryCount = retryCount;
                    // The start time is carried over unchanged.
                    sample.timestamp = positionWithTime;
                    msg2.obj = sample;

                    // Polls again 500 ms later while buffering has not been judged over.
                    getPlayerHandler().sendMessageDelayed(msg2, 500);
                    dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                    break;
                }
                // Reached when there is no sample or controller, or playback is paused: polling
                // stops and buffering is hidden.
                cancelMessage(20100);
                hideBuffering();
                dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                break;
            case 10202233:
                dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                break;
            default:
                // Unknown codes are logged, and false is returned to mark them as not handled.
                BLog.ifmt(logTag, StringDecoder.decode(new byte[]{}), msg.what, true);
                return false;
        }

        return true;
    }

    @Override
    public void onRelease() {
        // The buffering UI is hidden and the shared debug log cleared before the superclass
        // releases the player.
        hideBuffering();
        DebugLog.getInstance().clear();
        super.onRelease();
    }

    protected final void resetPlayer() {
        // Removes every pending callback and message on the player handler (position poll,
        // timeout, delayed posts) before creating a new player.
        getPlayerHandler().removeCallbacksAndMessages(null);
        initPlayer(getPlayerContext(), null);
    }

    /**
     * 注册播放器相关事件监听
     */
    protected void registerPlayerListeners() {
        final PlayerParams config = this.getPlayerParams();
        final PlayerController3 controller = this.getPlayerController();
        // Does nothing without params or a controller, or when the listeners were already added.
        if (config == null || controller == null || eventListenerAttached) {
            return;
        }

        controller.addObserver(new SeekObserver());
        controller.addObserver(new StateObserver());
        dispatchEvent(StringDecoder.decode(new byte[]{}), new Object[0]);


        controller.addEventListener(new PlayerController3.EventListener() {
            @Override
            public void onPlayerEvent(int state, Object... args) {
                switch (state) {
                    case 235: {
                        // Player event 235 clears the flag, so a later 10211 adds a fresh set of
                        // observers and listener.
                        eventListenerAttached = false;
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // The flag is set after registration so the guard above blocks repeats.
        eventListenerAttached = true;
    }

    /**
     * 点击控制面板响应
     */
    protected void onControlClick() {
    }

    /**
     * 播放器自身的错误回调
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        PlayerCodecConfig config = this.getCodecConfig();
        // The error tip appears only when field d is at least field e and a is Player.NONE; the
        // superclass handles the error either way.
        if (config.d >= config.e && config.a.equals(PlayerCodecConfig.Player.NONE)) {
            showErrorDialog(2131689610);
        }
        return super.onError(mp, what, extra);
    }

    @Override
    public void onEvent(String event, Object... args) {
        super.onEvent(event, args);
        // The overlay is hidden on the matching event unless its args include the PreLoading popup
        // value.
        if (StringDecoder.decode(new byte[]{}).equals(event)
                && !CollectionUtils.contains(args, BasePlayerEvent.DemandPopupWindows.PreLoading)
                && controlView != null && controlView.isShown()
                ) {
            controlView.hide();
        }

    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {

        final Handler handler = this.getPlayerHandler();
        // Without a handler, every info code goes straight to the superclass.
        if (handler != null) {
            boolean handled = false;
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    // Buffering start restarts the position poll: a new Sample with the current
                    // position, zero retries and the current time is sent at once.
                    showBuffering();
                    cancelMessage(20100);
                    Message detectPositionMessage = handler.obtainMessage(20100);
                    ProgressTracker.Sample detectPositionSample = ProgressTracker.Sample.obtain();
                    detectPositionSample.position = getCurrentPosition();
                    detectPositionSample.retryCount = 0;
                    detectPositionSample.timestamp = System.currentTimeMillis();
                    detectPositionMessage.obj = detectPositionSample;
                    handler.sendMessage(detectPositionMessage);
                    break;
                }
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    cancelMessage(20100);

                    // Hiding is posted to the root view's queue rather than done inline.
                    getPlayerRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            if(bufferingListener!=null) bufferingListener.hide();
                        }
                    });
                    break;
                }
                // Info 801 is only logged and consumed; the superclass never sees it.
                case 801: {
                    BLog.v(logTag, StringDecoder.decode(new byte[]{}));
                    handled = true;
                    break;
                }
                default:
                    break;
            }

            // Only 801 returns early; buffering start and end also reach the superclass.
            if (handled) {
                return true;
            }
        }

        return super.onInfo(mp, what, extra);
    }

	@Override
	public void onPrepared(IMediaPlayer mp) {
		// The player view is updated first, then any loading overlay and buffering indicator are
		// cleared.
		updatePlayerView();

		if (controlView != null && controlView.isShown()) {
			controlView.hideTipPanels();
			controlView.stopAnimation();
            controlView.hide();
		}

		if (isBufferingShown()) {
            hideBuffering();
        }


		Activity activity = getHostActivity();
		if(activity != null) {
			// Hardware volume keys now change the music stream while this activity is in front.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}

		super.onPrepared(mp);
    }

    /* events */
    private PlayerCallbacks.Listener playbackEventListener = new PlayerCallbacks.Listener() {

        // Registered in onViewCreated; each callback writes a step to the overlay log when
        // controlListener exists.
        @Override
        public void onPrepare() {
            if (controlListener != null) {
                controlListener.logPrepare();
            }
        }

        @Override
        public void onCodecSelected(CodecSource source) {
            // Command 1029 is dispatched on every codec choice, even without a log presenter.
            dispatchCommand(1029, new Object[0]);
            if (controlListener != null) {
                controlListener.logCodecChoice(MessageFactory2.describe(source));
            }
        }

        @Override
        public void onResolutionSelected(CodecSource source, int dashBitmap, int dashClarity) {
            if (controlListener != null) {
                // dashBitmap and dashClarity are logged as given, next to the described source.
                controlListener.logResolution(MessageFactory2.describe(source), dashBitmap, dashClarity);
            }
        }

        @Override
        public void onPrepareDone() {
            if (controlListener != null) {
                controlListener.logPrepareDone();
            }
        }

        @Override
        public void onCodecEmpty(CodecSource source) {
            if (controlListener != null) {
                controlListener.logCodecEmpty(MessageFactory2.describe(source));
            }
        }

    };
}
