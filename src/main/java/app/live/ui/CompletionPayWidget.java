/*
 * Decides, each time a video is prepared, whether the current episode needs a pay prompt, keeps
 * the answer in showPay and writes it back into the resolve parameters' extra map. That flag then
 * drives three things: a small action toast during playback, a full-size completion layout added
 * to the container view at the end of playback or at the preview limit, and whether the control
 * panel is enabled. Clicks on either surface report an analytics event carrying season, episode
 * and a screen-type code, then post a throttled event and command or open a pay page. onPrepared
 * has to run first, because showPay starts false and most of the other paths check it.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import com.bilibili.bililive.xplayer.events.BasePlayerEvent;
import tv.danmaku.biliplayer.features.toast.PlayerToast;
import tv.danmaku.biliplayer.view.PlayerCompletionPayLayout;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public class CompletionPayWidget extends BasePlayerFragment3 {
   private static final String payKeyOne = StringDecoder.decode(new byte[]{});
   private static final String payKeyTwo = StringDecoder.decode(new byte[]{});
   /**
    * Starts at 0, so the first call passes the gap check; the current time is far more than 1000
    * ms past zero.
    */
   private long lastActionTime = 0L;
   private PlayerCompletionPayLayout payLayout;
   private PlayerToast payToast;
   /**
    * Set only in onPrepared; until then no toast, layout or episode event is shown.
    */
   private boolean showPay = false;

   // Sends the pay events at most once per second.
   private void sendThrottledEvent() {
      // The comparison is strict. If the last action was at 5000, a call at 6000 is dropped and
      // one at 6001 passes. The timestamp is updated even when there is no host activity, so that
      // call still uses up the window.
      if(System.currentTimeMillis() - this.lastActionTime > 1000L) {
         this.lastActionTime = System.currentTimeMillis();
         if(this.getHostActivity() != null) {
            this.postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
            this.postCommand(30001, new Object[0]);
         }
      }

   }

   private void sendEpisodeEvent() {
      PlayerParams params = this.getPlayerParams();
      // The event carries the current part index, narrowed to int, and is sent only while paying
      // is required.
      if(params != null && params.videoParams.getMediaResource() != null && params.videoParams.getMediaResource().getCurrentPart() != null && this.showPay) {
         this.postEvent(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf((int)params.videoParams.getMediaResource().getCurrentPart().getIndex())});
      }

   }

   /**
    * Keeps the playback toast in step with showPay. When paying is required and no toast exists,
    * it posts command 50002 and shows an action toast. When paying is not required, it dismisses
    * any existing toast. Nothing happens unless the container is a FrameLayout.
    */
   private void showPayToast() {
      Activity activity = this.getHostActivity();
      ViewGroup group = this.getContainerView();
      if(activity != null && group instanceof FrameLayout) {
         // A visible completion layout is reset before the toast logic runs.
         if(this.payLayout != null && this.payLayout.isShowing()) {
            this.payLayout.reset();
         }

         if(this.getPlayerParams() != null && this.showPay) {
            // The null check stops a second toast from being stacked when onPrepared runs again.
            if(this.payToast == null) {
               this.postCommand(50002, new Object[0]);
               this.payToast = ToastHelper4.showActionToast(this, 2131689514, 2131689515, new PlayerToast.Callback() {
                  public void onShown() {
                  }

                  public void onAction() {
                     CompletionPayWidget.this.pause();
                     CompletionPayWidget.this.reportPayClick(true, StringDecoder.decode(new byte[]{}));
                     CompletionPayWidget.this.sendThrottledEvent();
                  }
               });
            }
         } else if(this.payToast != null) {
            ToastHelper4.dismissToast(this, this.payToast);
            this.payToast = null;
         }
      }

   }

   private void showCompletionPay() {
      Context context = this.getHostContext();
      ViewGroup group = this.getContainerView();
      if(context != null && group != null) {
         // The toast is dismissed first, so the toast and the full layout are not both on screen.
         if(this.payToast != null) {
            ToastHelper4.dismissToast(this, this.payToast);
            this.payToast = null;
         }

         ConfigReader config = this.getPayConfig();
         if(this.showPay) {
            int resolveType = this.getResolveType();
            boolean showVipHint;
            // The VIP hint is used only for resolve types 6 and 7 when the account is not VIP. For
            // example, type 7 with a non-VIP account gives true, and type 5 gives false.
            if(resolveType != 7 && resolveType != 6 || AccountManager.get(context).isVip()) {
               showVipHint = false;
            } else {
               showVipHint = true;
            }

            // The layout is built once and reused. Its variant (VIP hint, orientation) is fixed at
            // build time, which is why onConfigurationChanged discards and rebuilds it.
            if(this.payLayout == null) {
               boolean landscape;
               if(!this.isPortrait()) {
                  landscape = true;
               } else {
                  landscape = false;
               }

               this.addPayLayout(context, group, showVipHint, landscape);
            }

            if(showVipHint) {
               this.payLayout.setSubtitle(Html.fromHtml(context.getString(2131689528)));
            } else {
               this.payLayout.setSubtitle(context.getString(2131693644, new Object[]{config.get(StringDecoder.decode(new byte[]{}), "")}));
            }

            // Controls are hidden and playback paused so the layout stays in front of a stopped
            // video.
            this.hideControls();
            if(this.isPlaying()) {
               this.pause();
            }

            this.postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
         }
      }

   }

   /**
    * Builds "season-episode". For example, season 12 and episode 34 give "12-34". Returns an empty
    * string when params are missing. The resolve params themselves are not null-checked.
    */
   private String getSeasonEpisodeKey() {
      PlayerParams params = this.getPlayerParams();
      if(params != null && params.videoParams != null) {
         ResolveResourceParams resolveParams = params.videoParams.getResolveParams();
         return resolveParams.mSeasonId + "-" + resolveParams.mEpisodeId;
      } else {
         return "";
      }
   }

   private int getResolveType() {
      PlayerParams params = this.getPlayerParams();
      // Defaults to 2 when params are missing or the extras lack the key. Type 2 is not one of the
      // types onPrepared treats as paid, so the prompt stays off.
      return params != null && params.videoParams != null?((Integer)params.videoParams.getResolveParams().mExtraParams.get(StringDecoder.decode(new byte[]{}), Integer.valueOf(2))).intValue():2;
   }

   @NonNull
   private ConfigReader getPayConfig() {
      return ConfigReader.from(this.getPlayerParams());
   }

   /**
    * The VIP-hint variant uses mode 1, the VIP icon and text colour, and no extra padding.
    * Otherwise it uses mode 0, an icon chosen by orientation and 10 dp of extra padding.
    */
   private void addPayLayout(Context context, ViewGroup group, final boolean showVipHint, boolean landscape) {
      String title;
      if(showVipHint) {
         title = context.getString(2131689522, new Object[]{this.getPayConfig().get(StringDecoder.decode(new byte[]{}), "")});
      } else {
         title = context.getString(2131689523);
      }

      // Unit 1 is COMPLEX_UNIT_DIP, so 10 dp becomes pixels by screen density; at density 3.0 that
      // is 30 px.
      int padding = (int)TypedValue.applyDimension(1, 10.0F, context.getResources().getDisplayMetrics());
      PlayerCompletionPayLayout layout = PlayerCompletionPayLayout.create(context, group);
      int mode;
      if(showVipHint) {
         mode = 1;
      } else {
         mode = 0;
      }

      int icon;
      if(showVipHint) {
         icon = 2131234040;
      } else if(landscape) {
         icon = 2131233492;
      } else {
         icon = 2131233491;
      }

      PlayerCompletionPayLayout titledLayout = layout.setMode(mode).setIcon(icon).setTitle(title).setButtonBackground(2131235104);
      int textColor;
      if(showVipHint) {
         textColor = 2131100859;
      } else {
         textColor = 2131099760;
      }

      PlayerCompletionPayLayout styledLayout = titledLayout.setButtonTextColor(textColor).setButtonText(2131689516);
      int extraPadding = 0;
      if(!showVipHint) {
         extraPadding = padding;
      }

      this.payLayout = styledLayout.setExtraPadding(extraPadding).setCallback(new PlayerCompletionPayLayout.Callback() {
         public void onShown() {
            CompletionPayWidget.this.postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
         }

         public void onPayClick() {
            PlayerParams params = CompletionPayWidget.this.getPlayerParams();
            Activity activity = CompletionPayWidget.this.getHostActivity();
            // A pay click is ignored while params or the host activity are missing.
            if(params == null || activity == null) {
               return;
            }

            CompletionPayWidget.this.reportPayClick(false, StringDecoder.decode(new byte[]{}));
            CompletionPayWidget.this.sendThrottledEvent();
         }

         public void onVipClick() {
            // Only the VIP-hint variant reacts to the VIP button, by reporting and opening the pay
            // page.
            if(showVipHint) {
               CompletionPayWidget.this.reportPayClick(false, StringDecoder.decode(new byte[]{}));
               CompletionPayWidget.this.openPayPage();
            }

         }
      });
      // The layout is reset before it is added, so it starts in its initial state. It is added at
      // -1 by -1, which is MATCH_PARENT in both directions.
      this.payLayout.reset();
      group.addView(this.payLayout, -1, -1);
   }

   private void reportPayClick(boolean fromToast, String source) {
      // Season type falls back to 1 when the config has no value.
      int seasonType = 1;
      PlayerParams params = this.getPlayerParams();
      String seasonId;
      String episodeId;
      if(params != null && params.videoParams != null) {
         seasonId = params.videoParams.getResolveParams().mSeasonId;
         ConfigReader config = ConfigReader.from(params);
         String value = (String)config.get(StringDecoder.decode(new byte[]{}), "");
         seasonType = ((Integer)config.get(StringDecoder.decode(new byte[]{}), Integer.valueOf(seasonType))).intValue();
         episodeId = value;
      } else {
         // Both ids become empty strings when params are missing.
         episodeId = "";
         seasonId = episodeId;
      }

      // Screen-type codes: the toast gives 1 or 2 and the layout gives 3 or 4, the higher value of
      // each pair meaning full screen.
      String screenType;
      if(fromToast) {
         if(this.isFullScreen()) {
            screenType = "2";
         } else {
            screenType = "1";
         }
      } else if(this.isFullScreen()) {
         screenType = "4";
      } else {
         screenType = "3";
      }

      BangumiUrlParams.UrlParams urlParams = (new BangumiUrlParams.ListParams.ListUrlBuilder()).setEventId(StringDecoder.decode(new byte[]{})).setFrom(source).setSeasonId(seasonId).setEpisodeId(episodeId).setScreenType(screenType).setSeasonType(String.valueOf(seasonType)).build();
      Analytics4.getInstance().report(false, urlParams.getPath(), urlParams.getPathParts());
   }

   /**
    * Sets completionAction to 1 only while paying is required. onCompletion calls this before
    * super.onCompletion runs.
    */
   private void markPlayed() {
      PlayerParams params = this.getPlayerParams();
      if(params != null && this.showPay) {
         params.videoParams.completionAction = 1;
      }

   }

   private void openPayPage() {
      // A logged-out user gets a posted event instead of the pay page. A logged-in user gets the
      // page launched with "1" and the season-episode key.
      if(!AccountManager.get(this.getHostContext()).isLoggedIn()) {
         this.postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
      } else {
         String key = this.getSeasonEpisodeKey();
         PageLauncher.launch(this.getHostActivity(), "1", key);
      }
   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      ViewGroup group = this.getContainerView();
      if(this.payLayout != null && this.payLayout.isShowing()) {
         this.payLayout.reset();
         if(group != null && group.indexOfChild(this.payLayout) != -1) {
            group.removeView(this.payLayout);
         }

         this.payLayout = null;
         this.showCompletionPay();
      }

      super.onConfigurationChanged(configuration);
   }

   @Override
   public void onAttached() {
      super.onAttached();
      // Registers this widget for the two events handled in onEvent.
      this.registerEventListener(this, new String[]{StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})});
   }

   @Override
   protected void onControlsShown() {
      super.onControlsShown();
      // In full screen, a visible pay layout hides the controls again as soon as they appear.
      if(this.payLayout != null && this.payLayout.isShowing() && this.isFullScreen()) {
         this.hideControls();
      }

   }

   @Override
   public void onCompletion(IMediaPlayer player) {
      this.markPlayed();
      super.onCompletion(player);
      // The completion layout is skipped when the player moves on to the next item.
      if(!this.isPlayingNext()) {
         this.showCompletionPay();
      }

   }

   @Override
   public void onEvent(String event, Object... args) {
      // Shows the completion layout once the reported position reaches the preview duration. For
      // example, a duration of 360000 and a position of 360500 trigger it. A duration of 0 means
      // no preview limit and is skipped.
      if(event.equals(StringDecoder.decode(new byte[]{}))) {
         if(!this.showPay) {
            return;
         }

         if(args != null && args.length >= 1 && args[0] instanceof Integer) {
            int position = ((Integer)args[0]).intValue();
            PlayerParams params = this.getPlayerParams();
            if(params != null && params.getPreviewDuration() <= (long)position && params.getPreviewDuration() != 0L) {
               this.postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
               this.showCompletionPay();
            }
         }
      } else if(event.equals(StringDecoder.decode(new byte[]{}))) {
         // Answers a popup check only while the pay layout is showing. It adds true for popups
         // whose priority is below Pay_Episode and false otherwise. The argument check needs at
         // least two arguments.
         if(this.payLayout == null || !this.payLayout.isShowing()) {
            return;
         }

         if(args.length > 1 && args[0] instanceof BasePlayerEvent.DemandPopupWindows && args[1] instanceof BasePlayerEvent.PopupCheck) {
            BasePlayerEvent.PopupCheck check = (BasePlayerEvent.PopupCheck)args[1];
            BasePlayerEvent.DemandPopupWindows windows = (BasePlayerEvent.DemandPopupWindows)args[0];
            List results = check.results;
            boolean blocked;
            if(windows.priority < BasePlayerEvent.DemandPopupWindows.Pay_Episode.priority) {
               blocked = true;
            } else {
               blocked = false;
            }

            results.add(Boolean.valueOf(blocked));
         }
      }

      // The early returns above skip this call.
      super.onEvent(event, args);
   }

   @Override
   public void onPrepared(IMediaPlayer player) {
      super.onPrepared(player);
      PlayerParams params = this.getPlayerParams();
      if(params != null && params.videoParams != null && this.getPlayerSession() != null) {
         ResolveResourceParams resolveParams = params.videoParams.getResolveParams();
         int resolveType = this.getResolveType();
         boolean isType5Or7;
         if(resolveType != 5 && resolveType != 7) {
            isType5Or7 = false;
         } else {
            isType5Or7 = true;
         }

         boolean isType9;
         if(resolveType == 9) {
            isType9 = true;
         } else {
            isType9 = false;
         }

         boolean isType6;
         if(resolveType == 6) {
            isType6 = true;
         } else {
            isType6 = false;
         }

         boolean isType8;
         if(resolveType == 8) {
            isType8 = true;
         } else {
            isType8 = false;
         }

         boolean isType12;
         if(resolveType == 12) {
            isType12 = true;
         } else {
            isType12 = false;
         }

         ConfigReader config = this.getPayConfig();
         boolean exempt;
         // Either config flag equal to "1" exempts the episode from the prompt.
         if(!"1".equals(config.get(StringDecoder.decode(new byte[]{}), "")) && !"1".equals(config.get(StringDecoder.decode(new byte[]{}), ""))) {
            exempt = false;
         } else {
            exempt = true;
         }

         Context context = this.getHostContext();
         // The pay prompt only applies to paid resolve types, and not to members watching member episodes.
         if(!exempt && (isType5Or7 || isType9 || isType6 || isType8 || isType12)) {
            // VIP status exempts only types 5, 6 and 7; types 8, 9 and 12 still prompt VIP
            // accounts.
            if(!isType5Or7 && !isType6 || !AccountManager.get(context).isVip()) {
               boolean show;
               // Paying is required only when the extras flag is true and the session is not
               // already paid.
               if(((Boolean)resolveParams.mExtraParams.get(StringDecoder.decode(new byte[]{}), Boolean.valueOf(false))).booleanValue() && !this.getPlayerSession().paid) {
                  show = true;
               } else {
                  show = false;
               }

               this.showPay = show;
            } else {
               this.showPay = false;
            }
         } else {
            this.showPay = false;
         }

         // Writes the decision back into the extras so other readers of the resolve params see it.
         resolveParams.mExtraParams.put(StringDecoder.decode(new byte[]{}), Boolean.valueOf(this.showPay));
      }

      this.markPlayed();
      this.showPayToast();
      this.sendEpisodeEvent();
      ControlPanel2 controlPanel = this.getControlPanel();
      // Controls are disabled while paying is required.
      if(controlPanel != null && params != null) {
         boolean enabled;
         if(!this.showPay) {
            enabled = true;
         } else {
            enabled = false;
         }

         controlPanel.setControlsEnabled(enabled);
      }

      // Posts the opposite of showPay, so true means no pay prompt.
      this.postEvent(StringDecoder.decode(new byte[]{}), new Object[]{Boolean.valueOf(!this.showPay)});
   }
}
