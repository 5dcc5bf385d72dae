/*
 * Manages two overlays on the player's root container. A full control panel pauses playback while
 * shown and, on hide, resumes only if playback was running when togglePanel was called. A mini
 * panel slides in beside the current page's anchor view and hides itself after five seconds. Both
 * views are inflated lazily. A visible control panel is rebuilt on configuration changes so its
 * layout matches the new orientation.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class PlayerPanelFragment extends BaseOverlayFragment {

    /**
     * Inflated once by showMiniPanel and kept; its visibility follows the slide animations.
     */
    private ViewGroup miniPanel;
    /**
     * Built lazily by showPanel; set back to null when torn down so the next show inflates it
     * again.
     */
    private View controlPanel;
    private Animation showAnim;
    private Animation hideAnim;
    /**
     * Playing state captured by togglePanel; hidePanel resumes playback only when true.
     */
    private boolean autoHide;

    /**
     * Needs a host context and a root container. It sends PANEL_SHOWN, pauses playback and lets
     * the screen sleep, then reports "0" in fullscreen mode and "1" otherwise.
     */
    private void showPanel() {
        Context context = getHostContext();
        ViewGroup anchorView = getRootContainer();
        if (context == null || anchorView == null) {
            return;
        }

        if (controlPanel == null) {
            // The layout is chosen from !isPortraitPlayer().
            inflatePanel(context, anchorView, !isPortraitPlayer());
        }

        sendEvent(PlayerEvents.PANEL_SHOWN, new Object[0]);
        controlPanel.setVisibility(View.VISIBLE);
        pausePlayback();
        setKeepScreenOn2(false);
        ReportEvents.ReportEvent eventParams = ReportEvents.ReportEvent.create(
                StringDecoder.decode(new byte[]{}),
                new String[]{StringDecoder.decode(new byte[]{}),
                        isFullscreenMode() ? "0" : "1"});
        sendEvent(PlayerEvents.REPORT, new Object[]{eventParams});
    }


    private void hidePanel() {
        if (controlPanel != null) {
            controlPanel.setVisibility(View.GONE);
        }
        if (autoHide) {
            resumePlayback();
        }
        // Undoes showPanel's screen-on change even when playback is not resumed.
        setKeepScreenOn2(true);
    }

    private void hideMiniPanel() {
        if (miniPanel != null && miniPanel.isShown()) {
            miniPanel.clearAnimation();
            if (showAnim != null) {
                miniPanel.startAnimation(hideAnim);
            }
        }
    }

    /**
     * Positioning reads heights, so it runs in a post after layout. For an anchor at top 100 with
     * height 40 and a mini panel 60 high, the offset is 100 + 20 - 30 = 90. The hide is scheduled
     * 5000 ms later whatever the user does; the ignore button can hide the panel sooner.
     */
    private void showMiniPanelWithAutoHide() {
        final View anchorView = getAnchorView();
        if (miniPanel == null || anchorView == null) {
            return;
        }
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                // center the mini panel vertically on the anchor view
                ViewHelper.setTranslationY(miniPanel, anchorView.getTop() + anchorView.getHeight() / 2 - miniPanel.getHeight() / 2);
                miniPanel.clearAnimation();
                if (showAnim != null) {
                    miniPanel.startAnimation(showAnim);
                }
            }
        });
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideMiniPanel();
            }
        }, 5000);
    }

    /**
     * The anchor depends on the current page type; any other page gives null, and the mini panel
     * is then not shown.
     */
    private View getAnchorView() {
        Page widget = getCurrentPage();
        if (widget instanceof GiftTitleView) {
            return ((GiftTitleView) widget).getSignalIcon();
        } else if (widget instanceof PlayerTimerPanel) {
            return ((PlayerTimerPanel) widget).getPlayButton();
        } else if (widget instanceof PackageTitleView) {
            return ((PackageTitleView) widget).getHiddenIcon();
        }
        return null;
    }

    /**
     * Shared by both animations. The show animation makes the panel visible when it starts, so it
     * is seen while sliding in; the hide animation sets GONE only when it ends.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            if (miniPanel != null && animation == showAnim) {
                miniPanel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (miniPanel == null) {
                return;
            }
            if (animation == showAnim) {
                miniPanel.setVisibility(View.VISIBLE);
            } else {
                if (animation == hideAnim) {
                    miniPanel.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Each animation loads once and needs a host activity; without one the fields stay null and no
     * slide-in runs.
     */
    private void loadAnimations() {
        Activity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        if (showAnim == null) {
            showAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
            showAnim.setAnimationListener(animationListener);
        }
        if (hideAnim == null) {
            hideAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_left);
            hideAnim.setAnimationListener(animationListener);
        }
    }

    private void inflatePanel(Context context, ViewGroup anchorView, boolean vertical) {

        if (vertical) {
            controlPanel = LayoutInflater.from(context).inflate(R.layout.layout_player_operation_panel, null);
        } else {
            controlPanel = LayoutInflater.from(context).inflate(R.layout.layout_player_operation_panel_landscape, null);
        }

        // Consumes every touch so that touches on the panel never reach the player beneath it.
        controlPanel.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        controlPanel.findViewById(R.id.player_goto_play_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, PlayerPanelFragment.class);
                hidePanel();
            }
        });
        controlPanel.findViewById(R.id.control_blo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, PlayerPanelFragment.class);
                hidePanel();
            }
        });
        // -1 is MATCH_PARENT in both directions, so the panel covers the root container.
        anchorView.addView(controlPanel, -1, -1);
    }

    /**
     * Applies the flag to the video view and its root view; does nothing without a controller or
     * video view.
     */
    private void setKeepScreenOn2(boolean v) {
        PlayerController3 controller = getPlayerController();
        if (controller != null) {
            View videoView = controller.getVideoView();
            if(videoView != null) {
                videoView.setKeepScreenOn(v);
                videoView.getRootView().setKeepScreenOn(v);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ViewGroup anchorView = getRootContainer();

        // A visible panel is removed and rebuilt for the new orientation, and showPanel pauses and
        // reports again; a hidden panel is left unchanged.
        if (controlPanel != null && controlPanel.isShown()) {
            controlPanel.setVisibility(View.GONE);
            if (anchorView != null && anchorView.indexOfChild(controlPanel) != -1) {
                anchorView.removeView(controlPanel);
            }
            controlPanel = null;
            showPanel();
        }

        // A visible mini panel is hidden and shown again against the anchor's new position.
        if (miniPanel != null && miniPanel.isShown()) {
            hideMiniPanel();
            showMiniPanelWithAutoHide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup anchorView = getRootContainer();

        // Only a visible panel is detached and dropped here.
        if (controlPanel != null && controlPanel.isShown()) {
            controlPanel.setVisibility(View.GONE);
            if (anchorView != null && anchorView.indexOfChild(controlPanel) != -1) {
                anchorView.removeView(controlPanel);
            }
            controlPanel = null;
        }
    }

    /**
     * Requires a FrameLayout root because the layout params use FrameLayout gravity LEFT. The
     * panel is added as GONE and made visible by the show animation; calling this while it is
     * already shown does nothing.
     */
    public void showMiniPanel() {
        if (miniPanel == null) {
            Activity activity = getHostActivity();
            ViewGroup anchorView = getRootContainer();
            if (activity == null || !(anchorView instanceof FrameLayout)) {
                return;
            }
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    StringDecoder.decode(new byte[]{}));
            miniPanel = (ViewGroup) inflater.inflate(R.layout.layout_player_mini_char, anchorView, false);
            if (miniPanel == null) {
                return;
            }
            miniPanel.findViewById(R.id.ignore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PlayerPanelFragment.class);
                    hideMiniPanel();
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
            anchorView.addView(miniPanel, lp);
            miniPanel.setVisibility(View.GONE);
        }
        if (!miniPanel.isShown()) {
            loadAnimations();
            showMiniPanelWithAutoHide();
        }
    }

    /**
     * Closes the mini panel and records the playing state before showPanel pauses, so hidePanel
     * knows whether to resume.
     */
    public void togglePanel() {
        hideMiniPanel();
        autoHide = isPlaying();
        showPanel();
    }
}
