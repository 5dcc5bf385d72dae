/*
 * Drives the top overlay of a live player: it inflates a layout, binds its buttons and text views
 * once, and refreshes them from pluggable listeners and a data source. onUpdate receives a tick
 * counter, and each update step throttles itself with a modulus on that counter unless forced.
 * Setters that compare references force an immediate update only when the reference changes.
 * Network and playback changes set a shared needsRefresh flag that updateStatusText consumes.
 * Clicks are routed by view identity to the matching listener, mostly followed by an analytics
 * report.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.base.connectivity.Connectivity;
import com.bilibili.bililive.videoliveplayer.player.widgets.BreatheBadge;
import com.bilibili.bililive.videoliveplayer.ui.live.room.widgets.LiveFollowButtonInPlayer;
import com.bilibili.lib.ui.CircleImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class PackageTitleView extends BaseOverlayView implements View.OnClickListener {
    /**
     * Dirty flag for the status text; it starts true so the first updateStatusText call renders,
     * and it is cleared after each render.
     */
    private boolean needsRefresh = true;
    private BaseListener tabListener;
    private StateListener stateListener;
    private ActionListener actionListener;
    private ExtraListener extraListener;
    /**
     * Guards bindViews so view lookups and listener wiring happen only once.
     */
    private boolean initialized;
    private TextView roomNameText;
    private TextView fansText;
    private TextView watchCountText;
    private View topBar;
    private TextView statusText;
    private TextView onlineText;
    private PanelCloser closeHandler;
    /**
     * Last playback state read from modeSource, compared on each sample to detect a change.
     */
    private boolean playing;
    private View speakButton;
    private ImageView hiddenIcon;
    private View lockButton;
    private DataSource2 dataSource;
    private View danmakuButton;
    private BreatheBadge breatheBadge;
    private TextView titleText;
    private View moreButton;
    private ViewGroup bottomContainer;
    private View settingsButton;
    private LockListener lockListener;
    private Context context;
    private LiveFollowButtonInPlayer followButton;
    private ImageView closeButton;
    /**
     * Last status title, upper-cased when non-empty; new titles are compared against it to decide
     * whether the status text needs redrawing.
     */
    private String networkType;
    private ViewGroup rootView;
    private View extraButton;
    private SpeakListener speakListener;
    private LivePlayerPanel.PlaybackStateProvider modeSource;
    private DanmakuListener danmakuListener;
    private ViewGroup topContainer;
    private CircleImageView avatar;
    private TitleProvider titleProvider;
    /**
     * Forwards follow-state changes from the follow button to the data source as an event carrying
     * the new state, and does nothing while no data source is set.
     */
    private LiveFollowButtonInPlayer.OnFollowStateChangedListener followListener = new LiveFollowButtonInPlayer.OnFollowStateChangedListener() {
        @Override
        public void onFollowStateChanged(boolean isFollow) {
            if (dataSource != null) {
                dataSource.sendEvent(2355, isFollow);
            }
        }
    };

    /**
     * Returns the type name of the active network, or an empty string when there is no active
     * network or no name, so callers never get null.
     */
    private String getNetworkType(Context context) {
        NetworkInfo network = Connectivity.getActiveNetworkInfo(context);
        String type = null;
        if (network != null)
            type = NetworkTypeNames.getTypeName(network);
        if (type == null) type = "";
        return type;
    }

    /**
     * Shows a dialog near the anchor whose two actions go to actionListener; the anchor is
     * invisible while the dialog shows and visible again on dismiss.
     */
    private void showMoreMenu(View anchor) {
        // This flag is passed to the dialog and is false when no action listener is set.
        boolean resumable = actionListener != null && actionListener.isEnabled();
        ImageDialog dialog = new ImageDialog(context, 2131233276, false, resumable);
        dialog.setActionListener(new ImageDialog.DialogActionListener() {
            @Override
            public void onPrimaryAction() {
                // Both actions re-check actionListener at click time, so if no listener is set
                // then, nothing is called and no event is reported.
                if (actionListener != null) {
                    actionListener.onToggle();
                    AnalyticsEvent.Builder ev =
                            new AnalyticsEvent.Builder()
                                    .setEventId(StringDecoder.decode(new byte[]{}))
                                    .setValue("0");
                    Analytics2.report(ev.build());
                }
            }

            @Override
            public void onExtraAction() {
                if (actionListener != null) {
                    actionListener.onTargetClick(anchor);
                    AnalyticsEvent.Builder ev =
                            new AnalyticsEvent.Builder()
                                    .setEventId(StringDecoder.decode(new byte[]{}))
                                    .setValue("0");
                    Analytics2.report(ev.build());
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                anchor.setVisibility(View.INVISIBLE);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                anchor.setVisibility(View.VISIBLE);
            }
        });
        dialog.showNearView(anchor);
    }

    /**
     * Refreshes avatar and room name when forced, when now is negative, or every 60 ticks: now =
     * 120 runs, now = 90 does not. Without a data source nothing happens.
     */
    private void updateHeader(int now, long time, boolean forced) {
        if ((forced || now < 0 || now % 60 == 0) && dataSource != null) {
            String avatarUrl = dataSource.getAvatarUrl();
            // An empty avatar URL leaves the current image in place.
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoader2.getInstance().displayUri(avatarUrl, avatar);
            }
            String roomName = dataSource.getRoomName();
            roomNameText.setText(roomName);
        }
    }

    /**
     * Runs every 15 ticks or when forced. In Java -1 % 15 is -1, so calls with now = -1 rely on
     * forced being true.
     */
    private void updateStats(int now, long time, boolean forced) {
        if (dataSource != null && (forced || now % 15 == 0) && dataSource != null) {
            String watchTip;
            // Without a session token a placeholder is shown instead of the follower count; with
            // one, the count is compact-formatted with "0" as fallback.
            if (SessionTokenStore.hasToken()) {
                long count = dataSource.getFollowerCount();
                watchTip = String.valueOf(CountFormatter3.formatCompactLongOr(count, "0"));
            } else {
                watchTip = " --";
            }
            onlineText.setText(watchTip);
            // fansText shows the online count, while onlineText above shows the follower count.
            String fansCount = String.valueOf(dataSource.getOnlineCount());
            fansText.setText(fansCount);
            String name = dataSource.getTitle();
            titleText.setText(name);
            String idolWatch = dataSource.getSubtitle();
            watchCountText.setText(idolWatch);

            // The follow button is bound only on forced updates, such as a new data source from
            // setDataSource, not on periodic ticks.
            if (forced && followButton != null) {

                followButton.bind(dataSource.getRoomId(), dataSource.isFollowed(),
                        AccountManager.get(context).getUserId(), false);
                followButton.setOnFollowStateChangedListener(followListener);
            }
        }
    }

    /**
     * Every 10 ticks, on negative now or when forced, takes the title from titleProvider and falls
     * back to the active network type when that is empty.
     */
    private void updateNetworkType(int now, long time, boolean forced) {
        if (forced || now < 0 || now % 10 == 0) {
            String title = null;
            if (titleProvider != null) {
                title = titleProvider.getTitle();
            }
            if (TextUtils.isEmpty(title))
            {
                title = getNetworkType(context);
            }

            // Only a non-empty title that differs from the stored one marks the status for redraw;
            // since the stored value is upper-cased, "wifi" after "WIFI" counts as unchanged.
            if (!TextUtils.isEmpty(title)) {
                title = title.toUpperCase();
                if (!title.equals(networkType)) {
                    needsRefresh = true;
                }
            }

            // An empty title is stored without setting needsRefresh.
            networkType = title;
        }
    }

    /**
     * Samples modeSource every 6 ticks or when forced, and marks the status text dirty when the
     * active state flips.
     */
    private void updateModeState(int now, long time, boolean forced) {
        if (modeSource == null || (!forced && now % 6 != 0)) return;

        boolean mayOpen = modeSource.isActive();
        if (mayOpen != playing) {
            needsRefresh = true;
        }
        playing = mayOpen;
    }

    /**
     * Every 6 ticks or when forced, shows the badge and calls startBreathing only when locked and
     * in the main package, otherwise hides it; startBreathing is called again on each sampled tick
     * while locked.
     */
    private void updateLockState(int now, long time, boolean forced) {
        if (lockListener == null || (!forced && now % 6 != 0)) return;
        boolean locked = lockListener.isLocked();

        if (locked && AppPackageUtils.isInMainPackage()) {
            breatheBadge.setVisibility(View.VISIBLE);
            breatheBadge.startBreathing();
        } else {
            breatheBadge.setVisibility(View.GONE);
        }
    }

    private void updateDanmaku(int now, long time, boolean forced) {
        if (actionListener == null || closeHandler == null) return;
        if (!forced && now % 6 != 0) return;
    }

    /**
     * Must run after createView, which sets rootView; it looks up each child once and wires this
     * class as their click listener.
     */
    private void bindViews() {
        if (!initialized) {
            moreButton = rootView.findViewById(R.id.more_button);
            titleText = (TextView) rootView.findViewById(R.id.title_text);
            titleText.setSelected(true);
            fansText = (TextView) rootView.findViewById(R.id.fans_text);
            statusText = (TextView) rootView.findViewById(R.id.status_text);
            topBar = rootView.findViewById(R.id.top_bar);
            danmakuButton = rootView.findViewById(2131298347);
            speakButton = rootView.findViewById(2131298329);
            lockButton = rootView.findViewById(R.id.lock_button);
            breatheBadge = (BreatheBadge) rootView.findViewById(2131296513);
            closeButton = (ImageView) rootView.findViewById(2131298350);
            hiddenIcon = (ImageView) rootView.findViewById(R.id.hidden_icon);
            hiddenIcon.setVisibility(View.INVISIBLE);
            topContainer = (ViewGroup) rootView.findViewById(R.id.top_container);
            bottomContainer = (ViewGroup) rootView.findViewById(R.id.bottom_container);
            // From Lollipop on, the top container gets the status bar height as top padding and a
            // dimension resource as bottom padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(rootView.getContext());
                int paddingHeight = (int) rootView.getResources().getDimension(2131165488);
                topContainer.setPadding(0, statusBarHeight, 0, paddingHeight);
            }
            avatar = (CircleImageView) rootView.findViewById(2131296475);
            avatar.setOnClickListener(this);
            roomNameText = (TextView) rootView.findViewById(R.id.room_name_text);
            onlineText = (TextView) rootView.findViewById(R.id.online_text);
            watchCountText = (TextView) rootView.findViewById(R.id.watch_count_text);
            settingsButton = rootView.findViewById(R.id.settings_button);
            extraButton = rootView.findViewById(R.id.extra_button);
            moreButton.setOnClickListener(this);
            topBar.setOnClickListener(this);
            danmakuButton.setOnClickListener(this);
            speakButton.setOnClickListener(this);
            lockButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);
            extraButton.setOnClickListener(this);
            initialized = true;
            followButton = (LiveFollowButtonInPlayer) rootView.findViewById(R.id.follow_button);
            // The lock button is shown only in the main package, the same condition
            // updateLockState uses for the badge.
            if (!AppPackageUtils.isInMainPackage()) {
                lockButton.setVisibility(View.GONE);
            } else {
                lockButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Renders only when needsRefresh is set: network name and the playing string joined when both
     * apply, either one alone otherwise, and the view is hidden when neither applies.
     */
    private void updateStatusText() {
        if (!needsRefresh) return;
        String text = null;
        if (!TextUtils.isEmpty(networkType) && playing) {
            text = networkType + "" + context.getString(2131692111);
        } else if (!TextUtils.isEmpty(networkType)) {
            text = networkType;
        } else if (playing) {
            text = context.getString(2131692111);
        }
        if (TextUtils.isEmpty(text)) {
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(text);
        }
        // After this, later ticks skip rendering until a network or playback change sets the flag
        // again.
        needsRefresh = false;
    }

    /**
     * Keeps the context for later string lookups, dialogs and toasts; rootView must exist before
     * onViewCreated binds the views.
     */
    protected ViewGroup createView(Context context, ViewGroup container) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(2131428091, container, false);
        this.context = context;
        return rootView;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Binding here, after the root exists, is what makes the view fields non-null for onUpdate
        // and the setters.
        bindViews();
    }

    /**
     * Order matters: mode and network checks run before updateStatusText so a change seen in this
     * tick is rendered in the same tick. With now = 30 and no force, stats, mode, network and lock
     * run, but the header does not, since 30 % 60 is 30.
     */
    @Override
    protected void onUpdate(int now, long time, boolean forced) {
        super.onUpdate(now, time, forced);
        updateHeader(now, time, forced);
        updateStats(now, time, forced); // 更新房间粉丝数，实况等
        updateModeState(now, time, forced);
        updateNetworkType(now, time, forced);
        updateStatusText();
        updateLockState(now, time, forced);
    }

    /**
     * This and the other reference-comparing setters force an update with now = -1 only when the
     * object actually changes, so setting the same instance again does no work; the forced update
     * writes to views bound in onViewCreated.
     */
    public void setPlaybackStateProvider(LivePlayerPanel.PlaybackStateProvider source) {
        boolean sameRef = modeSource == source;
        modeSource = source;
        if (!sameRef) updateModeState(-1, -1L, true);
    }

    /**
     * A new data source forces both the header and the stats, which also binds the follow button
     * to the room id, the follow state and the current user id.
     */
    public void setDataSource(DataSource2 source) {
        boolean sameRef = dataSource == source;
        dataSource = source;
        if (!sameRef) {
            updateHeader(-1, -1L, true);
            updateStats(-1, -1L, true);
        }
    }

    public void setListener(BaseListener listener) {
        boolean sameRef = tabListener == listener;
        tabListener = listener;
        if (!sameRef) refresh();
    }

    public void setSpeakListener(SpeakListener speakListener) {
        this.speakListener = speakListener;
    }

    public void setActionListener(ActionListener listener) {
        boolean sameRef = actionListener == listener;
        actionListener = listener;
        if (!sameRef) updateDanmaku(-1, -1L, true);
    }

    public void setTitleProvider(TitleProvider titleProvider) {
        this.titleProvider = titleProvider;
    }

    public void setExtraListener(ExtraListener extraListener) {
        this.extraListener = extraListener;
    }

    public void setDanmakuListener(DanmakuListener danmakuListener) {
        this.danmakuListener = danmakuListener;
    }

    public void setLockListener(LockListener lockListener) {
        boolean sameRef = this.lockListener == lockListener;
        this.lockListener = lockListener;
        if (!sameRef) updateLockState(-1, -1L, true);
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setCloseHandler(PanelCloser closer) {
        boolean sameRef = closeHandler == closer;
        closeHandler = closer;
        if (!sameRef) refresh();
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public ViewGroup getTopContainer() {
        return topContainer;
    }

    public ViewGroup getBottomContainer() {
        return bottomContainer;
    }

    public ImageView getHiddenIcon() {
        return hiddenIcon;
    }

    /**
     * Dispatches by view identity; the top bar and extra branches report nothing, and each other
     * branch reports an analytics event after calling its handler.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, PackageTitleView.class);
        AnalyticsEvent.Builder ev;
        if (moreButton == v) {
            dataSource.onMoreClicked();
            ev = new AnalyticsEvent.Builder()
                    .setEventId(StringDecoder.decode(new byte[]{}))
                    .setValue("0");
            Analytics2.report(ev.build());
        } else if (topBar == v) {

        } else if (danmakuButton == v) {
            // Danmaku, speak and lock actions need a session token; without one a toast is shown
            // and neither the listener nor analytics runs.
            if (SessionTokenStore.hasToken()) {
                danmakuListener.onDanmakuClick(v);
                ev = new AnalyticsEvent.Builder()
                        .setEventId(StringDecoder.decode(new byte[]{}))
                        .setValue("0");
                Analytics2.report(ev.build());
            } else {
                ToastUtils.showToast(
                        context,
                        context.getString(2131692465),
                        1);
            }
        } else if (speakButton == v) {
            if (SessionTokenStore.hasToken()) {

                speakListener.onSpeakClick(v);
                ev = new AnalyticsEvent.Builder()
                        .setEventId(StringDecoder.decode(new byte[]{}))
                        .setValue("0");
                Analytics2.report(ev.build());
            } else {
                ToastUtils.showToast(
                        context,
                        context.getString(2131692465),
                        1);
            }
        } else if (lockButton == v) {
            if (SessionTokenStore.hasToken()) {
                lockListener.onLockClick(v);
                ev = new AnalyticsEvent.Builder()
                        .setEventId(StringDecoder.decode(new byte[]{}))
                        .setValue("0");
                Analytics2.report(ev.build());
            } else {
                ToastUtils.showToast(
                        context,
                        context.getString(2131692396),
                        1);
            }
        } else if (closeButton == v) {
            closeHandler.close();
            ev = new AnalyticsEvent.Builder()
                    .setEventId(StringDecoder.decode(new byte[]{}))
                    .setValue("0");
            Analytics2.report(ev.build());
        } else if (v == settingsButton) {
            // The settings button is the anchor of the menu dialog, so it is hidden while the
            // dialog is open.
            showMoreMenu(v);
            ev = new AnalyticsEvent.Builder()
                    .setEventId(StringDecoder.decode(new byte[]{}))
                    .setValue("0");
            Analytics2.report(ev.build());
        } else if (v == extraButton) {
            extraListener.onExtraClick();
        } else if (v == avatar && dataSource != null) {
            long roomId = dataSource.getRoomId();
            String roomName = dataSource.getRoomName();
            LiveRouter.showMidNameDialog(context, roomId, roomName);
            ev = new AnalyticsEvent.Builder()
                    .setEventId(StringDecoder.decode(new byte[]{}))
                    .setValue("0");
            Analytics2.report(ev.build());
        }
    }

    public interface TitleProvider {
        String getTitle();
    }

    /**
     * Supplies the values shown in the header and stats, an event channel used by the follow
     * listener, and the more-button action.
     */
    public interface DataSource2 {
        void sendEvent(int eventType, Object... objects);

        String getAvatarUrl();

        String getRoomName();

        long getOnlineCount();

        long getFollowerCount();

        long getRoomId();

        boolean isFollowed();

        String getTitle();

        String getSubtitle();

        void onMoreClicked();
    }

    public interface BaseListener {
    }

    public interface StateListener {
    }

    /**
     * isEnabled sets a flag on the menu dialog; onToggle and onTargetClick receive its two
     * actions.
     */
    public interface ActionListener {
        boolean isEnabled();

        void onToggle();

        void onTargetClick(View anchor);
    }

    /**
     * isLocked drives the breathing badge; onLockClick receives lock button clicks when a session
     * token exists.
     */
    public interface LockListener {
        boolean isLocked();

        void onLockClick(View anchor);
    }

    public interface DanmakuListener {
        void onDanmakuClick(View anchor);
    }

    public interface SpeakListener {
        void onSpeakClick(View anchor);
    }

    public interface ExtraListener {
        void onExtraClick();
    }
}
