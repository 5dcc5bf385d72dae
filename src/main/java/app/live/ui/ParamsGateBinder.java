/*
 * Supplies both overlay panel types with a check that is true only when player params exist and
 * isSupported accepts them. The control panel receives it as a VisibilityChecker and the play
 * panel as a StateChecker. Unlike the other binders, this one installs its checker before calling
 * super.onControllerChanged.
 */
package app.live.ui;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class ParamsGateBinder extends PluginBase
{
  private ControlPanelView.VisibilityChecker visibilityChecker = new ControlPanelView.VisibilityChecker()
  {
    @Override
    public boolean isVisible()
    {
      // Params are read again on every call, so the answer follows later param changes; missing
      // params give false.
      PlayerParams params = ParamsGateBinder.this.getPlayerParams();
      if ((params != null) && (ParamsGateBinder.this.isSupported(params)))
        return true;
      return false;
    }
  };
  private PlayerControlPanel.StateChecker fullscreenChecker = new PlayerControlPanel.StateChecker()
  {
    @Override
    public boolean hasExtraInfo()
    {
      PlayerParams params = ParamsGateBinder.this.getPlayerParams();
      if ((params != null) && (ParamsGateBinder.this.isSupported(params)))
        return true;
      return false;
    }
  };

  @Override
  public void onControllerChanged(MediaItem previous, MediaItem current)
  {
    if ((current instanceof ControlPanelView))
      ((ControlPanelView)current).setVisibilityChecker(this.visibilityChecker);
    else if ((current instanceof PlayerControlPanel))
      ((PlayerControlPanel)current).setStateChecker(this.fullscreenChecker);
    super.onControllerChanged(previous, current);
  }
}
