/*
 * Drives a live-room player fragment. It wires a PackageTitleView control panel to anonymous
 * callbacks that read room data from the current player parameters, and it decides when the player
 * controls are shown and when a LiveHistoryBanner side panel slides in instead. Three flags share
 * that decision: autoPlayEnabled and defaultVisible are loaded from default shared preferences in
 * onCreate, and pendingVisible starts equal to autoPlayEnabled. Player events, screen-mode changes
 * and onPrepared update those flags, then go through refreshVisibility or show and hide the side
 * panel directly. Menu and dialog controllers are created lazily once a PackageTitleView is
 * attached, and they are dismissed on the hide-panels event.
 */
package app.live.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class LivePlayerFragment2 extends PlayerBase implements LotteryClickListener.LotteryHost, PlayerEventListener, LiveRoomHost {
   /**
    * Supplies the panel's display data. Each getter that needs room data builds a fresh
    * ConnectionParams from the current player parameters and falls back to an empty string, 0 or
    * false when there are none.
    */
   private final PackageTitleView.DataSource2 infoProvider = new PackageTitleView.DataSource2() {
      @Override
      public String getTitle() {
         ConnectionParams params = LivePlayerFragment2.this.getPlayer();
         return params == null ? "" : params.getTitle();
      }

      @Override
      public void sendEvent(int event, Object... args) {
         LivePlayerFragment2.this.sendEvent(event, args);
         // The event is forwarded first. For event 2355 args[0] is also stored as follow state 1
         // or 0, so for that event it must be a non-null Boolean.
         if (event == 2355) {
            ConnectionParams params = LivePlayerFragment2.this.getPlayer();
            if (params != null) {
               int state;
               if ((Boolean) args[0]) {
                  state = 1;
               } else {
                  state = 0;
               }

               params.setFollowState(state);
            }
         }

      }

      @Override
      public long getOnlineCount() {
         ConnectionParams params = LivePlayerFragment2.this.getPlayer();
         long count;
         if (params == null) {
            count = 0L;
         } else {
            count = params.getOnlineCount();
         }

         return count;
      }

      @Override
      public long getFollowerCount() {
         return (long) LivePlayerFragment2.this.getProgress();
      }

      @Override
      public String getAvatarUrl() {
         ConnectionParams params = LivePlayerFragment2.this.getPlayer();
         return params == null ? "" : params.getCoverUrl();
      }

      @Override
      public String getRoomName() {
         ConnectionParams params = LivePlayerFragment2.this.getPlayer();
         return params == null ? "" : params.getAnchorName();
      }

      @Override
      public String getSubtitle() {
         ConnectionParams params = LivePlayerFragment2.this.getPlayer();
         StringBuilder builder;
         String key;
         if (params != null) {
            builder = new StringBuilder();
            // Concatenates the parent area id and the area id with no separator, so parent 1 and
            // area 23 give "123".
            key = params.getParentAreaId() + "";
            builder.append(key).append(params.getAreaId());
            key = builder.toString();
         } else {
            key = "";
         }

         return key;
      }

      @Override
      public void onMoreClicked() {
         MediaSourceInfo sourceInfo = new MediaSourceInfo(LivePlayerFragment2.this.getPlayerParams());
         // With source entries present, the back request goes through the player event bus; with a
         // null or empty list, the host activity handles back directly.
         if (sourceInfo.getEntries() != null && !sourceInfo.getEntries().isEmpty()) {
            LivePlayerFragment2.this.postEvent(PlayerEvents.EVENT_REQUEST_BACK, new Object[0]);
         } else {
            LivePlayerFragment2.this.getAttachedActivity().onBackPressed();
         }

      }

      @Override
      public long getRoomId() {
         // Returns the anchor id from the player parameters, or 0 when there are none.
         PlayerParams playerParams = LivePlayerFragment2.this.getPlayerParams();
         long anchorId;
         if (playerParams != null) {
            ConnectionParams params = new ConnectionParams(playerParams);
            anchorId = params.getAnchorId();
         } else {
            anchorId = 0L;
         }

         return anchorId;
      }

      @Override
      public boolean isFollowed() {
         boolean followed = false;
         ConnectionParams params = LivePlayerFragment2.this.getPlayer();
         boolean result;
         if (params != null) {
            // Only follow state 1 counts as followed; any other value gives false.
            if (params.getFollowState() == 1) {
               followed = true;
            }

            result = followed;
         } else {
            result = false;
         }

         return result;
      }
   };
   private final PackageTitleView.ActionListener actionListener = new PackageTitleView.ActionListener() {
      @Override
      public void onTargetClick(View view) {
         String event = StringDecoder.decode(new byte[]{});
         Object[] args = new Object[]{view};
         LivePlayerFragment2.this.postEvent(event, args);
      }

      @Override
      public boolean isEnabled() {
         PlayerController3 controller = LivePlayerFragment2.this.getController();
         boolean enabled;
         // The panel's actions are enabled only while a controller exists and is not locked.
         if (controller != null && !controller.isLocked()) {
            enabled = true;
         } else {
            enabled = false;
         }

         return enabled;
      }

      @Override
      public void onToggle() {
         String event = StringDecoder.decode(new byte[]{});
         Object[] args = new Object[0];
         LivePlayerFragment2.this.postEvent(event, args);
      }
   };
   private final PackageTitleView.DanmakuListener gestureListener = new PackageTitleView.DanmakuListener() {
      @Override
      public void onDanmakuClick(View view) {
         // Does nothing until createControllers has run, because lockController starts null.
         if (LivePlayerFragment2.this.lockController != null) {
            LivePlayerFragment2.this.lockController.show();
         }

      }
   };
   private PackageTitleView.SpeakListener clickListener = new PackageTitleView.SpeakListener() {
      @Override
      public void onSpeakClick(View view) {
         // Stays inert until createControllers has built the hot-word panel.
         if (LivePlayerFragment2.this.menuController != null) {
            LivePlayerFragment2.this.menuController.show();
         }

      }
   };
   private final PackageTitleView.StateListener emptyListener = new PackageTitleView.StateListener() {
   };
   private PackageTitleView.ExtraListener fullscreenRequestListener = new PackageTitleView.ExtraListener() {
      @Override
      public void onExtraClick() {
         LivePlayerFragment2.this.sendEvent(2354, true);
      }
   };
   private PackageTitleView.LockListener visibilityListener = new PackageTitleView.LockListener() {
      @Override
      public void onLockClick(View view) {
         // Opens nothing until createControllers has built the dialog controller.
         if (LivePlayerFragment2.this.fullscreenController != null) {
            LivePlayerFragment2.this.fullscreenController.show();
         }

      }

      @Override
      public boolean isLocked() {
         // Locked when the DailySendManager result is 1 or 2; any other result leaves it unlocked.
         int result = DailySendManager.getInstance().getResult();
         return result == 1 || result == 2;
      }
   };
   /**
    * Read from preferences in onCreate, defaulting to true, and replaced by player events. It must
    * be true for the side panel to appear.
    */
   private boolean autoPlayEnabled = true;
   /**
    * Whether controls show by default. It is true unless the second preference flag is set.
    */
   private boolean defaultVisible = false;
   private DialogController fullscreenController;
   private ViewGroup overlayContainer;
   /**
    * Gate for the side panel in refreshVisibility. It is reset from autoPlayEnabled or
    * defaultVisible and toggled by player events.
    */
   private boolean pendingVisible = false;
   private SilverTaskDialogLauncher lockController;
   private LiveHistoryBanner sidePanel;
   private ViewGroup panelContainer;
   private HotWordPanel2 menuController;
   private FrameLayout frameLayout;

   private void hideSidePanel() {
      if (this.sidePanel != null) {
         this.sidePanel.hide();
      }

   }

   private void initSidePanel() {
      // Runs once, because panelContainer doubles as the initialized marker. The banner gets live
      // status and anchor id, both 0 without player parameters. The host activity must be a
      // LiveRoomActivity or the cast throws.
      if (this.panelContainer == null) {
         this.panelContainer = (ViewGroup) this.findViewById(R.id.panel_container);
         ConnectionParams params = this.getPlayer();
         int liveStatus;
         if (params == null) {
            liveStatus = 0;
         } else {
            liveStatus = params.getLiveStatus();
         }

         long anchorId;
         if (params == null) {
            anchorId = 0L;
         } else {
            anchorId = params.getAnchorId();
         }

         this.sidePanel = new LiveHistoryBanner(this.getContext(), this.getPlayerHandler(), liveStatus, anchorId);
         this.sidePanel.bindViews(this.panelContainer);
         this.sidePanel.attachTo((LiveRoomActivity) this.getAttachedActivity());
         // Controls start hidden whenever the banner is created.
         this.setControlsVisible(false);
      }
   }

   private void initFrameLayout() {
      if (this.frameLayout == null) {
         this.frameLayout = (FrameLayout) this.findViewById(R.id.frame_layout);
      }
   }

   private void refreshVisibility() {
      // Only portrait modes are adjusted; in landscape this does nothing. The side panel animates
      // in only when defaultVisible, vertical fullscreen, autoPlayEnabled and pendingVisible all
      // hold. Otherwise controls return to defaultVisible and the banner is hidden.
      if (!this.isLandscape()) {
         if (this.defaultVisible && this.isVerticalFullscreen() && this.autoPlayEnabled && this.pendingVisible) {
            this.setControlsVisible(false);
            this.getPlayerHelper();
         } else {
            this.setControlsVisible(this.defaultVisible);
            this.hideSidePanel();
         }
      }

   }

   /**
    * Wraps the current player parameters in a new ConnectionParams on each call and returns null
    * when there are none, so every caller null-checks.
    */
   private ConnectionParams getPlayer() {
      PlayerParams playerParams = this.getPlayerParams();
      Object params;
      if (playerParams == null) {
         params = null;
      } else {
         params = new ConnectionParams(playerParams);
      }

      return (ConnectionParams) params;
   }

   /**
    * Creates each controller at most once, so repeated panel attachments reuse them. The hot-word
    * list is taken from the player parameters at first creation.
    */
   private void createControllers(PackageTitleView panel) {
      if (this.lockController == null) {
         this.lockController = new SilverTaskDialogLauncher(this);
      }

      if (this.menuController == null) {
         this.menuController = new HotWordPanel2(this, LiveRoomFilters.getHotWords(this.getPlayerParams()));
      }

      if (this.fullscreenController == null) {
         this.fullscreenController = new DialogController(this);
      }

   }

   private void attachOverlay(PackageTitleView panel) {
      this.initFrameLayout();
      // The overlay root is captured once, and only when the frame layout exists and an activity
      // is attached; otherwise a later attachment tries again.
      if (this.frameLayout != null && this.overlayContainer == null && this.getAttachedActivity() != null) {
         this.overlayContainer = panel.getRootView();
      }

   }

   /**
    * No-op when no controller is available.
    */
   private final void setControlsVisible(boolean visible) {
      PlayerController3 controller = this.getController();
      if (controller != null) {
         if (visible) {
            controller.showControls();
         } else {
            controller.hideControls();
         }
      }

   }

   /**
    * Acts only when initSidePanel has created the banner.
    */
   private void getPlayerHelper() {
      if (this.sidePanel != null) {
         this.sidePanel.animateIn();
         this.setControlsVisible(false);
      }

   }

   @Override
   public int getRoomId() {
      ConnectionParams params = this.getPlayer();
      int roomId;
      if (params == null) {
         roomId = 0;
      } else {
         roomId = params.getRoomId();
      }

      return roomId;
   }

   @Override
   public void onCreate(Bundle bundle) {
      boolean visible = true;
      super.onCreate(bundle);
      // The banner is built before preferences are read, so it already exists when
      // refreshVisibility and the screen-mode callback run.
      this.initSidePanel();
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
      // Auto-play defaults to true when the preference is absent.
      this.autoPlayEnabled = preferences.getBoolean(this.getContext().getString(2131693747), visible);
      // Controls are hidden by default only if this second preference is true.
      if (PreferenceManager.getDefaultSharedPreferences(this.getContext()).getBoolean(this.getContext().getString(2131693745), false)) {
         visible = false;
      }

      this.defaultVisible = visible;
      // The side-panel gate starts open only when auto-play is on.
      this.pendingVisible = this.autoPlayEnabled;
   }

   @Override
   public void onControllerAttached(Page oldPage, Page newPage) {
      super.onControllerAttached(oldPage, newPage);
      // Only a PackageTitleView gets the overlay, controllers and listeners; other pages get only
      // the superclass handling.
      if (newPage instanceof PackageTitleView) {
         PackageTitleView panel = (PackageTitleView) newPage;
         this.attachOverlay(panel);
         // Controllers are created before the listeners are bound, so the first click can already
         // open them.
         this.createControllers(panel);
         panel.setDataSource(this.infoProvider);
         panel.setSpeakListener(this.clickListener);
         panel.setActionListener(this.actionListener);
         panel.setLockListener(this.visibilityListener);
         panel.setStateListener(this.emptyListener);
         panel.setDanmakuListener(this.gestureListener);
         panel.setExtraListener(this.fullscreenRequestListener);
      }

   }

   @Override
   public void dispatchEvent(String event, Object... args) {
      this.postEvent(event, args);
   }

   @Override
   public boolean checkFeature(int action) {
      boolean handled;
      // Delegates entirely to checkNetworkAvailable.
      if (this.checkNetworkAvailable(action)) {
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public void onBackPressed() {
      performBack();
   }

   @Override
   public Activity getActivity() {
      return this.getAttachedActivity();
   }

   @Override
   public boolean isFullscreen() {
      // Fullscreen here means landscape only; vertical fullscreen does not count.
      return isLandscapeMode();
   }

   @Override
   public void onHostResume() {
      super.onHostResume();
   }

   @Override
   public void onHostStop() {
      super.onHostStop();
   }

   @Override
   public void onPrepared(IMediaPlayer player) {
      super.onPrepared(player);
      // A prepared stream re-evaluates the panel only in vertical fullscreen.
      if (this.isVerticalFullscreen()) {
         this.refreshVisibility();
      }

   }

   @Override
   protected void onReset() {
      super.onReset();
   }

   @Override
   public void onReceiveEvent(String event, Object... args) {
      super.onReceiveEvent(event, args);
      // The branches form an else-if chain, so only the first matching event string is handled.
      if (event.equals(PlayerEvents.EVENT_HIDE_PANELS)) {
         if (this.menuController != null) {
            this.menuController.dismiss();
         }

         if (this.fullscreenController != null) {
            this.fullscreenController.dismiss();
         }
      } else if (event.equals(StringDecoder.decode(new byte[]{}))) {
         // Requires args[0] to be a non-null Boolean. The new auto-play value also resets the
         // side-panel gate.
         this.autoPlayEnabled = (Boolean) args[0];
         this.pendingVisible = this.autoPlayEnabled;
         this.refreshVisibility();
      } else if (event.equals(StringDecoder.decode(new byte[]{}))) {
         // Closes the gate, so refreshVisibility falls back to defaultVisible and hides the
         // banner.
         this.pendingVisible = false;
         this.refreshVisibility();
      } else if (event.equals(StringDecoder.decode(new byte[]{}))) {
         // Reopens the gate. The banner then appears only if the other three conditions in
         // refreshVisibility also hold.
         this.pendingVisible = true;
         this.refreshVisibility();
      } else if (event.equals(StringDecoder.decode(new byte[]{}))) {
         // Checks its argument and ignores a missing or non-Boolean one. A Boolean sets both
         // default visibility and the gate.
         if (args != null && args.length > 0 && args[0] instanceof Boolean) {
            this.defaultVisible = (Boolean) args[0];
            this.pendingVisible = this.defaultVisible;
            this.refreshVisibility();
            return;
         }
      }

   }

   @Override
   public void onScreenModeChanged(PlayerScreenMode mode) {
      super.onScreenModeChanged(mode);
      // Any dialog fragment found under the tag is dismissed on every mode change. The host must
      // be a LiveRoomActivity.
      LiveRoomActivity activity = (LiveRoomActivity) this.getAttachedActivity();
      if (activity != null) {
         DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(StringDecoder.decode(new byte[]{}));
         if (fragment != null) {
            fragment.dismiss();
         }
      }

      // Thumbnail and landscape restore controls to defaultVisible and hide the banner. Vertical
      // fullscreen depends on auto-play, and any other mode changes nothing further.
      if (mode != PlayerScreenMode.VERTICAL_THUMB && mode != PlayerScreenMode.LANDSCAPE) {
         if (mode == PlayerScreenMode.VERTICAL_FULLSCREEN) {
            if (this.autoPlayEnabled) {
               // The banner is shown after 200 ms. The runnable re-checks the container and banner
               // because they may still be null. Controls are hidden both now and when it runs.
               this.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     if (LivePlayerFragment2.this.panelContainer != null && LivePlayerFragment2.this.sidePanel != null) {
                        LivePlayerFragment2.this.panelContainer.setVisibility(View.VISIBLE);
                        LivePlayerFragment2.this.sidePanel.show();
                        LivePlayerFragment2.this.setControlsVisible(false);
                     }

                  }
               }, 200L);
               this.setControlsVisible(false);
            } else {
               this.hideSidePanel();
               this.setControlsVisible(this.defaultVisible);
            }
         }
      } else {
         this.hideSidePanel();
         this.setControlsVisible(this.defaultVisible);
      }

   }
}
