/*
 * A player layout widget that turns off horizontal gestures on the host's gesture view, toggles
 * controller visibility on request, and can show a toast once the player is prepared.
 * onViewCreated arms the toast check only when a gesture view is found. onPrepared disables
 * horizontal gestures again and then runs the check against the host activity.
 */
package app.live.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GestureLockController extends PlayerLayoutWidget
{
  private boolean brightnessCheckPending;

  /**
   * Shows the toast only if the check is armed and the level reported for the music stream is zero
   * or below; clearing the flag afterwards limits it to one toast per view creation.
   */
  private void showBrightnessHint(Context context)
  {
    if ((context != null) && (this.brightnessCheckPending) && (ScreenUtils2.getLevel(context, AudioManager.STREAM_MUSIC) <= 0.0F))
    {
      ToastHelper3.showToastByRes(this, 2131693673);
      this.brightnessCheckPending = false;
    }
  }

  @Override
  public boolean toggleControllerVisibility()
  {
    if (isControllerShown())
      hideController();
    else
      showController();
    // The request counts as handled whether the controller was shown or hidden.
    return true;
  }

  @Override
  public boolean isTouchEnabled()
  {
    if (!isActive())
      return false;
    return true;
  }

  @Override
  public void onViewCreated(Bundle savedState)
  {
    super.onViewCreated(savedState);
    this.gestureView = getHostFragment().getGestureView();
    // Without a gesture view the flag stays false, so onPrepared never shows the toast.
    if (this.gestureView == null)
      return;
    this.gestureView.setHorizontalGestureEnabled(false);
    this.brightnessCheckPending = true;
  }

  @Override
  protected int getBottomMargin()
  {
    return 0;
  }

  public void reset()
  {
  }

  @Override
  public void onPrepared(IMediaPlayer player)
  {
    super.onPrepared(player);
    if (this.gestureView != null)
      this.gestureView.setHorizontalGestureEnabled(false);
    showBrightnessHint(getHostActivity());
  }
}
