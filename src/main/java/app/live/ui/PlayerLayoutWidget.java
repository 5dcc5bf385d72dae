/*
 * Manages the resizable player container for subclasses that supply only the reset control's
 * bottom margin. Lifecycle callbacks bind the container and switch its scale, move and rotate
 * gestures on or off. That switch depends on a lock event, a config flag, a host feature setting
 * and restricted mode. The callbacks also restore the saved transform and reapply the configured
 * horizontal mirroring of the video view. While the container is transformed, a reset control can
 * appear above the navigation bar. Half a second after a touch ends, a one-time event is posted if
 * the container has been transformed.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.FrameLayout;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.Map;

import tv.danmaku.bili.resizablelayout.ResizableLayout;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.core.videoview.GLVideoView;

/**
 * 播放器可缩放布局的抽象控件
 * 处理缩放、移动、旋转手势及控制按钮的显示
 *
 */

public abstract class PlayerLayoutWidget extends BaseGestureLayer {
    /**
     * Reset control. schedulePadding finds or inflates it on first use and keeps it afterwards.
     */
    private View controlView;
    protected ResizableLayout resizableLayout = null;
    private boolean reported = false;
    /**
     * Last lock state received through onEvent. onPrepared reads it to decide whether gestures
     * start enabled.
     */
    private boolean lockedState = false;

