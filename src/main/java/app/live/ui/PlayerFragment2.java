/*
 * Runs a live player fragment on top of a base playback fragment: it starts or resumes the player,
 * shows loading and error panels, and watches buffering. onViewCreated takes the loading overlay
 * and player panels from the component host, links the overlay to the gesture view and registers a
 * codec and prepare listener. It then resumes a player that is already active, or starts a new
 * one. After that, numbered messages in handleMessage drive the flow: resolving arms a timeout
 * check, 10201 starts or prepares playback, failures go through showError, and 20100 re-posts
 * itself to watch the position while buffering. onInfo and onPrepared start and end that poll and
 * hide the overlay once the player is ready.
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

public class PlayerFragment2 extends BasePlaybackFragment {
    /**
     * Tag shared by the BLog, AppLog and DebugLog calls in this class.
     */
    private static final String TAG = PlayerFragment2.class.getSimpleName();
    /**
     * Loading overlay, taken only when the component host is an OverlayHost, so every use checks
     * it for null.
     */
    protected LoadingOverlay controlPanel;
    /**
     * The overlay's debug log presenter. When it is null, the handleMessage cases that only log
     * fall through to break and still return true.
     */
    private DebugLogPresenter playerListener;
    /**
     * Player panels from the OverlayHost, hidden when buffering ends or when the buffering poll
     * sees playback moving again.
     */
    private HintView progressListener;
    /**
     * Root view made by the component host in onViewCreated; message 10211 attaches the player to
     * it.
     */
    private FrameLayout container;
    /**
     * Text view created on the first 1120662 command and then reused; it is removed and re-added
     * on every later one.
     */
    private TextView messageView;

    /**
     * Retry action that showError puts on the tip. It resets the overlay to the empty tip, clears
     * the tip listener and the log, and writes device info again. It then restarts the player,
     * which also drops every pending handler message, and starts the overlay animation again.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, PlayerFragment2.class);
            if (controlPanel != null) {
                controlPanel.showEmptyTip();
                controlPanel.setTipClickListener(null);
                controlPanel.getLogPresenter().clearLog();
                bindControlPanel();
                restartPlayer();
                controlPanel.start();
            }
        }
    };

    /**
     * Used when the player is already in an active state. It returns at once if either the
     * controller or the control panel is missing. It points the panel at this fragment's handler,
     * attaches the player only if it isn't attached yet, replays the prepared callback with no
     * media player instance, and posts an event whose flag is true when nothing is playing.
     */
    public void resumePlayback() {
        PlayerController3 player = getPlayerController();
        ControlPanel2 overlayWidget = getControlPanel();

        if (player == null || overlayWidget == null) {
            return;
        }

        overlayWidget.setHandler(getHandler());

        ViewGroup playerContainer = getPlayerContainer();
        if (!player.isAttachedTo(playerContainer)) {
            player.attachTo(playerContainer);
        }

        boolean isPlaying = isPlaying();
        getPreparedListener().onPrepared(null);
        postEvent(StringDecoder.decode(new byte[]{}), !isPlaying);
    }

    /**
     * Called for a new player from onViewCreated, and again from onNewIntent. A player that is
     * already prepared only needs its overlay hidden, an optional attach and a replayed prepared
     * step. Otherwise startPlayer builds playback from scratch.
     */
    private void startPlayback() {
        Context context = getHostContext();
        if (context == null)
            return;
        PlayerHandler messageHandler = getHandler();
        PlayerController3 player = getPlayerController();

        if (controlPanel != null && player.isPrepared())
            controlPanel.hide();

        getControlPanel().setHandler(messageHandler);

        if (getControllerWidget() != null) {
            getControllerWidget().refresh();
        }

        bindControlPanel();

        if (player.isPrepared()) {
            // The attach message is sent only when this params flag holds and the player is not
            // yet in the container.
            if (getPlayerParams().c.g().g()){
                if (!player.isAttachedTo(container))
                    messageHandler.sendEmptyMessage(10211);
            }
            // Handler messages and posts run in queue order, so the 10211 sent just above attaches
            // the player before this deferred prepared step and view update run.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onPrepared(null);
                    updatePlayerView();
                }
            });
        } else {
            startPlayer(context, null);
        }
    }

    /**
     * The pending 5000202 timeout check is removed first so it cannot replace this error with the
     * timeout hint later. When there is no network, any id becomes 2131689608. For example,
     * showError(2131689611) while offline notifies event 1027 with 2131689608.
     */
    private void showError(int errorResId) {
        getHandler().removeMessages(5000202);
        if (!NetworkUtils.isNetworkConnected(getHostContext())) errorResId = 2131689608;
        // Id 2131689614 is the one the timeout check passes. It skips the notification and the
        // event and only updates the overlay. The offline swap above runs first, so a timeout
        // while offline is still notified.
        if (errorResId != 2131689614) {
            notifyEvent(1027, -1, errorResId);
            if (controlPanel != null && !controlPanel.isShown()) {
                postEvent(StringDecoder.decode(new byte[]{}));
            }
        }

        // The notification above is sent even after release; only the overlay updates are skipped.
        if (isReleased() || controlPanel == null) {
            return;
        }

        controlPanel.setTipClickListener(retryClickListener);

        controlPanel.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, PlayerFragment2.class);
                postEvent(StringDecoder.decode(new byte[]{}));
            }
        });

        controlPanel.showProgressText(errorResId);

    }

    /**
     * Writes device info and player params into the overlay's debug log so a new or retried
     * session's log starts with them. Does nothing if the panel, the presenter or the params are
     * missing.
     */
    private void bindControlPanel() {
        if (controlPanel != null) {
            DebugLogPresenter debugLogModal = controlPanel.getLogPresenter();
            if (debugLogModal != null && getPlayerParams() != null) {
                debugLogModal.logDeviceInfo(getHostContext(), getPlayerParams());
            }
        }
    }

    /**
     * A missing controller counts as inactive, and so do states -1 and 0. onViewCreated uses the
     * result to choose between resuming and starting.
     */
    private boolean isPlaybackActive() {
        PlayerController3 player = getPlayerController();
        if (player != null) {
            int currentPlaybackState = player.getState();
            return currentPlaybackState != -1 && currentPlaybackState != 0;
        }
        return false;
    }

    @Override
    public void handleCommand(int eventId, Object... args) {
        if (eventId == 1120662) {
            ViewGroup playerContainer = getPlayerContainer();
            if (playerContainer != null) {
                ViewGroup.LayoutParams layoutParams;

                // An existing view is removed before it is added again, because addView fails for
                // a child that already has a parent.
                if (messageView == null) {
                    messageView = new TextView(getHostContext());
                    messageView.setTextColor(getHostContext().getResources().getColor(2131100859));
                    messageView.setBackgroundColor(getHostContext().getResources().getColor(2131099752));
                } else {
                    playerContainer.removeView(messageView);
                }

                // Params are built for the container's type so the view sits at the right with an
                // 8dp right and 36dp top margin. Any other container type gets plain wrap-content
                // params with no alignment or margins.
                if (playerContainer instanceof RelativeLayout) {
                    layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    ((RelativeLayout.LayoutParams) layoutParams).rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getHostContext().getResources().getDisplayMetrics());
                    ((RelativeLayout.LayoutParams) layoutParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getHostContext().getResources().getDisplayMetrics());
                } else if (playerContainer instanceof FrameLayout) {
                    layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.RIGHT;
                    ((FrameLayout.LayoutParams) layoutParams).rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getHostContext().getResources().getDisplayMetrics());
                    ((FrameLayout.LayoutParams) layoutParams).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getHostContext().getResources().getDisplayMetrics());
                } else {
                    layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // 5dp is turned into pixels for the current density; at density 2.0 this gives
                // 10.0, cast to 10.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getHostContext().getResources().getDisplayMetrics());
                messageView.setPadding(padding, padding, padding, padding);
                messageView.setVisibility(View.VISIBLE);
                messageView.setLayoutParams(layoutParams);
                playerContainer.addView(messageView, layoutParams);

            }
        } else if (eventId == 1120668) {
            // Only hides the view; it stays in the container and is reused by the next 1120662.
            if (messageView != null) {
                messageView.setVisibility(View.GONE);
            }
        } else if (eventId == 1120671 || eventId == 1120669) {
            // Posts an event and finishes the host activity; without an activity neither happens.
            if (getHostActivity() != null) {
                postEvent(StringDecoder.decode(new byte[]{}));
                getHostActivity().finish();
            }
        } else if (eventId == 65561) {
            // Fakes a buffering start on the UI thread through the container's post, so the
            // indicator and the 20100 poll begin as if the player had reported it.
            getPlayerContainer().post(new Runnable() {
                @Override
                public void run() {
                    onInfo(null, IMediaPlayer.MEDIA_INFO_BUFFERING_START, -1);
                }
            });
        }
        super.handleCommand(eventId, args);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Intents with no extras, or with empty extras, stop after super. Otherwise the activity
        // takes the new intent, so later reads see its extras, and playback is set up again.
        super.onNewIntent(intent);
        Activity activity = getHostActivity();
        if (intent.getExtras() != null && !intent.getExtras().isEmpty()) {
            if (activity != null)
                activity.setIntent(intent);
            startPlayback();
        }
    }

    /**
     * Reached from message 10201. It cancels the timeout check and enters the buffering state at
     * once. A media resource with a non-null d() then starts playing when autoplay is TRUE, and is
     * only prepared when autoplay is null or false. A missing resource is reported with code 10004
     * and shown as an error.
     */
    protected void playWithAutoplay(Boolean autoplay) {
        getHandler().removeMessages(5000202);
        onInfo(null, IMediaPlayer.MEDIA_INFO_BUFFERING_START, -1);

        DebugLog.getInstance().add(TAG, StringDecoder.decode(new byte[]{}));

        PlayerParams playerParams = getPlayerParams();
        if (playerParams == null) {
            return;
        }

        MediaResource mediaResource = playerParams.c.f();
        BLog.i(TAG, StringDecoder.decode(new byte[]{}) + mediaResource);

        if (mediaResource != null && mediaResource.d() != null) {
            // A null Boolean is treated like false here.
            if (autoplay != null && autoplay) {
                startPlaying(true);
            } else {
                preparePlayer();
            }

            if (getControllerWidget() != null) {
                getControllerWidget().refresh();
            }

            postEvent(StringDecoder.decode(new byte[]{}), getPlayerParams(), autoplay);
        } else {
            ReportManager.getInstance().reportFailure(getPlayerParams().c.g(), 10004, new Exception(StringDecoder.decode(new byte[]{})), getPlayerController());
            showError(2131689615);
        }

    }

    @Override
    public void requestRequiredPermissions() {
        super.requestRequiredPermissions();
        // Adds one more permission check for this fragment after the base request.
        checkPermissions(this, new String[]{StringDecoder.decode(new byte[]{})});
    }

    @Override
    public void onViewCreated(View mRootView, Bundle savedInstanceState) {
        // The order matters here. The active state is read before the player is touched, then the
        // panel is fetched and styled, the root container created and the overlay bound. The
        // playback listener is added before startPlayback, so the codec and prepare steps of a new
        // start reach the debug log.
        AppLog.info(TAG, StringDecoder.decode(new byte[]{}));
        Context context = getHostContext();
        if (context == null) {
            return;
        }

        boolean isPlaying = isPlaybackActive();

        ComponentHost host = getComponentHost();
        OverlayHost overlayHost = host instanceof OverlayHost ? (OverlayHost) host : null;

        if (overlayHost != null) {
            controlPanel = overlayHost.getLoadingOverlay();
        }

        if (controlPanel != null) {
            controlPanel.applyStyle(getControlStyle().resolve(context));
        }

        DebugLog.getInstance().appendDeviceInfo(context);

        container = (FrameLayout) getComponentHost().createRootView(null);

        if (controlPanel != null){
            controlPanel.bindTo((ViewGroup) findView(R.id.control_container_old));
            // An overlay click calls onRetryClick, which is an empty hook here.
            controlPanel.setOverlayClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PlayerFragment2.class);
                    onRetryClick();
                }
            });
            final GestureView gestureView = (GestureView) findView(R.id.player_layout);
            // Touches on the overlay go to the gesture view so gestures still work while the
            // overlay covers the player. Returning false when that view is missing lets the touch
            // pass on.
            controlPanel.setTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(gestureView != null){
                        return gestureView.onTouchEvent(event);
                    }
                    return false;
                }
            });
            playerListener = controlPanel.getLogPresenter();
            // Only a new start resets the tip and starts the animation. The panel is shown only
            // when there is no saved state.
            if (!isPlaying) {
                controlPanel.showEmptyTip();
                if (savedInstanceState == null)
                    controlPanel.show();
                controlPanel.start();
            }
        }

        if (overlayHost != null) {
            progressListener = overlayHost.getPlayerPanels();
        }
        getPlayerController().addPlaybackListener(playerEventListener);

        if (isPlaying) {
            resumePlayback();
        } else {
            startPlayback();
        }
    }

    @Override
    public void onEvent(String name, Object... params) {
        super.onEvent(name, params);
        if (StringDecoder.decode(new byte[]{})
                .equals(name) && !CollectionUtils.contains(params, BasePlayerEvent.DemandPopupWindows.PreLoading)) {
            if (controlPanel != null && controlPanel.isShown())
                controlPanel.hide();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Context context = getHostContext();
        if (context == null) {
            return false;
        }
        switch (msg.what) {
            case 10001:
                if (playerListener != null) {
                    playerListener.logSdkInit();
                    return true;
                }
                break;
            case 10012:
                if (playerListener != null) {
                    // msg.obj must hold a Float here; the cast unboxes it.
                    float backwardTime = (float) msg.obj;
                    playerListener.logSdkProgress(backwardTime);
                    return true;
                }
                break;
            case 10013:
                if (playerListener != null) {
                    playerListener.logSdkReady();
                    return true;
                }
                break;
            case 10014:
                if (playerListener != null) {
                    playerListener.logSdkError();
                    return true;
                }
                break;
            case 10015:
                if (playerListener != null) {
                    playerListener.logSdkStart();
                }
                // After logging, an event with a string resource is scheduled two seconds later.
                // With no handler, the case still returns true without scheduling it.
                PlayerHandler handler = getHandler();
                if (handler == null) {
                    return true;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postEvent(StringDecoder.decode(new byte[]{}), context.getString(2131693679));
                    }
                }, 2000);
                return true;
            case 10100:
                if (playerListener != null) {
                    playerListener.logResolving();
                }
                // Arms the timeout: 5000202 carries the current time and fires after 10 s.
                // showError, playWithAutoplay and 10202 remove it if they run first.
                Message keepRunning = getHandler().obtainMessage(5000202, Long.valueOf(System.currentTimeMillis()));
                getHandler().sendMessageDelayed(keepRunning, 10000);
                if (getPlayerParams() != null) {
                    PlayerSession session = getPlayerSession();
                    if (session != null) {
                        DebugLog.getInstance().add(TAG, String.format(StringDecoder.decode(new byte[]{}), session.params.c.g().mAvid, session.params.c.g().mPage));
                    }
                    DebugLog.getInstance().add(TAG, StringDecoder.decode(new byte[]{}));
                }
                postEvent(StringDecoder.decode(new byte[]{}));
                return true;
            case 10101:
                if (playerListener != null) {
                    playerListener.logResolvePending();
                }
                DebugLog.getInstance().add(TAG, StringDecoder.decode(new byte[]{}));
                postEvent(StringDecoder.decode(new byte[]{}), getPlayerParams());
                return true;
            case 10102:
                if (playerListener != null) {
                    // Any obj that is not an Exception is logged as a null cause.
                    Exception exception = msg.obj != null && msg.obj instanceof Exception ? (Exception) msg.obj : null;
                    playerListener.logResolveError(exception);
                    return true;
                }
                break;
            case 10201:
                // msg.obj is the autoplay flag. The start is reported before playback begins so
                // the report comes before any error that follows.
                Boolean autoplay = (Boolean) msg.obj;
                PlayerParams playerParams = getPlayerParams();

                if (playerParams != null) {
                    ReportManager.getInstance().reportStart(playerParams.c.g(), getPlayerController());
                }
                playWithAutoplay(autoplay);
                return true;
            case 10202:
                postEvent(StringDecoder.decode(new byte[]{}));
                getHandler().removeMessages(5000202);
                // A non-zero player state stops playback before the error is shown; with state 0
                // only the error is shown.
                int mRetryTimes = getPlayerState();
                if (mRetryTimes != 0) {
                    BLog.w(TAG, StringDecoder.decode(new byte[]{}) + mRetryTimes);
                    stopPlayback();
                }

                showError(2131689611);
                return true;
            case 10203:
                if (playerListener != null) {
                    playerListener.logDanmakuLoading();
                }
                DebugLog.getInstance().add(TAG, StringDecoder.decode(new byte[]{}));
                return true;
            case 10204:
                if (playerListener != null) {
                    // The b() flag on the params decides whether the danmaku step is logged as an
                    // error or as loaded.
                    if (getPlayerParams().b()) {
                        playerListener.logDanmakuError();
                    } else {
                        playerListener.logDanmakuLoaded();
                    }
                }
                DebugLog.getInstance().add(TAG, StringDecoder.decode(new byte[]{}));
                postEvent(StringDecoder.decode(new byte[]{}));
                return true;
            case 10205:
                if (playerListener != null) {
                    playerListener.logResolveError(null);
                    return true;
                }
                break;
            case 10211:
                // Observers are registered once; then the player is attached to the container if
                // it isn't yet. Both paths end by returning true.
                registerPlayerListeners();
                PlayerController3 player = getPlayerController();

                if (player == null) {
                    break;
                }
                if (!player.isAttachedTo(container)) {
                    player.attachTo(container);
                    return true;
                }
                break;
            case 10300:
                postEvent(StringDecoder.decode(new byte[]{}));
                return true;
            case 10301:
                postEvent(StringDecoder.decode(new byte[]{}));
                return true;
            case 10302:
                postEvent(StringDecoder.decode(new byte[]{}));
                return true;
            case 10400:
                // msg.obj must be an Object[]; it is passed on as the varargs array.
                Object[] captionClickParams = (Object[]) msg.obj;
                postEvent(StringDecoder.decode(new byte[]{}), captionClickParams);
                return true;
            case 20100:
                // Polls the playback position every 500 ms while buffering
                final ProgressTracker.Sample playbackBufferingMessage = (ProgressTracker.Sample) msg.obj;
                // Stops polling when the sample, the controller or playback is gone: the poll is
                // cancelled, buffering hidden and an event posted.
                if (playbackBufferingMessage == null || getPlayerController() == null || isStopped()) {
                    cancelMessage(20100);
                    hideBuffering();
                    postEvent(StringDecoder.decode(new byte[]{}));
                    return true;
                }
                int retryTime = playbackBufferingMessage.retryCount;
                int mPlayerPosition = playbackBufferingMessage.position;
                int currentPosition = getPlayerController().getPosition();
                long bufferingStartTime = playbackBufferingMessage.timestamp;

                AppLog.debugFormat(TAG, StringDecoder.decode(new byte[]{}), mPlayerPosition, currentPosition);

                // A moved position, with player state other than 1, ends buffering when the jump
                // is under 5000 or three retries are used. For example, a sample at 10000 and a
                // current position of 12000 ends it. A jump to 30000 with retry 0 instead raises
                // the retry count to 1 and keeps polling from 30000.
                if (currentPosition != mPlayerPosition && getPlayerState() != 1) {
                    if (Math.abs(currentPosition - mPlayerPosition) < 5000 || retryTime >= 3) {
                        cancelMessage(20100);
                        if (progressListener != null) progressListener.hide();
                        postEvent(StringDecoder.decode(new byte[]{}));
                        return true;
                    }
                    AppLog.debugFormat(TAG, StringDecoder.decode(new byte[]{}), retryTime, mPlayerPosition, currentPosition);
                    retryTime++;
                } else {
                    // An unmoved position, or state 1, keeps the stored position and leaves the
                    // retry count as it is.
                    currentPosition = mPlayerPosition;
                }
                // The same sample is updated and sent again 500 ms later, after any queued 20100
                // is cancelled so only one poll exists. The first timestamp is kept.
                cancelMessage(20100);
                Message message = getHandler().obtainMessage(20100);
                playbackBufferingMessage.position = currentPosition;
                playbackBufferingMessage.retryCount = retryTime;
                playbackBufferingMessage.timestamp = bufferingStartTime;
                message.obj = playbackBufferingMessage;
                getHandler().sendMessageDelayed(message, 500);
                postEvent(StringDecoder.decode(new byte[]{}));
                return true;
            case 5000202:
                // Shows the timeout hint only if the check fires 10 to 18 seconds after it was posted
                Long postedAt = (Long) msg.obj;
                if (postedAt != null) {
                    // Example: posted at t and handled at t+10000 gives 10000, so the hint shows.
                    // If the handler runs it after t+18000 nothing shows. A null obj breaks and
                    // still returns true.
                    long elapsed = System.currentTimeMillis() - postedAt;
                    if (elapsed >= 10000 && elapsed < 18000) {
                        showError(2131689614);
                    }
                    return true;
                }
                break;
            case 10202233:
                postEvent(StringDecoder.decode(new byte[]{}));
                return true;
            default:
                AppLog.infoFormat(TAG, StringDecoder.decode(new byte[]{}), msg.what, true);
                return false;
        }

        return true;
    }

    @Override
    public void onRelease() {
        // Clears the buffering UI and the shared debug log before the base release.
        hideBuffering();
        DebugLog.getInstance().clear();

        super.onRelease();
    }

    /**
     * Empty hook for the overlay click set in onViewCreated.
     */
    protected void onRetryClick() {
    }

    protected final void restartPlayer() {
        // Every pending message and callback is dropped, including the buffering poll and timeout
        // check, so none of them act on the new session.
        getHandler().removeCallbacksAndMessages(null);
        startPlayer(getHostContext(), null);
    }

    protected void registerPlayerListeners() {
        PlayerParams playerParams = getPlayerParams();
        PlayerController3 player = getPlayerController();
        // The flag keeps repeated 10211 messages from adding duplicate observers. Player event 235
        // clears it, so the next 10211 registers again.
        if (playerParams == null || player == null || listenersRegistered) {
            return;
        }
        player.addObserver(new SeekObserver());
        player.addObserver(new StateObserver());
        postEvent(StringDecoder.decode(new byte[]{}));
        player.addEventListener(new PlayerController3.EventListener() {
            @Override
            public void onPlayerEvent(int eventId, Object... args) {
                if (eventId == 235) {
                    listenersRegistered = false;
                }
            }
        });
        listenersRegistered = true;
    }

    private boolean listenersRegistered = false;

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        PlayerCodecConfig playerCodecConfig = getCodecConfig();
        // The error panel shows only when codec counter d has reached e and player a is NONE. The
        // base onError runs in every case and its result is returned.
        if (playerCodecConfig.d >= playerCodecConfig.e && playerCodecConfig.a.equals(PlayerCodecConfig.Player.NONE)) {
            showError(2131689610);
        }
        return super.onError(iMediaPlayer, what, extra);
    }

    /**
     * Sends each codec and prepare step to the debug log presenter. The null checks are needed
     * because the presenter exists only when there is an overlay.
     */
    private PlayerCallbacks.Listener playerEventListener = new PlayerCallbacks.Listener() {

        @Override
        public void onCodecSelected(CodecSource source) {
            if (playerListener != null) {
                playerListener.logCodecChoice(MessageFactory2.describe(source));
            }
        }

        @Override
        public void onResolutionSelected(CodecSource source, int errorType, int errorCode) {
            if (playerListener != null) {
                playerListener.logResolution(MessageFactory2.describe(source), errorType, errorCode);
            }
        }

        @Override
        public void onPrepare() {
            if (playerListener != null) {
                playerListener.logPrepare();
            }
        }

        @Override
        public void onCodecEmpty(CodecSource source) {
            if (playerListener != null) {
                playerListener.logCodecEmpty(MessageFactory2.describe(source));
            }
        }

        @Override
        public void onPrepareDone() {
            if (playerListener != null) {
                playerListener.logPrepareDone();
            }
        }

    };

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {

        Handler h = getHandler();
        if (h != null) {
            boolean isProcessed = false;

            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    showBuffering();
                    cancelMessage(20100);
                    Message buffMsg = h.obtainMessage(20100);
                    ProgressTracker.Sample buffMsgObj = ProgressTracker.Sample.obtain();
                    buffMsgObj.position = getCurrentPosition();
                    buffMsgObj.retryCount = 0;
                    buffMsgObj.timestamp = System.currentTimeMillis();
                    buffMsg.obj = buffMsgObj;
                    h.sendMessage(buffMsg);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    cancelMessage(20100);
                    getPlayerContainer().post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressListener != null) progressListener.hide();
                        }
                    });
                    break;
                case 801:
                    AppLog.error(TAG, StringDecoder.decode(new byte[]{}));
                    isProcessed = true;
                    break;
                default:
                    break;
            }
            if (isProcessed) {
                return true;
            }
        }
        return super.onInfo(iMediaPlayer, what, extra);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        updatePlayerView();
        if (controlPanel != null && controlPanel.isShown()) {
            controlPanel.stopAnimation();
            controlPanel.hideTipPanels();
            controlPanel.hide();
        }
        if (isBufferingShown()) {
            hideBuffering();
        }
        Activity activity = getHostActivity();
        if (activity != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        super.onPrepared(iMediaPlayer);
    }
}
