/*
 * An overlay with a lock icon and a back icon whose lock image level follows the lock state,
 * re-read from the LockCallback on every tick. Clicks on the lock icon go to the callback and
 * clicks on the back icon go to the ToggleListener. createView inflates the layout and onCreated
 * finds the views once.
 */
package app.live.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class LockToggleView extends BaseOverlayView
  implements View.OnClickListener
{
  private LockCallback callback;
  private boolean bound;
  private ToggleListener clickListener;
  private ViewGroup container;
  private ImageView lockIcon;
  private TextView label;
  private ImageView backIcon;

  /**
   * Guarded by the bound flag so views are looked up and listeners attached only once; the back
   * icon's image level is fixed at 1 here.
   */
  private void bindViews()
  {
    if (this.bound)
      return;
    this.lockIcon = ((ImageView)this.container.findViewById(R.id.lock_icon));
    this.label = ((TextView)this.container.findViewById(R.id.label));
    this.backIcon = ((ImageView)this.container.findViewById(2131296692));
    this.backIcon.setImageLevel(1);
    this.lockIcon.setOnClickListener(this);
    this.backIcon.setOnClickListener(this);
    this.bound = true;
  }

  protected ViewGroup createView(Context context, ViewGroup parent)
  {
    this.container = ((ViewGroup)LayoutInflater.from(context).inflate(2131429408, parent, false));
    return this.container;
  }

  @Override
  protected void onCreated()
  {
    super.onCreated();
    bindViews();
  }

  /**
   * Without a callback the call is ignored, even for an explicit 0 or 1. For example, -1 while
   * isLocked is true sets level 1, and an explicit 0 sets level 0 whatever the state; before
   * binding the icon is null and nothing is drawn.
   */
  public void setLockLevel(int level)
  {
    if (this.callback == null)
      return;
    // levels other than 0 and 1 are resolved from the current lock state
    if ((level != 0) && (level != 1))
      level = this.callback.isLocked() ? 1 : 0;
    if (this.lockIcon != null)
      this.lockIcon.setImageLevel(level);
  }

  @Override
  protected void onTick(int tick, long time, boolean force)
  {
    super.onTick(tick, time, force);
    if (this.callback == null)
      return;
    // Passing -1 makes every tick resolve the level from the callback, keeping the icon in step
    // with lock changes made elsewhere.
    setLockLevel(-1);
  }

  public void setCallback(LockCallback callback)
  {
    // notifyChanged runs only when a different callback is installed.
    boolean unchanged = this.callback == callback;
    this.callback = callback;
    if (!unchanged)
      notifyChanged();
  }

  /**
   * Unlike setCallback, this assigns without calling notifyChanged.
   */
  public void setClickListener(ToggleListener listener)
  {
    this.clickListener = listener;
  }

  @Override
  protected void onRelease()
  {
    super.onRelease();
  }

  @Override
  public void onClick(View view)
  {
    ClickTracker.onClick(view);
    CrashTrail.getInstance().onClickEventEnter(view, LockToggleView.class);
    // Both branches call their listener without a null check, so the callback and click listener
    // must be set before these icons are clicked.
    if (view == this.lockIcon)
      this.callback.onLockClick();
    else if (view == this.backIcon)
      this.clickListener.onToggle();
  }

  public static abstract interface ToggleListener
  {
    public abstract void onToggle();
  }

  public static abstract interface LockCallback
  {
    public abstract boolean isLocked();

    public abstract void onLockClick();
  }
}