    /**
     * Returns -1 for a null activity and 0 when the decor view's visible bottom equals the display
     * height. Otherwise it returns their difference; for example, a bottom of 2340 over a height
     * of 2200 gives 140.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return -1;
        } else {
            Rect rect = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getGlobalVisibleRect(rect);
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            boolean hasNav = metrics.heightPixels == rect.bottom;
            return !hasNav ? rect.bottom - metrics.heightPixels : 0;
        }
    }

    /**
     * Posted 500 ms after a touch ends. It posts its event at most once per instance, and only if
     * the layout is transformed when it runs.
     */
    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            if(!reported) {
                if(resizableLayout != null && resizableLayout.isTransformed()) {
                    PlayerLayoutWidget.this.postEvent(StringDecoder.decode(new byte[0]), ReportEvents.ReportEvent.create(StringDecoder.decode(new byte[0])));
                    reported = true;
                }
            }
        }
    };

    /**
     * 显示或隐藏控制按钮，并按底部边距调整其位置
     * @param visible
     */
    private void schedulePadding(boolean visible) {
        // Does nothing until both a container and an activity are available.
        if(this.resizableLayout != null && this.getActivity() != null && this.resizableLayout != null) {
            if(this.controlView == null) {
                this.controlView = this.resizableLayout.findViewById(R.id.control_view);
                if(this.controlView == null) {
                    // A ViewStub leaves its parent once inflated, so the parent check allows the
                    // stub to be inflated only once.
                    ViewStub stub = (ViewStub)this.resizableLayout.findViewById(R.id.stub);
                    if(stub != null && stub.getParent() instanceof ViewGroup) {
                        this.controlView = stub.inflate();
                    }
                }

                if(this.controlView == null) {
                    return;
                }

                // The listener is attached only when the control is first resolved. A click resets
                // scale and offset, hides the control and posts an event.
                this.controlView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        CrashTrail.getInstance().onClickEventEnter(view, PlayerLayoutWidget.class);
                        if(PlayerLayoutWidget.this.resizableLayout != null) {
                            PlayerLayoutWidget.this.resizableLayout.resetScale();
                            PlayerLayoutWidget.this.resizableLayout.resetOffset();
                            PlayerLayoutWidget.this.schedulePadding(false);
                            PlayerLayoutWidget.this.postEvent(StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]));
                        }

                    }
                });
            }
            int bottomMargin = this.getBottomMargin();
            int navHegith = getNavigationBarHeight(this.getActivity());
            // The cast requires the control's parent to be a FrameLayout. The margin is the
            // navigation bar height in pixels plus the subclass margin converted from dp; for
            // example, 140 px plus 48 dp at density 2 gives 236 px.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.controlView.getLayoutParams();
            layoutParams.bottomMargin = navHegith + DensityUtil2.dpToPx(this.resizableLayout.getContext(), bottomMargin);
            this.controlView.setLayoutParams(layoutParams);
            // The control is visible only when it is asked for and the layout is actually
            // transformed.
            this.controlView.setVisibility(visible && this.resizableLayout.isTransformed()?View.VISIBLE:View.GONE);
        }
    }

    private void setLayoutInteractive(boolean interacative) {
        if(this.resizableLayout != null) {
            this.resizableLayout.setScalable(interacative);
            this.resizableLayout.setMovable(interacative);
            this.resizableLayout.setRotatable(interacative);
        }
    }

    /**
     * 按配置水平翻转视频画面
     */
    private void applyScale() {
        PlayerController3 playercontroller = this.getPlayerController();
        if(playercontroller != null) {
            View videoView = playercontroller.getVideoView();
            if(videoView != null) {
                ConfigReader config = ConfigReader.from(this.getPlayerParams());
                float scaleX = videoView.getScaleX();
                boolean mirror = ( Boolean ) config.get(StringDecoder.decode(new byte[0]), Boolean.valueOf(false));
                // Flips only when the current sign disagrees with the mirror flag, so repeated
                // calls leave a correctly oriented view alone. Example: scaleX 1 with mirroring on
                // becomes -1.00001, and scaleY 1 becomes 1.00001.
                if(mirror && scaleX > 0.0F || !mirror && scaleX < 0.0F) {
                    videoView.setScaleX(-1.00001F * videoView.getScaleX());
                    videoView.setScaleY(1.00001F * videoView.getScaleY());
                }
            }
        }
    }

    /**
     * Bottom margin of the reset control in dp, added on top of the navigation bar height.
     */
    protected abstract int getBottomMargin();

    /**
     * 绑定可缩放布局并默认关闭交互
     * @param view
     * @param bundle
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ViewGroup group = this.getPlayerContainer();
        if(this.resizableLayout == null && group != null) {
            // The cast assumes the player container is a ResizableLayout. Gestures stay off until
            // onPrepared or later touch events enable them.
            this.resizableLayout = (ResizableLayout)group;
        }

        this.setLayoutInteractive(false);
    }

    @Override
    public void onParamsChanged(Map<String, String> params) {
        super.onParamsChanged(params);
        if(this.resizableLayout != null && this.canShowControls()) {
            this.resizableLayout.restoreTransform();
        }

    }

    @Override
    public void onScreenModeChanged(PlayerScreenMode newMode) {
        super.onScreenModeChanged(newMode);
        if(newMode == PlayerScreenMode.VERTICAL_THUMB) {
            if(this.resizableLayout != null) {
                // The mirror is reapplied only after the animated reset ends, once the animation
                // has stopped changing the view.
                this.resizableLayout.resetAnimated(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        PlayerLayoutWidget.this.applyScale();
                    }
                });
            }

            if(this.controlView != null) {
                this.controlView.setVisibility(View.GONE);
            }
        } else {
            // Outside the thumbnail mode, the saved transform comes back only when controls are
            // allowed; mirroring is always reapplied.
            if(this.resizableLayout != null && this.canShowControls()) {
                this.resizableLayout.restoreTransform();
            }

            this.applyScale();
        }

    }


    @Override
    public void onAttached() {
        super.onAttached();
        // Registers this widget for the event that onEvent handles as a lock state.
        this.registerEventObserver(this, StringDecoder.decode(new byte[0]));
    }

    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void updateGestureEnabled(MotionEvent event) {
        super.updateGestureEnabled(event);
        int action = event.getActionMasked();
        // Actions 1 and 3 are MotionEvent's ACTION_UP and ACTION_CANCEL. Every other action
        // re-evaluates interactivity, which needs all three conditions to hold.
        if(action != 1 && action != 3) {
            PlayerParams playerParams = this.getPlayerParams();
            if(playerParams != null) {
                ConfigReader config = ConfigReader.from(playerParams);
                boolean nightMode = ResourceHelper.FeatureSettings.isNightModeEnabled(this.getHostContext());
                boolean enabledByConfig = ( Boolean ) config.get(StringDecoder.decode(new byte[0]), true);
                boolean interactive = nightMode && enabledByConfig && this.canShowControls();
                this.setLayoutInteractive(interactive);
            }

        } else {
            if(!this.reported) {
                // Removing the pending runnable first means a burst of touch ends within 500 ms
                // runs the check only once, after the last one.
                this.removeCallbacks(this.reportRunnable);
                this.postDelayed(this.reportRunnable, 500L);
            }

            // A touch ending with three pointers posts an extra event.
            if(event.getPointerCount() == 3) {
                this.postEvent(StringDecoder.decode(new byte[0]), new Object[]{StringDecoder.decode(new byte[0]), null, StringDecoder.decode(new byte[0])});
            }

        }
    }

    public boolean isFullscreenLocked() {
        return false;
    }

    protected boolean canShowControls() {
        // Controls are allowed outside restricted mode, or inside it when resizing is allowed.
        return (!this.isRestrictedMode() || this.isResizeAllowed());
    }

    @Override
    protected void onStop() {
        // Shows the reset control before stopping if the layout is still transformed; onDetach
        // hides it in the same case.
        if(this.resizableLayout != null && this.resizableLayout.isTransformed()) {
            this.schedulePadding(true);
        }

        super.onStop();
    }

    @Override
    public void onControlsVisibilityChanged(boolean visible) {
        super.onControlsVisibilityChanged(visible);
        if(visible && this.canShowControls() && this.isPrepared()) {
            this.schedulePadding(true);
        }
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        if(this.resizableLayout != null && this.resizableLayout.isTransformed()) {
            this.schedulePadding(false);
        }
    }

    @Override
    public void onEvent(String eventName, Object ... args) {
        super.onEvent(eventName, args);
        if(eventName.equals(StringDecoder.decode(new byte[0]))) {
            if(args == null || args.length < 1) {
                return;
            }

            // The first argument must be a Boolean. A null makes the unboxing throw, and any other
            // type makes the cast throw.
            this.lockedState = ( Boolean ) args[0];
            boolean interactive = !this.lockedState;
            this.setLayoutInteractive(interactive);
        }

    }

    /**
     * 播放器准备完成后配置可缩放布局
     * @param mediaPlayer
     */
    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        super.onPrepared(mediaPlayer);
        ViewGroup group = this.getPlayerContainer();
        if(group != null && group instanceof ResizableLayout) {
            PlayerController3 playerController = this.getPlayerController();
            if(this.resizableLayout == null) {
                this.resizableLayout = (ResizableLayout)group;
            }

            if(playerController != null) {
                View videoView = playerController.getVideoView();
                // Hit-rect handling is enabled only when the video view is a GLVideoView.
                this.resizableLayout.setHitRectAvailable(videoView instanceof GLVideoView);
            }

            boolean interactive = !this.lockedState;
            this.setLayoutInteractive(interactive);
            // When the player is missing, unavailable or released, gestures are turned off and the
            // layout reference is dropped. The restore below and later schedulePadding calls then
            // do nothing until a container is bound again.
            if(playerController == null || playerController.isUnavailable() || this.isReleased()) {
                // 不可用时关闭交互并释放布局
                this.setLayoutInteractive(false);
                this.resizableLayout = null;
            }

            if(this.resizableLayout != null && this.canShowControls()) {
                this.resizableLayout.restoreTransform();
            }

            // Mirroring is applied whether or not the layout reference was kept.
            this.applyScale();
        }
    }
}
