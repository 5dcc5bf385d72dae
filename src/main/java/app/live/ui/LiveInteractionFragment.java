/*
 * Shows a live room's chat list together with a notice panel and a one-line marquee. On activity
 * creation, or when a positive room id is set, it requests room history once while the list is
 * empty; the callback then fills the adapter or shows the empty image. Callers push live lines
 * through updateMessages, which trims the adapter and keeps the list pinned to the bottom when the
 * user was already there. Gift notices wait in noticeQueue and advance one at a time each time the
 * text switcher's in-animation ends. After the last one, a delayed task blanks the switcher.
 */
package app.live.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomHistoryMsg;
import com.bilibili.bililive.videoliveplayer.player.core.live.notice.NoticePanelLayout;
import com.bilibili.bililive.videoliveplayer.player.widgets.BreatheBadge;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveDanmuCommand;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.R;
import tv.danmaku.bili.widget.LoadingImageView;

@Instrumented
public class LiveInteractionFragment extends BaseFragment3
        implements View.OnClickListener, NamedPage, TabPagerAdapter2.TabFragment {

    private static final String FRAGMENT_CLASS_NAME =
            "com.bilibili.bililive.videoliveplayer.ui.live.room.interaction.LiveInteractionFragment";

    private static final String ENCODED_KEY_ONE = StringDecoder.decode(new byte[]{});

    private static final String ENCODED_KEY_TWO = StringDecoder.decode(new byte[]{});

    /**
     * Puts the position and the room id into the arguments bundle, which Android keeps when it
     * re-creates the fragment; onCreate reads a room id from that bundle.
     */
    public static LiveInteractionFragment newInstance(int position, long roomId) {
        LiveInteractionFragment fragment = new LiveInteractionFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(StringDecoder.decode(new byte[]{}), position);
        arguments.putLong(StringDecoder.decode(new byte[]{}), roomId);
        fragment.setArguments(arguments);
        return fragment;
    }

    private LinearLayoutManager layoutManager;
    private PlainMessageAdapter adapter;
    private LiveRoomApi historyApi;
    /**
     * Set only after a positive line count has been measured; until then getVisibleLineCount
     * measures again on each call.
     */
    private boolean lineCountCached = false;
    /**
     * Stops a second history request while one is in flight; both the success callback and the
     * error callback clear it.
     */
    private boolean isLoading;
    private int cachedLineCount;

    /**
     * True while the list is being dragged or is settling; updateMessages skips its jump to the
     * bottom then, so it doesn't fight the user's scroll.
     */
    private boolean isScrolling;
    /**
     * Zero or negative means no room is known yet; loadHistoryIfNeeded does nothing until a
     * positive id is set.
     */
    private long roomId;
    private ActionListener actionListener;
    private BreatheBadge badge;
    private RecyclerView messageList;
    private LoadingImageView loadingView;
    private TextView emptyText;

    private NoticePanelLayout noticePanel;
    private TextSwitcher marqueeSwitcher;
    private InteractionListener interactionListener;

    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Created with the fragment, so it runs on the looper of the constructing thread;
     * clearTextTask is posted here and removed again in enqueueNotices and onDestroyView.
     */
    private Handler handler = new Handler();
    /**
     * Pending gift notices; index 0 is the notice being shown, and it is dropped when the
     * switcher's in-animation for it ends.
     */
    private List<GiftMessage> noticeQueue = new ArrayList<>();

    /**
     * Handles the reply to the request started in loadHistoryIfNeeded; both outcomes clear
     * isLoading and stop the spinner first.
     */
    private ApiCallback4<BiliLiveRoomHistoryMsg> historyCallback =
            new ApiCallback4<BiliLiveRoomHistoryMsg>() {
                public void onDataSuccess(BiliLiveRoomHistoryMsg historyMsg) {
                    isLoading = false;
                    hideLoading();
                    // History is only applied while the list is still empty
                    if (historyMsg == null || (adapter.getMessages().size() != 0)) {
                        return;
                    }
                    // A reply without rooms shows the empty image rather than leaving an empty
                    // list.
                    if (historyMsg.mRooms == null || historyMsg.mRooms.isEmpty()) {
                        showEmptyState();
                        return;
                    }
                    List<LazyTextPair> parsedMessages = DanmuParser.parse(historyMsg, roomId);
                    // forceScroll is true, so the list jumps to the newest history line even
                    // though nothing has been scrolled yet.
                    updateMessages(parsedMessages, true);
                    if (interactionListener != null) {
                        interactionListener.onHistoryLoaded(parsedMessages);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    isLoading = false;
                    hideLoading();
                    // The empty image appears only if no live lines reached the adapter while the
                    // request was running.
                    if (adapter.getMessages().size() == 0) {
                        showEmptyState();
                    }
                }

                @Override
                public boolean isCancel() {
                    // Reports the request as cancelled once the fragment is no longer attached to
                    // an activity.
                    if (getActivity() == null) {
                        return true;
                    }
                    return false;
                }

                @Override
                public void onSuccess(BiliLiveRoomHistoryMsg historyMsg) {
                    onDataSuccess(historyMsg);
                }
            };

    /**
     * Builds the notice-queue listener and the blank-out task here because both use fragment
     * fields; onViewCreated attaches the listener to the in-animation.
     */
    public LiveInteractionFragment() {
        animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Advances the notice queue; clears the switcher shortly after the last one
            @Override
            public void onAnimationEnd(Animation animation) {
                // Also runs after the in-animation that clearTextTask's setText(null) starts; the
                // queue is empty at that point, so nothing happens.
                if (noticeQueue == null || noticeQueue.isEmpty()) {
                    return;
                }
                noticeQueue.remove(0);
                if (noticeQueue.isEmpty()) {
                    // The switcher is blanked one second after the last notice; enqueueNotices
                    // cancels this if new notices arrive first.
                    handler.postDelayed(clearTextTask, 1000);
                    return;
                }
                if (marqueeSwitcher == null) {
                    return;
                }
                GiftMessage message = noticeQueue.get(0);
                if (message == null) {
                    return;
                }
                // Setting text swaps the views and plays the in-animation again, so the queue is
                // chained along at one notice per 200 ms animation.
                marqueeSwitcher.setText(message.getFirst());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        clearTextTask = new Runnable() {
            @Override
            public void run() {
                if (activityDie()) {
                    return;
                }
                if (marqueeSwitcher == null) {
                    return;
                }
                // Null text blanks the switcher through the same in and out animations.
                marqueeSwitcher.setText(null);
            }
        };
    }

    /**
     * Passed to every showNotice, showPanel and showBanner call; hides the whole panel once the
     * shown item is dismissed.
     */
    private NoticePanelLayout.OnDismissListener noticeCallback = new NoticePanelLayout.OnDismissListener() {
        @Override
        public void onDismiss() {
            noticePanel.setVisibility(View.GONE);
        }
    };

    private Runnable clearTextTask;

    /**
     * ViewSwitcher.setFactory calls this twice straight away, in onViewCreated, so getActivity()
     * is available. Text size is DanmuTheme's icon width in pixels, and the left padding is
     * quarterIconSize plus eighthIconSize.
     */
    private ViewSwitcher.ViewFactory textFactory = new ViewSwitcher.ViewFactory() {
        public View makeView() {
            TextView tv = new TextView(getActivity());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DanmuTheme.getInstance().getIconWidth());
            tv.setPadding(
                    DanmuTheme.quarterIconSize + DanmuTheme.eighthIconSize,
                    0,
                    DanmuTheme.eighthIconSize,
                    0
            );
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            return tv;
        }
    };

    private Animation.AnimationListener animationListener;

    /**
     * Reuses the loading view as the empty-state image and hides its description text; it shows
     * the loading view first if it is hidden.
     */
    private void showEmptyState() {
        if (loadingView == null) {
            return;
        }
        if (!loadingView.isShown()) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingView.setImageResource(R.drawable.img_chat_empty);
        if (emptyText == null) {
            return;
        }
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public String _getName() {
        try {
            return FRAGMENT_CLASS_NAME;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Both onActivityCreated and setRoomId call this; the isLoading check keeps them to one
     * request. It sends only when the fragment is attached, the list is empty and a room id is
     * known, and it passes getPositionArg() to the API.
     */
    public void loadHistoryIfNeeded() {
        if (isDetached() || this.getActivity() == null ||
                this.adapter.getMessages().size() > 0 || roomId <= 0 || this.isLoading) {
            return;
        }
        this.isLoading = true;
        this.showLoading();
        this.historyApi.getRoomHistoryMsg(this.getPositionArg(), this.historyCallback);
    }

    /**
     * Holds the fragment's lock, like updateMessages, so the two never change the list at the same
     * time. Only ActionSpans entries can match; if several share the id, the last one in the list
     * is removed, and a full refresh follows.
     */
    public void removeMessageById(long messageId) {
        synchronized (this) {
            LazyTextPair toDelete = null;
            for (LazyTextPair message : adapter.getMessages()) {
                if (message == null || !(message instanceof ActionSpans)
                        || messageId != ((ActionSpans) message).index) {
                    continue;
                }
                toDelete = message;
            }
            if (toDelete != null) {
                adapter.getMessages().remove(toDelete);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Acts only while the fragment is visible and has its panel; otherwise the command is dropped,
     * not queued.
     */
    public void showNoticeCommand(LiveDanmuCommand command) {
        synchronized (this) {
            if (this.noticePanel != null && isVisible()) {
                this.noticePanel.setVisibility(View.VISIBLE);
                this.noticePanel.showNotice(command, noticeCallback);
            }
        }
    }

    /**
     * Ignored before onViewCreated, while marqueeSwitcher is null. It cancels a pending blank-out,
     * appends, and sets the queue head; if the queue already held entries, the current head is set
     * again, and animationListener does the advancing.
     */
    public void enqueueNotices(List<GiftMessage> messages) {
        if (messages == null || messages.isEmpty() || marqueeSwitcher == null) {
            return;
        }
        handler.removeCallbacks(clearTextTask);
        noticeQueue.addAll(messages);
        GiftMessage message = noticeQueue.get(0);
        if (message == null) {
            return;
        }
        marqueeSwitcher.setText(message.getFirst());
    }

    /**
     * The view must be attached to a window; calls made before onViewCreated or after detachment
     * drop the batch.
     */
    public void updateMessages(List<LazyTextPair> messages, boolean forceScroll) {
        synchronized (this) {
            if (!this.isAdded()
                    || this.isDetached()
                    || this.adapter == null
                    || this.messageList == null
                    || !this.messageList.isAttachedToWindow()) {
                return;
            }
            // Near the end of the list counts as following the newest messages
            boolean atBottom =
                    layoutManager.findLastVisibleItemPosition() >= -3 + adapter.getItemCount();

            // Example: with 50 items and item 47 last visible, 47 >= 47, so the list counts as at
            // the bottom. Trimming runs when following the bottom, when forced, or once 1000 items
            // have piled up while the user reads older ones. It runs before the batch is added, so
            // after this call the list can hold more than 100 items.
            if (atBottom || forceScroll || adapter.getItemCount() >= 1000) {
                adapter.trimToLimit();
            }
            adapter.addMessages(messages);

            // The list is empty here only if both the adapter and the batch were empty.
            if (!adapter.getMessages().isEmpty()) {
                hideLoading();
            } else {
                showEmptyState();
            }

            // Jumps to the last row only when the user was at the bottom or the scroll was forced,
            // and never during a drag or fling.
            if (atBottom || forceScroll) {
                if (!isScrolling && adapter.getItemCount() > 0) {
                    messageList.scrollToPosition(-1 + adapter.getItemCount());
                }
            }
        }
    }

    /**
     * badge is looked up only inside the main package, so elsewhere it stays null and this does
     * nothing.
     */
    public void setBadgeVisible(boolean visible) {
        if (badge == null) {
            return;
        }
        if (visible) {
            this.badge.setVisibility(View.VISIBLE);
            this.badge.startBreathing();
        } else {
            this.badge.setVisibility(View.GONE);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Non-positive ids are ignored; a valid id is also written into the arguments bundle before
     * history loading is tried.
     */
    public void setRoomId(long roomId) {
        if (roomId <= 0) {
            return;
        }
        this.roomId = roomId;
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            arguments.putLong(StringDecoder.decode(new byte[]{}), roomId);
        }
        this.loadHistoryIfNeeded();
    }

    public void showPanelCommand(LiveDanmuCommand command) {
        synchronized (this) {
            if (this.noticePanel != null && isVisible()) {
                this.noticePanel.setVisibility(View.VISIBLE);
                this.noticePanel.showPanel(command, this.noticeCallback);
            }
        }
    }

    // Estimates how many text lines fit in the list, based on the first item; defaults to 10
    public int getVisibleLineCount() {
        if (!this.lineCountCached) {
            this.cachedLineCount = 10;
            try {
                // If row 0 has no view holder yet (empty list or no layout), this throws
                // NullPointerException; the catch below keeps the default of 10, uncached.
                View view = this.messageList.findViewHolderForAdapterPosition(0).itemView;
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    int lineHeight = tv.getPaddingTop() + tv.getPaddingBottom() + tv.getLineHeight();
                    // Example: padding 4 + 4 and a line height of 40 give 48 per row, so a 960 px
                    // list yields 20, and that value is cached from then on.
                    int lineCount = this.messageList.getMeasuredHeight() / lineHeight;
                    // A zero result, when the list is shorter than one row, keeps the default and
                    // measures again on the next call.
                    if (lineCount > 0) {
                        this.cachedLineCount = lineCount;
                        this.lineCountCached = true;
                    }
                }
            } catch (NullPointerException e) {
            }
        }
        return this.cachedLineCount;
    }

    public void showBannerCommand(LiveDanmuCommand command) {
        synchronized (this) {
            if (this.noticePanel != null && isVisible()) {
                this.noticePanel.setVisibility(View.VISIBLE);
                this.noticePanel.showBanner(command, this.noticeCallback);
            }
        }
    }

    /**
     * Returns 0 when no arguments were set.
     */
    protected int getPositionArg() {
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            return 0;
        }
        return arguments.getInt(StringDecoder.decode(new byte[]{}));
    }

    public PlainMessageAdapter getAdapter() {
        return this.adapter;
    }

    public void showLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadingView.startLoading();
        }
    }

    /**
     * The animation is stopped before the view is hidden, so it doesn't keep running while
     * invisible.
     */
    public void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.stopLoading();
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (interactionListener != null) {
            interactionListener.onPageReady();
        }
        this.hideLoading();
        this.loadHistoryIfNeeded();
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance()
                .onClickEventEnter(view, LiveInteractionFragment.class);

        if (view.getId() == R.id.btn_settings) {
            actionListener.onPrimaryClick();
            Analytics2.report(new AnalyticsEvent.Builder()
                    .eventId(StringDecoder.decode(new byte[]{}))
                    .value("1").build());
        } else if (view.getId() == R.id.btn_close || view.getId() == R.id.btn_close_keyboard) {
            actionListener.onSecondaryClick();
            Analytics2.report(new AnalyticsEvent.Builder()
                    .eventId(StringDecoder.decode(new byte[]{}))
                    .value("1").build());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyApi = LiveRoomApi.getInstance();
        DanmuTheme.getInstance().init(getActivity());
        Bundle arguments = getArguments();
        roomId = (arguments == null) ? 0 : arguments.getLong(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_interaction, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(clearTextTask);
        if (interactionListener != null) {
            interactionListener.onPageHidden();
        }
        if (noticePanel != null) {
            noticePanel.release();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageList = view.findViewById(R.id.message_list);
        noticePanel = view.findViewById(R.id.notice_panel);
        marqueeSwitcher = view.findViewById(R.id.text_switcher);
        loadingView = view.findViewById(R.id.loading);
        // The empty-state text sits inside the loading view's own layout.
        emptyText = loadingView.findViewById(R.id.desc_text);
        // The factory has to be set before any setText on the switcher, because it creates the two
        // views the switcher alternates between.
        marqueeSwitcher.setFactory(textFactory);

        inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_text_in);
        // Both animations last 200 ms; only the in-animation has animationListener, so the queue
        // moves once per switch.
        inAnimation.setDuration(200);
        inAnimation.setAnimationListener(animationListener);
        outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_text_out);
        outAnimation.setDuration(200);
        marqueeSwitcher.setInAnimation(inAnimation);
        marqueeSwitcher.setOutAnimation(outAnimation);

        layoutManager = new LinearLayoutManager(messageList.getContext());
        // Stacking from the end keeps a short list aligned to the bottom, the way chat lists are.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.addItemDecoration(new GridSpacingDecoration3(DensityUtil2
                .dpToPx(getActivity(), 4)));

        // Each new view gets a new, empty adapter, so re-creating the view lets
        // loadHistoryIfNeeded fetch history again.
        adapter = new PlainMessageAdapter();
        messageList.setAdapter(adapter);

        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                // 0 is RecyclerView's idle state; dragging and settling both count as scrolling.
                isScrolling = scrollState != 0;
            }
        });

        // Outside the main package the toolbar is hidden and badge stays null, so setBadgeVisible
        // does nothing there.
        if (!AppPackageUtils.isInMainPackage()) {
            view.findViewById(R.id.tool_bar).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tool_bar).setVisibility(View.VISIBLE);
            badge = view.findViewById(R.id.badge);
            view.findViewById(R.id.btn_settings).setOnClickListener(this);
        }
        // The close buttons are wired in both cases.
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        view.findViewById(R.id.btn_close_keyboard).setOnClickListener(this);
    }

    @Override
    protected void setUserVisibleCompat(boolean isVisible) {
        super.setUserVisibleCompat(isVisible);
        if (interactionListener != null) {
            interactionListener.onUserVisibilityChanged(isVisible);
        }
    }

    /**
     * Callbacks for the host: the page is ready after activity creation, the parsed history lines
     * have arrived, the user-visibility has changed, or the view is destroyed.
     */
    interface InteractionListener {
        void onPageReady();

        void onHistoryLoaded(List<LazyTextPair> messages);

        void onUserVisibilityChanged(boolean isVisible);

        void onPageHidden();
    }
}
