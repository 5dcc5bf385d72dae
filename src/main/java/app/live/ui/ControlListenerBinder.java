/*
 * Wires the fragment's lock state, back action, player parameters and event posting into whichever
 * overlay controller becomes current. Four listener objects are created once as fields and handed
 * to the matching controller type in onControllerChanged, so each controller switch rebinds the
 * same instances. The lock callback and both panel listeners report isLocked as their enabled or
 * ready state, and both panel listeners route back actions to performBack. Events dispatched from
 * either panel first hide the controller and are then reposted through postEvent.
 */
package app.live.ui;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class ControlListenerBinder extends BaseVideoFragment
{
  /**
   * Lock queries and lock clicks go straight to the fragment, so the lock view keeps no lock state
   * of its own.
   */
  private LockToggleView.LockCallback lockListener = new LockToggleView.LockCallback()
  {
    @Override
    public boolean isLocked()
    {
      return ControlListenerBinder.this.isLocked();
    }

    @Override
    public void onLockClick()
    {
      ControlListenerBinder.this.toggleLock();
    }
  };
  private ControlPanelView.PanelListener panelListener = new ControlPanelView.PanelListener()
  {
    @Override
    public void onBackClick()
    {
      ControlListenerBinder.this.performBack();
    }

    @Override
    public CharSequence getTitle()
    {
      // Text comes from player params through readParam, so it is an empty string while no params
      // are set.
      return ControlListenerBinder.this.readParam(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public boolean isEnabled()
    {
      return ControlListenerBinder.this.isLocked();
    }

    @Override
    public String getSubtitle()
    {
      return ControlListenerBinder.this.readParam(StringDecoder.decode(new byte[] {}));
    }
  };
  private PlayerControlPanel.PanelListener panelListenerVod = new PlayerControlPanel.PanelListener()
  {
    @Override
    public void onAction()
    {
      ControlListenerBinder.this.performBack();
    }

    @Override
    public String getText()
    {
      return ControlListenerBinder.this.readParam(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public boolean isReady()
    {
      return ControlListenerBinder.this.isLocked();
    }

    @Override
    public String getSubtitle()
    {
      return ControlListenerBinder.this.readParam(StringDecoder.decode(new byte[] {}));
    }
  };
  private PlayerEventSink eventListener = new PlayerEventSink()
  {
    @Override
    public void dispatch(int event, PlayerScreenMode mode, Object... args)
    {
      ControlListenerBinder.this.hideController();
      // The mode and the varargs array are wrapped into a new two-element array, so handlers
      // receive the extra arguments as one nested array in the second slot, not spread out.
      ControlListenerBinder.this.postEvent(event, new Object[] { mode, args });
    }
  };

  /**
   * Looks the key up through ConfigReader with an empty-string default; when no player params
   * exist yet it returns an empty string without touching ConfigReader.
   */
  private String readParam(String key)
  {
    PlayerParams params = getPlayerParams();
    if (params == null)
      return "";
    return (String)ConfigReader.from(params).get(key, (Object)"");
  }

  @Override
  public void onControllerChanged(MediaItem previous, MediaItem current)
  {
    super.onControllerChanged(previous, current);
    // The three types are tested in order and at most one branch runs; any other controller type
    // gets no listeners from this binder.
    if ((current instanceof LockToggleView))
      ((LockToggleView)current).setCallback(this.lockListener);
    else if ((current instanceof ControlPanelView))
    {
      ((ControlPanelView)current).setPanelListener(this.panelListener);
      ((ControlPanelView)current).setEventListener(this.eventListener);
    }
    else if ((current instanceof PlayerControlPanel))
    {
      ((PlayerControlPanel)current).setPanelListener(this.panelListenerVod);
      ((PlayerControlPanel)current).setModeController(this.eventListener);
    }
  }
}
