/*
 * Overlay control panel for the player. It inflates the controller layout and binds its child
 * views and click handlers on first show. On each progress update it refreshes the title,
 * subtitle, clock and network label on their own schedules. Its collaborators (playback callback,
 * screen-mode sink, title provider, state checker and panel listener) are injected through
 * setters. Button clicks are routed to those collaborators by view identity.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
public class PlayerControlPanel extends BaseOverlayView implements View.OnClickListener {
    private String descriptionText;
    private PlaybackControlCallback playbackControlCallback;
    private PlayerEventSink playerScreenModeCallback;
    private TitleProvider titleProvider;
    private StateChecker stateChecker;
    private PanelListener panelListener;
    private boolean viewsInitialized;
    private ViewGroup rootView;
    private View closeButton;
    private View leftArrow;
    private View captionButton;
    private View modeOneButton;
    private View modeTwoButton;
    private View shareButton;
    private View moreButton;
    private TextView titleText;
    private TextView timeText;
    private TextView networkText;
    private TextView subtitleText;
    private View infoView;
    private TextView descriptionTextView;
    private TextView modeThreeButton;
    private TextView modeFourButton;

    /**
     * Converts the dp radius to pixels with the display metrics, then returns a solid rectangle in
     * the given color with that corner radius.
     */
    public static Drawable createRoundedBackground(Context context, int dp, int color) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // At density 2.0, for example, 4 dp becomes an 8 px corner radius.
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(px);
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(color);
        return bg;
    }

    /**
     * Works only on a forced refresh with a panel listener set. The listener's getSubtitle feeds
     * the title view and getText feeds the subtitle view. Each view is written only when its text
     * differs, so repeated refreshes skip needless setText calls.
     */
    private void refreshTexts(boolean force) {
        if (panelListener == null || !force) {
            return;
        }

        CharSequence title = panelListener.getSubtitle();
        if (title != null && !TextUtils.equals(title.toString(), titleText.getText().toString())) {
            titleText.setText(title);
        }

        String newText = panelListener.getText();
        // A null text stops here and leaves the subtitle unchanged. A null title only skips the
        // title update above.
        if (newText == null) {
            return;
        }

        if (!TextUtils.equals(newText, subtitleText.getText().toString())) {
            subtitleText.setText(newText);
        }
    }

    /**
     * Runs once per progress tick. The seek flag forces the texts, clock and network label to
     * update regardless of their position-based schedules.
     */
    private void refreshAll(int currentPosition, long duration, boolean seekRequested) {
        refreshTexts(seekRequested);
        refreshTime(currentPosition, duration, seekRequested);
        refreshNetworkText(currentPosition, duration, seekRequested);
        checkState(-1);
    }

    private void refreshTime(int currentPosition, long duration, boolean seekRequested) {
        // Updates on a forced refresh, a negative position, or every 20th position. For example,
        // positions 0, 20 and 40 update the clock, while 7 does not.
        if (seekRequested || currentPosition < 0 || (currentPosition % 20) == 0) {
            String formattedTime = TimeText.formatTime();
            timeText.setText(formattedTime);
        }
    }

    /**
     * Null until createView has stored the root view; in that case bindViews and the network
     * refresh do nothing.
     */
    private Context currentContext() {
        if (rootView != null) {
            return rootView.getContext();
        }
        return null;
    }

    private void refreshNetworkText(int currentPosition, long duration, boolean seekRequested) {
        // Negative positions always count as due; otherwise every 6th position is due. For
        // example, 12 is due and 13 is not.
        boolean ready = (currentPosition >= 0) ? ((currentPosition % 6) == 0) : true;
        if ((seekRequested || currentPosition < 0 || ready) && networkText != null) {
            Context context = currentContext();
            if (context != null) {
                StringBuilder builder = new StringBuilder();
                String line1 = null;
                // A non-empty title from the provider wins. Only when the provider is missing or
                // returns an empty title does the label fall back to describing the active
                // network.
                if (titleProvider == null || TextUtils.isEmpty((line1 = titleProvider.getTitle()))) {
                    NetworkInfo info = Connectivity.getActiveNetworkInfo(context);
                    String networkTypeName = null;
                    String unknowText = null;
                    // No active network gives one string resource, and a network with an empty
                    // type name gives another. Otherwise the type name is shown upper-cased with
                    // the US locale, so the result does not vary with the device language.
                    if (info == null) {
                        unknowText = AppContextHolder.getApplication().getResources().getString(R.string.string_play_info_mode);
                        builder.append(unknowText);
                    } else {
                        networkTypeName = NetworkTypeNames.getTypeName(info);
                        if (TextUtils.isEmpty(networkTypeName)) {
                            unknowText = AppContextHolder.getApplication().getResources().getString(R.string.string_play_info_mode_unknown);
                            builder.append(unknowText);
                        } else {
                            builder.append(networkTypeName.toUpperCase(Locale.US));
                        }
                    }
                    // Visibility is forced here only on the network path; a provider title leaves
                    // the label's current visibility alone.
                    networkText.setVisibility(View.VISIBLE);
                } else {
                    builder.append(line1);
                }
                // When a state checker is set and reports extra info, the software decode label
                // from resources is appended after the title or network text.
                if (!(stateChecker != null && stateChecker.hasExtraInfo())) {
                    networkText.setText(builder.toString());
                } else {
                    if (builder.length() > 0) {
                        builder.append("");
                    }
                    builder.append(AppContextHolder.getApplication().getResources().getString(R.string.player_info_decode_mode_software));
                    networkText.setText(builder.toString());
                }
            }
        }
    }

    /**
     * Looks up the child views once per panel. The flag makes later calls return early. A missing
     * root view returns before the flag is set, so binding is retried on a later show.
     */
    private void bindViews() {
        if (viewsInitialized) {
            return;
        }
        Context context = currentContext();
        if (context == null) {
            return;
        }
        closeButton = rootView.findViewById(R.id.player_panel_close);
        titleText = rootView.findViewById(R.id.player_panel_title_tv);
        timeText = rootView.findViewById(R.id.player_panel_time_tv);
        networkText = rootView.findViewById(R.id.player_panel_connect_mode_tv);
        subtitleText = rootView.findViewById(R.id.txt);
        infoView = rootView.findViewById(R.id.txt_p);
        descriptionTextView = rootView.findViewById(R.id.ui_descrition);
        // Applies a description set before the views existed; setDescription handles descriptions
        // set afterwards.
        if (!TextUtils.isEmpty(descriptionText)) {
            descriptionTextView.setText(descriptionText);
        }
        modeFourButton = rootView.findViewById(R.id.ui_btn_go_fscreen);
        modeThreeButton = rootView.findViewById(R.id.ui_btn_go_fscreen_landscape);
        // Fixes the title width at a third of the screen width (360 px on a 1080 px screen), then
        // requests layout so the new width takes effect.
        titleText.getLayoutParams().width = ScreenUtils.getScreenWidth(context) / 3;
        titleText.setSelected(true);
        titleText.requestLayout();
        // Gives the network label a 4 dp rounded background in the black_43 color.
        networkText.setBackgroundDrawable(createRoundedBackground(context, 4, context.getResources().getColor(R.color.black_43)));

        closeButton.setOnClickListener(this);
        infoView.setOnClickListener(this);

        leftArrow = rootView.findViewById(R.id.ui_show_panel);
        captionButton = rootView.findViewById(R.id.caption);
        modeOneButton = rootView.findViewById(R.id.fullscreen);
        modeTwoButton = rootView.findViewById(R.id.share);
        // Field names and ids differ here: modeOneButton holds the fullscreen view, modeTwoButton
        // holds the share view, and shareButton holds the setting view.
        shareButton = rootView.findViewById(R.id.setting);
        moreButton = rootView.findViewById(R.id.more);

        leftArrow.setOnClickListener(this);
        captionButton.setOnClickListener(this);
        modeOneButton.setOnClickListener(this);
        modeTwoButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        modeFourButton.setOnClickListener(this);
        modeThreeButton.setOnClickListener(this);
        viewsInitialized = true;
    }

    @Override
    protected ViewGroup createView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_player_controller_panel, viewGroup, false);
        this.rootView = (ViewGroup) view;
        return this.rootView;
    }

    @Override
    protected void onShow() {
        super.onShow();
        bindViews();
    }

    /**
     * Returns at once unless a panel listener is set and the state is -1, which is the value
     * refreshAll passes.
     */
    public void checkState(int state) {
        if (panelListener == null || state != -1) {
            return;
        }
        if (panelListener.isReady()) {}
    }

    @Override
    protected void onUpdate(int time, long duration, boolean changed) {
        super.onUpdate(time, duration, changed);
        refreshAll(time, duration, changed);
    }

    /**
     * Like the other setters, it compares references before storing. notifyPanelChanged fires only
     * for a different object, including a change to or from null; passing the same instance again
     * does nothing.
     */
    public void setPlaybackControlCallback(PlaybackControlCallback callback) {
        boolean same = this.playbackControlCallback == callback;
        this.playbackControlCallback = callback;
        if (!same) {
            notifyPanelChanged();
        }
    }

    public void setModeController(PlayerEventSink playerScreenModeCallback) {
        boolean same = this.playerScreenModeCallback == playerScreenModeCallback;
        this.playerScreenModeCallback = playerScreenModeCallback;
        if (!same) {
            notifyPanelChanged();
        }
    }

    public void setStateChecker(StateChecker checker) {
        boolean same = this.stateChecker == checker;
        this.stateChecker = checker;
        if (!same) {
            notifyPanelChanged();
        }
    }

    public void setPanelListener(PanelListener listener) {
        boolean same = this.panelListener == listener;
        this.panelListener = listener;
        if (!same) {
            notifyPanelChanged();
        }
    }

    public void setTitleProvider(TitleProvider provider) {
        boolean same = this.titleProvider == provider;
        this.titleProvider = provider;
        if (!same) {
            notifyPanelChanged();
        }
    }

    /**
     * Synchronized, and usable before binding. The text is kept in descriptionText and copied into
     * the view once bindViews has found it.
     */
    public synchronized void setDescription(String text) {
        descriptionText = text;
        if (descriptionTextView != null) {
            descriptionTextView.setText(descriptionText);
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, PlayerControlPanel.class);
        if (closeButton == v) {
            panelListener.onAction();
        } else if (infoView == v || leftArrow == v) {
            // These views have no action.
        } else if (captionButton == v) {
            playerScreenModeCallback.dispatch(529, PlayerScreenMode.VERTICAL_FULLSCREEN);
        } else if (modeOneButton == v) {
            playerScreenModeCallback.dispatch(528, PlayerScreenMode.VERTICAL_FULLSCREEN);
        } else if (modeTwoButton == v) {
            // This view has no action.
        } else if (shareButton == v) {
            // The view held in shareButton has the setting id, and it runs the playback control
            // callback.
            playbackControlCallback.perform();
        } else if (moreButton == v) {
            panelListener.onAction();
        } else if (modeThreeButton == v) {
            playerScreenModeCallback.dispatch(530, PlayerScreenMode.VERTICAL_FULLSCREEN);
        } else if (modeFourButton == v) {
            playerScreenModeCallback.dispatch(531, PlayerScreenMode.VERTICAL_FULLSCREEN);
        }
    }

    /**
     * Supplies a title that, when non-empty, replaces the network description in the network
     * label.
     */
    public interface TitleProvider {
        String getTitle();
    }

    /**
     * When this returns true, the software decode label is appended to the network label.
     */
    public interface StateChecker {
        boolean hasExtraInfo();
    }

    /**
     * getText fills the subtitle view, and getSubtitle fills the title view. isReady is read by
     * checkState. onAction runs for both the close and more buttons.
     */
    public interface PanelListener {
        String getText();

        boolean isReady();

        CharSequence getSubtitle();

        void onAction();
    }
}
