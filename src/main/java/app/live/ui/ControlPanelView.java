/*
 * A landscape overlay panel that inflates its layout, binds title, clock, network and info text
 * plus a row of buttons, and refreshes them on the host's periodic tick. Collaborators (panel
 * listener, event sink, mode action, tip provider and visibility checker) arrive through setters
 * that call notifyChanged only when the reference changes. onTick drives refreshState: the title
 * is refreshed only when forced, the clock every 20 ticks and the network text every 6. Clicks are
 * routed by identity: close and back go to the panel listener, next to the mode action, and scale,
 * rate, caption and cast dispatch numeric events in landscape mode.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.base.connectivity.Connectivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.Locale;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

@Instrumented
public class ControlPanelView extends BaseOverlayView
  implements View.OnClickListener
{
  private VisibilityChecker visibilityChecker;
  private PanelListener panelListener;
  private TipProvider tipProvider;
  private ModeAction backAction;
  private PlayerEventSink eventListener;
  private TextView titleView;
  private TextView timeView;
  private TextView networkView;
  private TextView infoView;
  private TextView subtitleView;
  private View closeButton;
  private ViewGroup rootView;
  private String subtitle;
  private boolean initialized;
  private View shareButton;
  private View qualityButton;
  private View scaleButton;
  private View rateButton;
  private View menuButton;
  private View nextButton;
  private View backButton;
  private TextView castButton;
  private TextView captionButton;

  /**
   * Converts radiusDp to pixels with the display density and builds a rectangle drawable (shape 0)
   * filled with color; the int cast truncates, so 3 dp at density 1.5 gives 4.5, stored as a 4 px
   * radius.
   */
  public static Drawable createRoundedBackground(Context context, int radiusDp, int color)
  {
    int radius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, context.getResources().getDisplayMetrics());
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(radius);
    drawable.setShape(0);
    drawable.setColor(color);
    return drawable;
  }

  /**
   * Returns at once unless force is set and a panel listener exists; otherwise title and subtitle
   * from the listener are written only when non-null and different from the text already shown,
   * which avoids redundant setText calls.
   */
  private void refreshTitle(boolean force)
  {
    if ((this.panelListener == null) || (!force))
      return;
    CharSequence title = this.panelListener.getTitle();
    if ((title != null) && (!TextUtils.equals(title.toString(), this.titleView.getText().toString())))
      this.titleView.setText(title);
    String info = this.panelListener.getSubtitle();
    if ((info != null) && (!TextUtils.equals(info, this.infoView.getText().toString())))
    {
      this.infoView.setText(info);
      return;
    }
  }

  private void refreshState(int tick, long time, boolean force)
  {
    // Order is title, clock, network, then lock state; each step applies its own tick cadence and
    // force check.
    refreshTitle(force);
    refreshClock(tick, time, force);
    refreshNetworkStatus(tick, time, force);
    updateLockState(-1);
  }

  private void refreshClock(int tick, long time, boolean force)
  {
    // A negative tick or force always refreshes; otherwise only multiples of 20 do, so ticks 0, 20
    // and 40 update and tick 7 does not.
    if ((force) || (tick < 0) || (tick % 20 == 0))
      this.timeView.setText(TimeText.formatTime());
  }

  private Context currentContext()
  {
    // Null until createView has inflated the root, which makes the bind and network steps skip.
    if (this.rootView != null)
      return this.rootView.getContext();
    return null;
  }

  private void refreshNetworkStatus(int tick, long time, boolean force)
  {
    // Same force and negative-tick rules as the clock but on a 6-tick cadence: tick 12 refreshes,
    // tick 13 returns early. It also returns when the network view is not bound yet.
    if (((!force) && (tick >= 0) && (tick % 6 != 0)) || (this.networkView == null))
      return;
    Context context = currentContext();
    if (context == null)
      return;
    StringBuilder builder = new StringBuilder();
    // A non-empty tip takes precedence and returns before the connectivity lookup; a null or empty
    // tip falls through to the network type text.
    if (this.tipProvider != null)
    {
      String tip = this.tipProvider.getTip();
      if (!TextUtils.isEmpty(tip))
      {
        builder.append(tip);
        // When the visibility checker reports true, an extra string resource is appended after the
        // tip.
        if ((this.visibilityChecker != null) && (this.visibilityChecker.isVisible()))
        {
          builder.append("");
          builder.append(AppContextHolder.getApplication().getResources().getString(2131695564));
        }
        this.networkView.setText(builder.toString());
        return;
      }
    }
    // No active network and an active network with an empty type name each map to their own string
    // resource; a named type is shown upper-cased with Locale.US so the result does not depend on
    // the device locale.
    NetworkInfo networkInfo = Connectivity.getActiveNetworkInfo(context);
    if (networkInfo == null)
    {
      builder.append(AppContextHolder.getApplication().getResources().getString(2131695559));
    }
    else
    {
      String typeName = NetworkTypeNames.getTypeName(networkInfo);
      if (TextUtils.isEmpty(typeName))
        builder.append(AppContextHolder.getApplication().getResources().getString(2131695560));
      else
        builder.append(typeName.toUpperCase(Locale.US));
    }
    // Only the connectivity path forces the view visible; the tip path leaves visibility as it
    // was.
    this.networkView.setVisibility(View.VISIBLE);
    if ((this.visibilityChecker != null) && (this.visibilityChecker.isVisible()))
    {
      if (builder.length() > 0)
        builder.append("");
      builder.append(AppContextHolder.getApplication().getResources().getString(2131695564));
    }
    this.networkView.setText(builder.toString());
  }

  /**
   * Runs at most once thanks to the initialized flag; if no root has been inflated it returns
   * without setting the flag, so a later call can still bind.
   */
  private void bindViews()
  {
    if (this.initialized)
      return;
    Context context = currentContext();
    if (context == null)
      return;
    this.closeButton = this.rootView.findViewById(2131296506);
    this.titleView = ((TextView)this.rootView.findViewById(2131300240));
    this.timeView = ((TextView)this.rootView.findViewById(R.id.time_view));
    this.networkView = ((TextView)this.rootView.findViewById(R.id.network_view));
    this.shareButton = this.rootView.findViewById(R.id.share_button);
    this.infoView = ((TextView)this.rootView.findViewById(R.id.info_view));
    this.subtitleView = ((TextView)this.rootView.findViewById(R.id.subtitle_view));
    // A subtitle set before binding is applied here; setSubtitle covers calls made after binding.
    if (!TextUtils.isEmpty(this.subtitle))
      this.subtitleView.setText(this.subtitle);
    this.castButton = ((TextView)this.rootView.findViewById(R.id.cast_button));
    this.captionButton = ((TextView)this.rootView.findViewById(R.id.caption_button));
    // The title is limited to a third of the screen width, e.g. 360 px on a 1080 px wide screen;
    // selecting it lets a marquee ellipsize scroll if the layout uses one.
    this.titleView.getLayoutParams().width = (ScreenUtils.getScreenWidth(context) / 3);
    this.titleView.setSelected(true);
    this.titleView.requestLayout();
    // The network label gets a 4 dp rounded rectangle filled with a color resource.
    this.networkView.setBackgroundDrawable(createRoundedBackground(context, 4, context.getResources().getColor(2131100863)));
    this.closeButton.setOnClickListener(this);
    this.shareButton.setOnClickListener(this);
    this.qualityButton = this.rootView.findViewById(R.id.quality_button);
    this.scaleButton = this.rootView.findViewById(R.id.scale_button);
    this.rateButton = this.rootView.findViewById(R.id.rate_button);
    this.menuButton = this.rootView.findViewById(R.id.menu_button);
    this.nextButton = this.rootView.findViewById(R.id.next_button);
    this.backButton = this.rootView.findViewById(R.id.back_button);
    this.qualityButton.setOnClickListener(this);
    this.scaleButton.setOnClickListener(this);
    this.rateButton.setOnClickListener(this);
    this.menuButton.setOnClickListener(this);
    this.nextButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.castButton.setOnClickListener(this);
    this.captionButton.setOnClickListener(this);
    this.initialized = true;
  }

  protected ViewGroup createView(Context context, ViewGroup parent)
  {
    this.rootView = ((ViewGroup)LayoutInflater.from(context).inflate(2131429409, parent, false));
    return this.rootView;
  }

  @Override
  protected void onCreated()
  {
    super.onCreated();
    bindViews();
  }

  public void updateLockState(int level)
  {
    if ((this.panelListener == null) || (level != -1) || (!this.panelListener.isEnabled()))
      return;
  }

  @Override
  protected void onTick(int tick, long time, boolean force)
  {
    // Super runs before the panel's own refresh.
    super.onTick(tick, time, force);
    refreshState(tick, time, force);
  }

  /**
   * Like the other setters, this assigns the new reference in every case but calls notifyChanged
   * only when it differs, so binders that reinstall the same listener on each controller switch
   * cause no extra notification.
   */
  public void setEventListener(PlayerEventSink listener)
  {
    boolean unchanged = this.eventListener == listener;
    this.eventListener = listener;
    if (!unchanged)
      notifyChanged();
  }

  public void setActionListener(ModeAction action)
  {
    boolean unchanged = this.backAction == action;
    this.backAction = action;
    if (!unchanged)
      notifyChanged();
  }

  public void setVisibilityChecker(VisibilityChecker checker)
  {
    boolean unchanged = this.visibilityChecker == checker;
    this.visibilityChecker = checker;
    if (!unchanged)
      notifyChanged();
  }

  public void setPanelListener(PanelListener listener)
  {
    boolean unchanged = this.panelListener == listener;
    this.panelListener = listener;
    if (!unchanged)
      notifyChanged();
  }

  public void setTipProvider(TipProvider provider)
  {
    boolean unchanged = this.tipProvider == provider;
    this.tipProvider = provider;
    if (!unchanged)
      notifyChanged();
  }

  /**
   * The value is kept so bindViews can apply it later, and written to the view at once if it is
   * already bound.
   */
  public void setSubtitle(String subtitle)
  {
    synchronized (this)
    {
      this.subtitle = subtitle;
      if (this.subtitleView != null)
        this.subtitleView.setText(this.subtitle);
    }
  }

  @Override
  public void onClick(View view)
  {
    // Tracking hooks run first for every click, including the buttons that do nothing.
    ClickTracker.onClick(view);
    CrashTrail.getInstance().onClickEventEnter(view, ControlPanelView.class);
    // Close, back, next and the four dispatching buttons call their collaborator without a null
    // check, so those collaborators must be set before the panel can be clicked.
    if (this.closeButton == view)
    {
      this.panelListener.onBackClick();
      return;
    }
    // Share and quality clicks, like menu below, end here with no action.
    if ((this.shareButton == view) || (this.qualityButton == view))
      return;
    if (this.scaleButton == view)
    {
      // No extra arguments are passed; with ControlListenerBinder's sink this hides the controller
      // and posts event 529 with a payload of LANDSCAPE and an empty array.
      this.eventListener.dispatch(529, PlayerScreenMode.LANDSCAPE);
      return;
    }
    if (this.rateButton == view)
    {
      this.eventListener.dispatch(528, PlayerScreenMode.LANDSCAPE);
      return;
    }
    if (this.menuButton == view)
      return;
    if (this.nextButton == view)
    {
      // The next button runs the injected mode action; ScreenModeBinder installs one that requests
      // landscape.
      this.backAction.perform();
      return;
    }
    if (this.backButton == view)
    {
      this.panelListener.onBackClick();
      return;
    }
    if (this.captionButton == view)
    {
      this.eventListener.dispatch(530, PlayerScreenMode.LANDSCAPE);
      return;
    }
    if (this.castButton == view)
    {
      this.eventListener.dispatch(531, PlayerScreenMode.LANDSCAPE);
      return;
    }
  }

  /**
   * Read on every network refresh; true appends an extra string resource to the network text.
   */
  public static abstract interface VisibilityChecker
  {
    public abstract boolean isVisible();
  }

  /**
   * A non-empty tip replaces the connectivity text entirely.
   */
  public static abstract interface TipProvider
  {
    public abstract String getTip();
  }

  /**
   * getTitle and getSubtitle are read only on forced refreshes; isEnabled is checked by
   * updateLockState.
   */
  public static abstract interface PanelListener
  {
    public abstract void onBackClick();

    public abstract CharSequence getTitle();

    public abstract boolean isEnabled();

    public abstract String getSubtitle();
  }
}
