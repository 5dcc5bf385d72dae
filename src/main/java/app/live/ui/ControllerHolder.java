/*
 * Keeps one lazily created instance of each of three overlay controller types and attaches one at
 * a time to the container. getPanelAt picks an instance by type code, detaches the attached
 * controller, then attaches the chosen one. pendingView records the controller requested while
 * nothing is current, and isEmpty compares it with the current one.
 */
package app.live.ui;

import android.view.ViewGroup;

public class ControllerHolder
  implements ControlViewHolder
{
  private ViewGroup container;
  private LockToggleView lockView;
  private ControlPanelView panelView;
  private PlayerControlPanel modeView;
  private MediaItem currentView;
  private MediaItem pendingView;

  public ControllerHolder(ViewGroup container)
  {
    this.container = container;
  }

  public MediaItem getPanel()
  {
    return this.currentView;
  }

  /**
   * Codes 0, 1 and 2 select the lock view, control panel and play panel; any other code still
   * detaches the attached controller and then returns null. Instances are reused, so asking for 1
   * twice detaches and reattaches the same panel.
   */
  public MediaItem getPanelAt(int type)
  {
    MediaItem view;
    if (type == 0)
    {
      if (this.lockView == null)
        this.lockView = new LockToggleView();
      view = this.lockView;
      if (this.currentView == null)
        this.pendingView = view;
    }
    else if (type == 1)
    {
      if (this.panelView == null)
        this.panelView = new ControlPanelView();
      view = this.panelView;
      if (this.currentView == null)
        this.pendingView = view;
    }
    else if (type == 2)
    {
      if (this.modeView == null)
        this.modeView = new PlayerControlPanel();
      view = this.modeView;
      if (this.currentView == null)
        this.pendingView = view;
    }
    else
    {
      view = null;
    }
    // A current controller that reports not attached is neither detached nor cleared here, and
    // stays current unless a new view replaces it.
    if ((this.currentView != null) && (this.currentView.isAttached()))
    {
      this.currentView.detachFrom(this.container);
      this.currentView = null;
    }
    if (view != null)
    {
      view.attachTo(this.container);
      this.currentView = view;
    }
    return this.currentView;
  }

  /**
   * True when the current controller is the one recorded in pendingView, including when both are
   * still null before any request.
   */
  public boolean isEmpty()
  {
    return this.pendingView == this.currentView;
  }
}
