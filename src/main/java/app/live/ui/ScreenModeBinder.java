/*
 * Gives each overlay panel type a ModeAction that hides the controller and posts event 523 with
 * the container view, a target screen mode and the lock flag. The control panel gets the LANDSCAPE
 * action for its next button; the play panel gets the VERTICAL_FULLSCREEN action as a callback
 * through a method reference.
 */
package app.live.ui;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

public class ScreenModeBinder extends BaseVideoFragment
{
  private ModeAction landscapeAction = new ModeAction()
  {
    @Override
    public void perform()
    {
      // The container and lock state are read when the action runs, not when it is bound.
      ScreenModeBinder.this.dispatchScreenMode(ScreenModeBinder.this.getContainerView(), ScreenModeBinder.this.isLocked(), PlayerScreenMode.LANDSCAPE);
    }
  };
  private ModeAction verticalAction = new ModeAction()
  {
    @Override
    public void perform()
    {
      ScreenModeBinder.this.dispatchScreenMode(ScreenModeBinder.this.getContainerView(), ScreenModeBinder.this.isLocked(), PlayerScreenMode.VERTICAL_FULLSCREEN);
    }
  };

  private void dispatchScreenMode(ViewGroup container, boolean locked, PlayerScreenMode mode)
  {
    hideController();
    // Payload order is container, mode, lock flag boxed as Boolean; for example, the vertical
    // action while locked posts container, VERTICAL_FULLSCREEN, TRUE.
    postEvent(523, new Object[] { container, mode, Boolean.valueOf(locked) });
  }

  @Override
  public void onControllerChanged(@Nullable MediaItem previous, MediaItem current)
  {
    super.onControllerChanged(previous, current);
    if ((current instanceof ControlPanelView))
    {
      ((ControlPanelView)current).setActionListener(this.landscapeAction);
      return;
    }
    if ((current instanceof PlayerControlPanel))
    {
      ((PlayerControlPanel)current).setPlaybackControlCallback(this.verticalAction::perform);
      return;
    }
  }
}
