/*
 * A pop-up danmaku settings panel inside a live-player fragment: it holds checkboxes for hiding,
 * the orientation limit, overlay memory and outline, an orientation chooser, and five seek bars
 * for text size, stroke width, on-screen count, scroll speed and transparency. restorePreferences
 * loads saved flags, displayPanel inflates the view once, wires every listener and shows the
 * PopupWindow, and refreshControls maps the player's current danmaku parameters back onto the seek
 * bars. Seek bars update their labels while dragging and commit only on release, posting player
 * events and a report. Dismissal, onStop and the closed-panel event all route through the same
 * popup.
 */
package app.live.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.player.widgets.DanmakuOrientationOption;
import com.bilibili.bililive.videoliveplayer.player.widgets.SingleChoiceDanmakuOptionsLayout;

import tv.danmaku.videoclipplayer.ui.player.view.ClipMinMaxLabelSeekbar;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.core.danmaku.IDanmakuPlayer;

public class DanmakuSettingsPanel
  extends LiveFragment
{
  private static final String tag = StringDecoder.decode(new byte[]{});

  /**
   * Created lazily by the first showPanel call and reused afterwards; only its size and animation
   * change between portrait and landscape.
   */
  private PopupWindow popupWindow = null;
  private ViewGroup contentView = null;
  private DanmakuOrientationOption orientationView;
  private boolean horizontalOrientation = true;
  /**
   * Set true at the end of displayPanel and cleared by dismissPanel or the dismiss listener, so
   * dismissPanel acts only while the panel is showing.
   */
  private boolean popupShowing = false;

  /**
   * Stored inverted in preferences: restorePreferences negates the saved flag, so a missing
   * preference (false) gives true here.
   */
  private boolean hideEnabled = false;
  private CheckBox enabledCheckBox;
  private CheckBox limitCheckBox;

  private boolean overlayEnabled = false;
  private CheckBox rememberCheckBox;
  private ViewGroup advancedGroup;
  /**
   * Decides in displayPanel whether advancedGroup is shown (VISIBLE) or removed from layout
   * (GONE).
   */
  private boolean advancedSupported = false;

  private boolean outlineEnabled = true;
  private CheckBox outlineCheckBox;
  private ViewGroup outlineGroup;
  private TextView textSizeLabel;
  private TextView strokeWidthLabel;
  private TextView maxOnScreenLabel;
  private TextView scrollSpeedLabel;
  private TextView transparencyLabel;
  private ClipMinMaxLabelSeekbar textSizeSeekBar;
  private ClipMinMaxLabelSeekbar strokeWidthSeekBar;
  private ClipMinMaxLabelSeekbar maxOnScreenSeekBar;
  private ClipMinMaxLabelSeekbar scrollSpeedSeekBar;
  private ClipMinMaxLabelSeekbar transparencySeekBar;
  /**
   * Installed on the next media item by attachObservers, according to which of the two view types
   * that item is.
   */
  private GiftTitleView.BlankListener clipObserver;
  private PackageTitleView.BaseListener seekObserver;
  /**
   * Runs for any dismissal, including outside touches allowed by setOutsideTouchable and the
   * dismiss call made on the closed-panel event, so the flag is cleared and the event posted
   * however the popup closed.
   */
  private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener()
  {
    @Override
    public void onDismiss()
    {
      if (popupShowing) {
        popupShowing = false;
      }
      postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
    }
  };

  private FormatterFactory.Formatter textSizeFormatter;

  private FormatterFactory.Formatter strokeWidthFormatter;

  private FormatterFactory.Formatter maxOnScreenFormatter;

  private FormatterFactory.Formatter scrollSpeedFormatter;

  private FormatterFactory.Formatter transparencyFormatter;

  /**
   * Shared by the enabled, limit and remember checkboxes; the branch is chosen by comparing the
   * source button by identity with the stored fields, so a button not among them is only tracked.
   */
  private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener()
  {
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
      ClickTracker.track(button, isChecked);
      if (button == enabledCheckBox) {
        hideEnabled = isChecked;
        postEvent(StringDecoder.decode(new byte[]{}), new Object[] { Boolean.valueOf(hideEnabled) });
      } else if (button == limitCheckBox) {
        // The limit flag lives in the player params, written through OrientationHelper, rather
        // than in a field of this panel; the SETTING_CHANGED event carries one of two localized
        // strings picked by the new state.
        PlayerParams params = getPlayerParams();
        OrientationHelper orientationHelper = new OrientationHelper(params);

        orientationHelper.setEnabled(isChecked);
        DanmakuReporter.report(button.getContext(), params.danmakuParams, getRoomId(), StringDecoder.decode(new byte[]{}), isChecked);
        postEvent(PlayerEvents.SETTING_CHANGED, new Object[] { StringDecoder.decode(new byte[]{}), EventParams.ITEM, isChecked ? AppContextHolder.getApplication().getString(2131692365) : AppContextHolder.getApplication().getString(2131692188) });
      }
      else if (button == rememberCheckBox) {
        // Kept in the field and also written to default SharedPreferences, which
        // restorePreferences reads back with a default of true.
        overlayEnabled = isChecked;
        Analytics2.send(new AnalyticsEvent.Builder().key(StringDecoder.decode(new byte[]{}))
          .value(isChecked ? "1" : "0")
          .build());
        PreferenceManager.getDefaultSharedPreferences(getContext())
          .edit()
          .putBoolean(StringDecoder.decode(new byte[]{}), overlayEnabled)
          .apply();
      }
    }
  };

  private SingleChoiceDanmakuOptionsLayout.OnSingleChoiceListener orientationChoiceListener = new SingleChoiceDanmakuOptionsLayout.OnSingleChoiceListener()
  {
    public void onChoiceSelected(View child)
    {
      // An id matching neither option keeps the previous orientation, yet the event below is still
      // posted and the value still persisted.
      int id = child.getId();
      if (id == 2131297128) {
        horizontalOrientation = true;
        Analytics4.send(StringDecoder.decode(new byte[]{}));
      } else if (id == 2131297127) {
        horizontalOrientation = false;
        Analytics4.send(StringDecoder.decode(new byte[]{}));
      }

      postEvent(StringDecoder.decode(new byte[]{}), new Object[] { Boolean.valueOf(horizontalOrientation) });

      // Persisted under the same resource-string key that restorePreferences reads, with true as
      // the default there.
      PreferenceManager.getDefaultSharedPreferences(getContext())
        .edit()
        .putBoolean(getContext().getString(2131693747), horizontalOrientation)
        .apply();
    }
  };

  private SeekBar.OnSeekBarChangeListener seekBarListener;
  /**
   * Used only by the outline checkbox; an analytics event is sent only when outline is switched
   * off, while the toast and event fire for both states.
   */
  CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
  {
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
      ClickTracker.track(buttonView, isChecked);
      outlineEnabled = isChecked;
      if (!isChecked) {
        Analytics2.send(new AnalyticsEvent.Builder().key(StringDecoder.decode(new byte[]{}))
          .value("0")
          .build());
      }
      ToastUtils.show(getActivity(), isChecked ? 2131692282 : 2131692281);

      postEvent(StringDecoder.decode(new byte[]{}), new Object[] { Boolean.valueOf(isChecked) });
    }
  };

  /**
   * All three listeners are built here; the seek-bar listener is the one carrying logic, and it
   * reads the label and seek-bar fields that displayPanel assigns later, so it must not fire
   * before the view is inflated.
   */
  public DanmakuSettingsPanel() {
    clipObserver = new GiftTitleView.BlankListener()
    {
    };
    seekObserver = new PackageTitleView.BaseListener()
    {
    };
    seekBarListener = new SeekBar.OnSeekBarChangeListener()
    {
      public void onStartTrackingTouch(SeekBar seekBar)
      {
        ClickTracker.track(seekBar);
      }

      // Called on every progress change, including changes made by setProgress in refreshControls;
      // it only rewrites the value label and never posts player events, which wait for
      // onStopTrackingTouch.
      public void onProgressChanged(SeekBar seekBar, int i, boolean isFromUser)
      {
        // The listener is set on the ClipMinMaxLabelSeekbar wrappers, but callbacks deliver the
        // inner SeekBar, so the wrapper is reached through getParent and its id tells which
        // setting moved.
        if ((seekBar.getParent() == null) || (!(seekBar.getParent() instanceof ClipMinMaxLabelSeekbar))) {
          return;
        }
        ClipMinMaxLabelSeekbar source = (ClipMinMaxLabelSeekbar)seekBar.getParent();
        int id = source.getId();
        float progress = source.getPercentage();
        if (id == 2131298766) {
          textSizeLabel.setText(formatTextSize(progress));
        } else if (id == 2131298765) {
          strokeWidthLabel.setText(formatStrokeWidth(progress));
        } else if (id == 2131298761) {
          maxOnScreenLabel.setText(formatMaxOnScreen(progress));
          // Switches the minimum label between the negative-progress text and the plain minimum:
          // any negative progress shows formatMaxOnScreen(-1), otherwise formatMaxOnScreen(0),
          // which is the count 5.
          maxOnScreenSeekBar.setMinLableText(formatMaxOnScreen(progress < 0.0F ? -1.0F : 0.0F));
        } else if (id == 2131298763) {
          scrollSpeedLabel.setText(formatScrollSpeed(progress));
        } else if (id == 2131298767) {
          transparencyLabel.setText(formatTransparency(progress));
        }
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar)
      {
        if ((seekBar.getParent() == null) || (!(seekBar.getParent() instanceof ClipMinMaxLabelSeekbar))) {
          return;
        }
        ClipMinMaxLabelSeekbar source = (ClipMinMaxLabelSeekbar)seekBar.getParent();
        int id = source.getId();
        // Committing happens only here, on release: each branch posts the danmaku option event,
        // then SETTING_CHANGED, and records the value for the report below.
        float progress = source.getPercentage();
        Number value = null;
        String paramName = null;
        // a negative progress falls back to a fixed value
        if (id == 2131298766) {
          paramName = StringDecoder.decode(new byte[]{});
          Float settingValue = Float.valueOf(textSizeScale(progress));
          if (progress < 0.0F) settingValue = Float.valueOf(0.9F);
          postEvent(StringDecoder.decode(new byte[]{}), new Object[] { IDanmakuPlayer.DanmakuOptionName.TEXTSIZE_SCALE, settingValue });
          postEvent(PlayerEvents.SETTING_CHANGED, new Object[] { StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), settingValue });
          value = settingValue;
        } else if (id == 2131298765) {
          paramName = StringDecoder.decode(new byte[]{});
          Float settingValue = Float.valueOf(strokeWidthScale(progress));
          if (progress < 0.0F) settingValue = Float.valueOf(0.8F);
          postEvent(StringDecoder.decode(new byte[]{}), new Object[] { IDanmakuPlayer.DanmakuOptionName.STROKEWIDTH_SCALING, settingValue });
          postEvent(PlayerEvents.SETTING_CHANGED, new Object[] { StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), settingValue });
          value = settingValue;
        } else if (id == 2131298761) {
          // maxOnScreenCount truncates, so progress 0.5 gives (int)(5 + 72.5) = 77; the checks
          // below pin the end points to exactly 150 and 5 and map negative progress to -1.
          int settingValue = maxOnScreenCount(progress);
          if (progress == 1.0F) settingValue = 150;
          if (progress < 0.0F) settingValue = -1;
          if (progress == 0.0F) settingValue = 5;
          paramName = StringDecoder.decode(new byte[]{});
          postEvent(StringDecoder.decode(new byte[]{}), new Object[] { IDanmakuPlayer.DanmakuOptionName.MAX_ON_SCREEN, Integer.valueOf(settingValue) });
          postEvent(PlayerEvents.SETTING_CHANGED, new Object[] { StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), Integer.valueOf(settingValue) });
          value = Integer.valueOf(settingValue);
        } else if (id == 2131298763) {
          paramName = StringDecoder.decode(new byte[]{});
          Float settingValue = Float.valueOf(scrollSpeedScale(progress));
          if (progress < 0.0F) settingValue = Float.valueOf(1.0F);
          postEvent(StringDecoder.decode(new byte[]{}), new Object[] { IDanmakuPlayer.DanmakuOptionName.SCROLL_SPPED_FACTOR, settingValue });
          postEvent(PlayerEvents.SETTING_CHANGED, new Object[] { StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), settingValue });
          value = settingValue;
        } else if (id == 2131298767) {
          paramName = StringDecoder.decode(new byte[]{});
          Float settingValue = Float.valueOf(transparencyScale(progress));
          postEvent(StringDecoder.decode(new byte[]{}), new Object[] { IDanmakuPlayer.DanmakuOptionName.TRANSPARENCY, settingValue });
          postEvent(PlayerEvents.SETTING_CHANGED, new Object[] { StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), settingValue });
          value = settingValue;
        }

        // value stays null when the wrapper id matches none of the five seek bars, so no report is
        // sent.
        if (value != null) {
          DanmakuReporter.report(getContext(), getPlayerParams().danmakuParams, getRoomId(), paramName, value);
        }
      }
    };
  }

  /**
   * The formatter receives both the raw progress and the derived scale; at progress 0.5 the scale
   * is 0.5 + 0.75 = 1.25.
   */
  private String formatTextSize(float progress) {
    return textSizeFormatter.format(progress, new Object[] { Float.valueOf(textSizeScale(progress)) });
  }

  /**
   * Maps progress 0..1 to 0.5..2.0; refreshControls inverts it with (scale - 0.5) / 1.5, so 1.25
   * returns to 0.5.
   */
  private float textSizeScale(float progress) { return 0.5F + progress * 1.5F; }

  private String formatStrokeWidth(float progress) {
    return strokeWidthFormatter.format(progress, new Object[] { Float.valueOf(strokeWidthScale(progress)) });
  }

  /**
   * Maps progress 0..1 to 0.5..2.5; progress 0.25 gives 1.0, and refreshControls inverts it with
   * (scale - 0.5) / 2.
   */
  private float strokeWidthScale(float progress) { return 0.5F + 2.0F * progress; }

  /**
   * Negative progress bypasses the formatter and returns a fixed resource string instead of a
   * count.
   */
  private String formatMaxOnScreen(float progress) {
    if (progress < 0.0F) {
      return getActivity().getResources().getString(2131689702);
    }
    return maxOnScreenFormatter.format(progress, new Object[] { Integer.valueOf(maxOnScreenCount(progress)) });
  }

  /**
   * Maps 0..1 to 5..150 and any negative progress to -1; refreshControls maps 77 back to 72 / 145,
   * about 0.497.
   */
  private int maxOnScreenCount(float progress) {
    if (progress < 0.0F) {
      return -1;
    }
    return (int)(5.0F + 145.0F * progress);
  }

  private String formatScrollSpeed(float progress) {
    return scrollSpeedFormatter.format(progress, new Object[] { Float.valueOf(scrollSpeedScale(progress)) });
  }

  /**
   * Maps progress 0..1 to 0.3..2.0; progress 0.5 gives 1.15.
   */
  private float scrollSpeedScale(float progress) { return 0.3F + 1.7F * progress; }

  private String formatTransparency(float progress) {
    // Shows the scale as a whole percentage: progress 0.5 gives scale 0.6 and label value 60,
    // progress 0 gives 20.
    return transparencyFormatter.format(progress, new Object[] { Integer.valueOf((int)(100.0F * transparencyScale(progress))) });
  }

  private float transparencyScale(float progress) { return 0.2F + 0.8F * progress; }

  /**
   * Preferences are read first; a non-null saved state then overrides hideEnabled and re-posts it,
   * so a restored instance reflects the value from before recreation.
   */
  @Override
  public void restorePreferences(Bundle state)
  {
    super.restorePreferences(state);
    hideEnabled = (!PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getContext().getString(2131693745), false));
    horizontalOrientation = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getContext().getString(2131693747), true);

    overlayEnabled = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(StringDecoder.decode(new byte[]{}), true);

    advancedSupported = RomUtils2.isKitKatOrLater();

    if (state == null) {
      return;
    }

    hideEnabled = state.getBoolean(StringDecoder.decode(new byte[]{}));
    postEvent(StringDecoder.decode(new byte[]{}), new Object[] { Boolean.valueOf(hideEnabled) });
  }

  /**
   * Width and height use the layout constants -1 (MATCH_PARENT) and -2 (WRAP_CONTENT): portrait
   * spans the full width, landscape the full height; the other dimension is later fixed in
   * displayPanel.
   */
  protected void showPanel(View anchor, boolean portrait)
  {
    if (popupWindow == null) {
      if (portrait) {
        popupWindow = new PopupWindow(anchor, -1, -2);
        popupWindow.setAnimationStyle(2131755020);
      } else {
        popupWindow = new PopupWindow(anchor, -2, -1);
        popupWindow.setAnimationStyle(2131755021);
      }
      // A fully transparent background drawable, set together with outside-touch dismissal and the
      // shared dismiss listener only when the popup is first created.
      popupWindow.setBackgroundDrawable(new ColorDrawable(0));
      popupWindow.setOutsideTouchable(true);
      popupWindow.setOnDismissListener(dismissListener);
    } else {
      if (portrait) {
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-2);
        popupWindow.setAnimationStyle(2131755020);
      } else {
        popupWindow.setWidth(-2);
        popupWindow.setHeight(-1);
        popupWindow.setAnimationStyle(2131755021);
      }
    }
    postEvent(PlayerEvents.PANEL_SHOWN, new Object[0]);
  }

  @Override
  public void attachObservers(MediaItem item, MediaItem nextItem)
  {
    super.attachObservers(item, nextItem);
    // Only the next item is inspected; the current item is left to the superclass.
    if ((nextItem instanceof GiftTitleView)) {
      ((GiftTitleView)nextItem).setBlankListener(clipObserver);
    } else if ((nextItem instanceof PackageTitleView)) {
      ((PackageTitleView)nextItem).setListener(seekObserver);
    }
  }

  /**
   * Pairs with restorePreferences, which reads this boolean back from a non-null state.
   */
  @Override
  public void saveState(Bundle state)
  {
    super.saveState(state);
    state.putBoolean(StringDecoder.decode(new byte[]{}), hideEnabled);
  }

  /**
   * Dismisses the popup whenever the fragment stops, so the panel is not left showing on its own.
   */
  @Override
  public void onStop()
  {
    super.onStop();
    dismissPanel();
  }

  /**
   * Focus is cleared and the window made unfocusable before dismissing, undoing the focus that
   * displayPanel grants when showing.
   */
  public void dismissPanel() {
    if (popupShowing) {
      contentView.clearFocus();
      popupWindow.setFocusable(false);
      popupWindow.dismiss();
      popupShowing = false;
    }
  }

  /**
   * The view tree, formatters and listeners are built only on the first call; every call then
   * resizes the popup, shows it and refreshes the controls from the player params.
   */
  protected void displayPanel(final boolean portrait)
  {
    postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);

    if (contentView == null) {
      OrientationHelper orientationHelper = new OrientationHelper(getPlayerParams());
      contentView = ((ViewGroup)((LayoutInflater)getContext().getSystemService(StringDecoder.decode(new byte[]{})))
        .inflate(2131428456, null));

      orientationView = ((DanmakuOrientationOption)contentView.findViewById(R.id.orientation_view));
      enabledCheckBox = ((CheckBox)contentView.findViewById(R.id.enabled_check_box));
      // Initial checkbox states are set here before any listener is attached further down, so
      // these setChecked calls post no events, reports or preference writes.
      enabledCheckBox.setChecked(hideEnabled);
      limitCheckBox = ((CheckBox)contentView.findViewById(R.id.limit_check_box));
      if (limitCheckBox.isChecked() != orientationHelper.isEnabled()) {
        limitCheckBox.setChecked(orientationHelper.isEnabled());
      }

      advancedGroup = ((ViewGroup)contentView.findViewById(R.id.advanced_group));
      rememberCheckBox = ((CheckBox)contentView.findViewById(R.id.remember_check_box));
      rememberCheckBox.setChecked(overlayEnabled);
      advancedGroup.setVisibility(advancedSupported ? View.VISIBLE : View.GONE);

      outlineGroup = ((ViewGroup)contentView.findViewById(R.id.outline_group));
      outlineCheckBox = ((CheckBox)contentView.findViewById(R.id.outline_check_box));
      outlineCheckBox.setChecked(outlineEnabled);
      // The outline group and the orientation chooser below are visible only when the panel is
      // first built in portrait; later calls do not change this.
      outlineGroup.setVisibility(portrait ? View.VISIBLE : View.GONE);

      textSizeLabel = ((TextView)contentView.findViewById(R.id.text_size_label));
      textSizeSeekBar = ((ClipMinMaxLabelSeekbar)contentView.findViewById(2131298766));
      strokeWidthLabel = ((TextView)contentView.findViewById(R.id.stroke_width_label));
      strokeWidthSeekBar = ((ClipMinMaxLabelSeekbar)contentView.findViewById(2131298765));
      maxOnScreenLabel = ((TextView)contentView.findViewById(R.id.max_on_screen_label));
      maxOnScreenSeekBar = ((ClipMinMaxLabelSeekbar)contentView.findViewById(2131298761));
      // Only the on-screen-count seek bar receives a minimum offset, and it is the only one whose
      // negative progress the listener and refreshControls handle.
      maxOnScreenSeekBar.setMinOffset(1);
      scrollSpeedLabel = ((TextView)contentView.findViewById(R.id.scroll_speed_label));
      scrollSpeedSeekBar = ((ClipMinMaxLabelSeekbar)contentView.findViewById(2131298763));
      transparencyLabel = ((TextView)contentView.findViewById(R.id.transparency_label));
      transparencySeekBar = ((ClipMinMaxLabelSeekbar)contentView.findViewById(2131298767));

      // Each formatter is created only when still null, so the instances survive across repeated
      // displays.
      if (textSizeFormatter == null) {
        textSizeFormatter = FormatterFactory.create(getActivity(), 2131689707, 0, 0);
      }
      if (strokeWidthFormatter == null) {
        strokeWidthFormatter = FormatterFactory.create(getActivity(), 2131689707, 0, 0);
      }
      if (maxOnScreenFormatter == null) {
        maxOnScreenFormatter = FormatterFactory.create(getActivity(), 2131689700, 2131689701, 0);
      }
      if (scrollSpeedFormatter == null) {
        scrollSpeedFormatter = FormatterFactory.create(getActivity(), 2131689705, 0, 0);
      }
      if (transparencyFormatter == null) {
        transparencyFormatter = FormatterFactory.create(getActivity(), 2131689709, 0, 0);
      }
      orientationView.setOrientation(horizontalOrientation);
      orientationView.setVisibility(portrait ? View.VISIBLE : View.GONE);

      textSizeSeekBar.setSelected(true);
      strokeWidthSeekBar.setSelected(true);
      maxOnScreenSeekBar.setSelected(true);
      scrollSpeedSeekBar.setSelected(true);
      transparencySeekBar.setSelected(true);

      // Listeners are attached last, after every initial value is in place.
      orientationView.setSingleChoiceListener(orientationChoiceListener);
      enabledCheckBox.setOnCheckedChangeListener(checkedListener);
      limitCheckBox.setOnCheckedChangeListener(checkedListener);
      rememberCheckBox.setOnCheckedChangeListener(checkedListener);
      outlineCheckBox.setOnCheckedChangeListener(checkedChangeListener);

      textSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
      strokeWidthSeekBar.setOnSeekBarChangeListener(seekBarListener);
      maxOnScreenSeekBar.setOnSeekBarChangeListener(seekBarListener);
      scrollSpeedSeekBar.setOnSeekBarChangeListener(seekBarListener);
      transparencySeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    // showPanel sizes the popup first; it is made focusable and given the content view before the
    // deferred show below.
    showPanel(contentView, portrait);
    popupWindow.setFocusable(true);
    contentView.requestFocus();
    popupWindow.setContentView(contentView);
    // The show is deferred through postDelayed with no delay, reading anchor sizes at run time:
    // portrait takes 9/16 of the anchor height at the bottom (gravity 80); landscape takes 9/16 of
    // the width starting at 7/16, so for a 1600-pixel anchor it is 900 wide at x = 700, ending at
    // the right edge.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        if (portrait) {
          popupWindow.setHeight(9 * getAnchorView().getHeight() / 16);
          popupWindow.showAtLocation(getAnchorView(), 80, 0, 0);
        }
        else {
          popupWindow.setWidth(9 * getAnchorView().getWidth() / 16);
          popupWindow.showAtLocation(getAnchorView(), 0, 7 * getAnchorView().getWidth() / 16, 0);
        }
      }
    }, 0L);
    // Set right after scheduling, before the runnable shows the window, so dismissPanel treats the
    // panel as showing from here on.
    popupShowing = true;
    refreshControls();
  }

  @Override
  public void onReceiveEvent(String name, Object... args) {
    super.onReceiveEvent(name, args);
    // A matching event reloads and reopens the panel in the current orientation.
    if (name.equals(StringDecoder.decode(new byte[]{}))) {
      Analytics4.send(StringDecoder.decode(new byte[]{}));
      reload();
      displayPanel(isPortrait());
    } else if ((PlayerEvents.PANEL_CLOSED.equals(name)) &&
      (popupWindow != null) && (popupWindow.isShowing())) {
      // Dismissing here also triggers dismissListener, which clears popupShowing and posts its
      // event.
      popupWindow.dismiss();
    }
  }

  /**
   * Also sets each seek bar's end labels by formatting progress 0 and 1; returns before touching
   * any view when the player params are null.
   */
  private void refreshControls()
  {
    PlayerParams params = getPlayerParams();
    if (params == null) {
      return;
    }

    textSizeSeekBar.setMinMaxLabelText(formatTextSize(0.0F), formatTextSize(1.0F));
    strokeWidthSeekBar.setMinMaxLabelText(formatStrokeWidth(0.0F), formatStrokeWidth(1.0F));
    maxOnScreenSeekBar.setMinMaxLabelText(formatMaxOnScreen(0.0F), formatMaxOnScreen(1.0F));
    scrollSpeedSeekBar.setMinMaxLabelText(formatScrollSpeed(0.0F), formatScrollSpeed(1.0F));
    transparencySeekBar.setMinMaxLabelText(formatTransparency(0.0F), formatTransparency(1.0F));

    // map the stored player values back to seek bar positions
    float textSize = params.danmakuParams.getTextSizeScale();
    // A stored text scale of 1.25 gives progress (1.25 - 0.5) / 1.5 = 0.5.
    textSizeSeekBar.setProgress((textSize - 0.5F) / 1.5F);
    // Stroke style 3 hides the stroke label and seek bar and leaves the stroke progress unset.
    if (3 == params.danmakuParams.getStrokeStyle()) {
      strokeWidthLabel.setVisibility(View.GONE);
      strokeWidthSeekBar.setVisibility(View.GONE);
    } else {
      float strokeWidth = params.danmakuParams.getStrokeWidthScaling();
      strokeWidthSeekBar.setProgress((strokeWidth - 0.5F) / 2.0F);
    }
    // A negative stored count puts the bar at -1 and shows the negative-progress minimum label;
    // otherwise 150 maps to 1 and 5 to 0.
    int amount = params.danmakuParams.getMaxOnScreen();
    if (amount < 0) {
      maxOnScreenSeekBar.setProgress(-1.0F);
      maxOnScreenSeekBar.setMinLableText(formatMaxOnScreen(-1.0F));
    } else {
      maxOnScreenSeekBar.setProgress((amount - 5) / 145.0F);
    }
    float speed = params.danmakuParams.getScrollSpeedFactor();
    scrollSpeedSeekBar.setProgress((speed - 0.3F) / 1.7F);
    float alpha = params.danmakuParams.getTransparency();

    // Shows the transparency seek bar with argument 0 (View.VISIBLE) and centres its maximum label
    // with gravity 17 (Gravity.CENTER) before restoring its progress, where alpha 0.6 gives 0.5.
    transparencySeekBar.setSeekbarVisibility(0);
    transparencySeekBar.setMaxLabelTextGravity(17);
    transparencySeekBar.setProgress((alpha - 0.2F) / 0.8F);
  }
}
