/*
 * Pushes a title string from player params to the current panel, as the control panel's subtitle
 * or the play panel's description, and replaces it when a registered event carries a new value.
 * The ConfigReader is created on the first controller change that finds params and is recreated on
 * every onPrepared. The cached title is reapplied on each controller switch.
 */
package app.live.ui;

import android.support.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TitleBinder extends BaseVideoFragment
{
  private String title;
  private ConfigReader paramsReader;

  @Override
  public void onControllerChanged(@Nullable MediaItem previous, MediaItem current)
  {
    super.onControllerChanged(previous, current);
    if ((this.paramsReader == null) && (getPlayerParams() != null))
      this.paramsReader = ConfigReader.from(getPlayerParams());
    // The reader is used without a null check, so player params must have been available at some
    // earlier controller change or onPrepared.
    this.title = ((String)this.paramsReader.get(StringDecoder.decode(new byte[] {}), (Object)""));
    if ((current instanceof ControlPanelView))
    {
      ((ControlPanelView)current).setSubtitle(this.title);
      return;
    }
    if ((current instanceof PlayerControlPanel))
    {
      ((PlayerControlPanel)current).setDescription(this.title);
      return;
    }
  }

  @Override
  public void onAttached()
  {
    super.onAttached();
    // Registers for a single event name; onEvent compares against the same decoded key.
    registerEvents(this, new String[] { StringDecoder.decode(new byte[] {}) });
  }

  @Override
  public void onEvent(String event, Object... args)
  {
    if (StringDecoder.decode(new byte[] {}).equals(event))
    {
      // The first argument must be a String; it replaces the cached title and goes to the current
      // controller at once, and super receives the event in every case.
      this.title = ((String)args[0]);
      if ((getCurrentController() != null) && ((getCurrentController() instanceof ControlPanelView)))
        ((ControlPanelView)getCurrentController()).setSubtitle(this.title);
      else if ((getCurrentController() != null) && ((getCurrentController() instanceof PlayerControlPanel)))
        ((PlayerControlPanel)getCurrentController()).setDescription(this.title);
    }
    super.onEvent(event, args);
  }

  @Override
  public void onPrepared(IMediaPlayer player)
  {
    super.onPrepared(player);
    // Recreating the reader here lets later reads use the params current at prepare time.
    if (getPlayerParams() != null)
      this.paramsReader = ConfigReader.from(getPlayerParams());
  }
}
