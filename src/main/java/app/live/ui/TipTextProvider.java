/*
 * Feeds a tip string to whichever overlay panel becomes current, through one lazily created
 * provider per panel type; both providers share the tipText cache. When shouldShowTip holds and a
 * host activity exists, the tip is reloaded from a string resource and cached. Otherwise the
 * cached text is returned while isTipStillValid holds and cleared once it does not, so after a
 * panel switch a tip fetched through one panel can still appear in the other until it expires.
 */
package app.live.ui;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public class TipTextProvider extends ConnectivityPlayController
{
  private String tipText = null;
  private ControlPanelView.TipProvider tipProvider;
  private PlayerControlPanel.TitleProvider networkTipProvider;

  @Override
  public void onControllerChanged(@Nullable MediaItem previous, MediaItem current)
  {
    super.onControllerChanged(previous, current);
    if ((current instanceof ControlPanelView))
    {
      if (this.tipProvider == null)
        this.tipProvider = new ControlPanelView.TipProvider()
        {
          @Override
          public String getTip()
          {
            // Trace: shouldShowTip true caches and returns the resource text; a later call with it
            // false and isTipStillValid true returns the same text; once validity ends the cache
            // is nulled and null is returned, which makes the control panel fall back to
            // connectivity text.
            if ((TipTextProvider.this.shouldShowTip()) && (TipTextProvider.this.getHostActivity() != null))
            {
              TipTextProvider.this.tipText = TipTextProvider.this.getHostActivity().getString(2131695018);
              return TipTextProvider.this.tipText;
            }
            if ((!TextUtils.isEmpty(TipTextProvider.this.tipText)) && (TipTextProvider.this.isTipStillValid()))
              return TipTextProvider.this.tipText;
            TipTextProvider.this.tipText = null;
            return null;
          }
        };
      ((ControlPanelView)current).setTipProvider(this.tipProvider);
      return;
    }
    if ((current instanceof PlayerControlPanel))
    {
      // Same logic as the control panel's provider, exposed through getTitle for the play panel.
      if (this.networkTipProvider == null)
        this.networkTipProvider = new PlayerControlPanel.TitleProvider()
        {
          @Override
          public String getTitle()
          {
            if ((TipTextProvider.this.shouldShowTip()) && (TipTextProvider.this.getHostActivity() != null))
            {
              TipTextProvider.this.tipText = TipTextProvider.this.getHostActivity().getString(2131695018);
              return TipTextProvider.this.tipText;
            }
            if ((!TextUtils.isEmpty(TipTextProvider.this.tipText)) && (TipTextProvider.this.isTipStillValid()))
              return TipTextProvider.this.tipText;
            TipTextProvider.this.tipText = null;
            return null;
          }
        };
      ((PlayerControlPanel)current).setTitleProvider(this.networkTipProvider);
    }
  }
}
