/*
 * Shows and lays out a gift banner panel inside the player, visible only in landscape or vertical
 * fullscreen. The first switch into those modes finds the panel view, makes it visible and creates
 * a GiftBannerPresenter wired to this widget through controllerHost; later mode changes toggle
 * visibility and forward the mode. A stored preference, which an event can overwrite, decides
 * which containers the presenter uses for layout margins, and the event also sets whether it
 * animates.
 */
package app.live.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

public class LiveScreenModeWidget extends PlayerBase {

    /**
     * Created lazily in createPanelController and not replaced once set; every other method checks
     * it for null.
     */
    private GiftBannerPresenter panelController;

    private ViewGroup controlPanel;

    /**
     * Defaults to true, is read from shared preferences at activity creation and can be
     * overwritten by event. True selects the side container for margins; false selects the bottom
     * container, or the title view's containers on media changes.
     */
    private boolean keepPanelVisible = true;

    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    private ViewGroup sideContainer;

    /**
     * Adapter handed to the presenter: dispatch and post both forward to postEvent, feature checks
     * use the network check, and back press hides the media controls.
     */
    private LiveRoomHost controllerHost = new LiveRoomHost() {
        @Override
        public void dispatchEvent(String event, Object... args) {
            postEvent(event, args);
        }

        @Override
        public void postEvent(String event, Object... args) {
            LiveScreenModeWidget.this.postEvent(event, args);
        }

        @Override
        public boolean checkFeature(int requestId) {
            return checkNetworkAvailable(requestId);
        }

        @Override
        public void onBackPressed() {
            hideMediaControls();
        }

        @Override
        public Activity getActivity() {
            return LiveScreenModeWidget.this.getHostActivity();
        }

        @Override
        public Activity getHostActivity() {
            // Calls getActivity above, which returns the widget's host activity.
            return getActivity();
        }
    };

    private void showPanel() {
        if (controlPanel != null) {
            controlPanel.setVisibility(View.VISIBLE);
        }
    }

    private void hidePanel() {
        if (controlPanel != null) {
            controlPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the panel view; does nothing when it was not found or a presenter already exists.
     */
    private void createPanelController() {
        if (controlPanel != null && panelController == null) {
            panelController = new GiftBannerPresenter(controllerHost, LiveRoomFilters.getIgnoreGifts(getPlayerParams()));
            panelController.bindViews(controlPanel);
            panelController.initSwitcher();
        }
    }

    /**
     * Each container getter caches the first non-null lookup; a null result is looked up again on
     * the next call.
     */
    @Nullable
    private ViewGroup getTopContainer() {
        if (topContainer == null) {
            topContainer = (ViewGroup) findView(R.id.danmaku_container);
        }
        return topContainer;
    }

    @Nullable
    private ViewGroup getBottomContainer() {
        if (bottomContainer == null) {
            bottomContainer = (ViewGroup) findView(R.id.video_info_container);
        }
        return bottomContainer;
    }

    @Nullable
    private ViewGroup getSideContainer() {
        if (sideContainer == null) {
            sideContainer = (ViewGroup) findView(R.id.player_side2_container);
        }
        return sideContainer;
    }

    /**
     * Looks up the panel view once; a failed lookup is retried on the next full-screen mode
     * change.
     */
    private void getPlayerHelper() {
        if (controlPanel == null) {
            controlPanel = (ViewGroup) findPlayerView(R.id.gift_panel);
        }
    }

    @Override
    public void onActivityCreate(Bundle arguments) {
        super.onActivityCreate(arguments);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getHostContext());
        keepPanelVisible = prefs.getBoolean(getHostContext().getString(2131693747), true);
    }

    /**
     * Recomputes margins on a media change: for a PackageTitleView the containers depend on
     * keepPanelVisible, while a GiftTitleView always uses its own containers. Other item types
     * leave margins as they are.
     */
    @Override
    public void onMediaItemChanged(MediaItem oldItem, MediaItem newItem) {
        super.onMediaItemChanged(oldItem, newItem);
        if (newItem instanceof PackageTitleView) {
            PackageTitleView view = (PackageTitleView) newItem;
            if (panelController != null) {
                if (keepPanelVisible) {
                    panelController.updateLayoutMargins(getScreenMode(), getTopContainer(), getSideContainer());
                } else {
                    panelController.updateLayoutMargins(getScreenMode(), view.getTopContainer(), view.getBottomContainer());
                }
            }
        } else if (newItem instanceof GiftTitleView) {
            GiftTitleView view = (GiftTitleView) newItem;
            if (panelController != null) {
                panelController.updateLayoutMargins(getScreenMode(), view.getTopContainer(), view.getBottomContainer());
            }
        }
    }

    @Override
    public void onScreenModeChanged(PlayerScreenMode playerScreenMode) {
        super.onScreenModeChanged(playerScreenMode);
        // Order matters: the panel view must be found before showPanel and createPanelController
        // can act on it. Any other mode hides the panel, and an existing presenter receives every
        // mode, including non-full ones.
        if (playerScreenMode == PlayerScreenMode.LANDSCAPE || playerScreenMode == PlayerScreenMode.VERTICAL_FULLSCREEN) {
            getPlayerHelper();
            showPanel();
            createPanelController();
        } else {
            hidePanel();
        }
        if (panelController != null) {
            panelController.setScreenMode(playerScreenMode);
        }
    }

    @Override
    public void onReceiveEvent(String event, Object... args) {
        super.onReceiveEvent(event, args);
        // A gift is shown only for a String argument and while the panel is actually on screen.
        if (event.equals(PlayerEvents.SHOW_GIFT)) {
            if (args != null && args.length >= 1 && args[0] instanceof String
                    && controlPanel != null && controlPanel.isShown()
                    && panelController != null) {
                panelController.showGift((String) args[0]);
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (args != null && args.length > 0) {
                boolean visible = (Boolean) args[0];
                if (panelController != null) {
                    // The argument means visible, so the presenter is hidden when it is false; it
                    // must be a Boolean.
                    panelController.setHidden(visible != true);
                }
            }
        } else if (event.equals(StringDecoder.decode(new byte[]{}))) {
            // Stores the new preference, which also governs later media changes, then reapplies
            // animation and margins to an existing presenter.
            keepPanelVisible = (Boolean) args[0];
            if (panelController != null) {
                panelController.setAllowAnimation(keepPanelVisible);
                if (keepPanelVisible) {
                    panelController.updateLayoutMargins(getScreenMode(), getTopContainer(), getSideContainer());
                } else {
                    panelController.updateLayoutMargins(getScreenMode(), getTopContainer(), getBottomContainer());
                }
            }
        }

    }
}
