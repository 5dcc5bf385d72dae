/*
 * Shows a list of following cards in embedded or standalone mode, chosen by a boolean argument
 * that defaults to embedded. Setup follows the lifecycle: onCreate reads the mode, onCreateView
 * wires the off and refresh buttons and registers the empty layout as state view 4, and
 * onViewCreated creates the presenter and adapter that every card request needs. requestCards asks
 * the presenter for cards, and results return through onDataLoaded to replace or extend the
 * adapter. Notification header changes are passed to the parent HomeParentFragment, and displays,
 * comments and likes are reported through PublishApi and FollowingTraceLogger.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.TitleCard;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingTracePageTab;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingTraceStatus;

import java.util.List;

public class RecommendFragment extends BaseFollowingListFragment<FollowingNoticeList, RecommendPresenter> implements RecommendContract.RecommendView, CardActionListener, NamedPage {

    protected final static String KEY_FLAG = StringDecoder.decode(new byte[]{});
    private final static String KEY_PAGE_SIZE = StringDecoder.decode(new byte[]{});

    /**
     * Set in onCreate from the arguments, with true as the default. When false, the fragment
     * clears the activity's content view, disables pull-to-refresh after each load and adds its
     * own header cards.
     */
    private boolean isEmbedded;

    // 视图
    private View emptyView2;


    private final static String CLASS_NAME3 = "com.bilibili.bilibililive.bililivefollowing.home.ui.recommend.FollowingRecommendFragment";


    @Override
    public String _getName() {
        try {
            return CLASS_NAME3;
        } catch (Exception e) {

        }
        return null;

    }

    /**
     * Packs the mode, page size and uid into the arguments bundle. onCreate and onViewCreated read
     * the first two back, with defaults of true and 30 when they are absent.
     */
    public static Fragment newInstance(boolean isEmbedded, long uid, int pageSize) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), isEmbedded);
        bundle.putInt(StringDecoder.decode(new byte[]{}), pageSize);
        bundle.putLong("uid", uid);
        Fragment fragment = new RecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return 2131428803;
    }

    final void onRefreshClick(View v) {
        requestCards(true);
    }

    final void onOffClick(View v) {
        LoginNavigator.open(getActivity(), 0);
        FollowingTraceLogger.traceEvent(StringDecoder.decode(new byte[]{}), "", "", "", "", "",
                "", "off", "", "", "");
    }

    /**
     * Resetting scroll is always followed by a refreshing load, so the list reloads from the
     * start.
     */
    @Override
    public void clearScrollState() {
        super.clearScrollState();
        requestCards(true);
    }

    /**
     * The last argument is true only when the adapter holds no items, as on a first load, and a
     * refresh also shows the spinner when a refresh layout exists. The presenter and adapter come
     * from onViewCreated, so this must not run before it.
     */
    private void requestCards(boolean isRefresh) {

        if (isRefresh && refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        presenter.loadCards(getContext(), uid, isRefresh, adapter.getItemCount() > 0 ? false : true);
    }

    /**
     * Standalone mode shows the empty layout registered as state 4 in onCreateView instead of the
     * base empty state.
     */
    @Override
    public void showEmpty() {
        if (isEmbedded) {
            super.showEmpty();
        } else {
            switchStateView(4);
        }
    }

    @Override
    protected void loadData() {
        requestCards(false);
    }

    @Override
    public void onNotificationClick(NotificationInfo info) {
        // Only a type 0 notice with a non-empty url opens that url. Anything else, including type
        // 0 without a url, dismisses the header with -1, which skips saving an id, and tells the
        // parent the notice was opened.
        if (info.type == 0 && !TextUtils.isEmpty(info.url)) {
            JumpHelper.openUri(getContext(), info.url);
        } else {
            dismissNotification(-1);
            ((HomeParentFragment) getParentFragment()).onNotificationOpened();
        }
        String reason = info.type == 0 ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{});
        FollowingTraceLogger.traceEvent(StringDecoder.decode(new byte[]{}), "", "", "", "", "",
                FollowingTracePageTab.INSTANCE.getPageTab(), FollowingTraceStatus.INSTANCE.getStatus(), reason, "", "");
    }


    @Override
    public void dismissNotification(long lastDynamicId) {
        adapter.removeHeader();
        ((HomeParentFragment) getParentFragment()).onNotificationDismissed();
        // Only a positive id is stored in preferences. The -1 passed from onNotificationClick
        // leaves the stored value untouched and selects the other trace reason.
        if (lastDynamicId > 0) {
            AppPreferences.getInstance(getContext()).putLong3(StringDecoder.decode(new byte[]{}), lastDynamicId);
        }
        String reason = lastDynamicId > 0 ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{});
        FollowingTraceLogger.traceEvent(StringDecoder.decode(new byte[]{}), "", "", "", "", "",
                FollowingTracePageTab.INSTANCE.getPageTab(), FollowingTraceStatus.INSTANCE.getStatus(), reason, "", "");
    }


    public void insertNotificationCard(NotificationInfo info) {
        // A null info removes the header, while a type 1 info does nothing at all: no card is
        // added and no trace is logged.
        if (info == null) {
            adapter.removeHeader();
            ((HomeParentFragment) getParentFragment()).onNotificationDismissed();
        } else if (info.type != 1) {
            updateStateView(1, true);
            FollowingCard card = new FollowingCard(-96);
            card.cardInfo = info;
            adapter.addNotification(card);
            // Scrolling to position 0 only when the list is already at the top keeps the new
            // header in view without moving a user who has scrolled down.
            if (isAtTop()) {
                recyclerView.scrollToPosition(0);
            }
            String action = info.type == 0 ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{});
            FollowingTraceLogger.traceEvent(StringDecoder.decode(new byte[]{}), "", "", "", "", "",
                    FollowingTracePageTab.INSTANCE.getPageTab(), FollowingTraceStatus.INSTANCE.getStatus(), action, "", "");
        }
    }

    @Override
    public void onDataLoaded(List<FollowingCard> cards, int total, boolean hasMore, boolean isRefresh) {
        // Every finished load stops the spinner, and standalone mode then disables
        // pull-to-refresh, leaving the refresh button and visibility changes to start later loads.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            if (!isEmbedded) {
                refreshLayout.setEnabled(false);
            }
        }
        // Only a refresh that returns null or no cards counts as empty; a load-more result always
        // takes the other branch.
        if (isRefresh && (cards == null || cards.isEmpty())) {
            if (isEmbedded) {
                hideLoading();
            } else {
                switchStateView(4);
            }
        } else {
            emptyView2.setVisibility(View.GONE);
            switchStateView(1);
            if (isRefresh) {
                // Standalone mode inserts two fixed header cards at positions 0 and 1 before
                // handing the fetched cards to replaceCards; the second header carries a title
                // card built from a string resource.
                if (!isEmbedded) {
                    FollowingCard card0 = new FollowingCard(-94);
                    adapter.insertItem(0, card0);
                    FollowingCard card1 = new FollowingCard(-95);
                    card1.cardInfo = new TitleCard(0, getContext().getString(2131691771));
                    adapter.insertItem(1, card1);
                }
                adapter.replaceCards(cards);
            } else {
                adapter.appendCards(cards);
            }

            if (!hasMore) {
                adapter.addEndNotice();
            }
        }


    }

    /**
     * After the base handling, the click is reported with code 4 when the comment count was
     * clicked and with code 6 otherwise.
     */
    @Override
    public void onCommentClick(FollowingCard card, boolean isCommentNumClick) {
        super.onCommentClick(card, isCommentNumClick);
        if (isCommentNumClick) {
            PublishApi.reportDynamic(4, uid, card.getDynamicId());
        } else {
            PublishApi.reportDynamic(6, uid, card.getDynamicId());
        }
    }

    /**
     * Uses the same codes as comment clicks: 4 when the card becomes liked and 6 when it is
     * unliked.
     */
    @Override
    public void onLikeStatusChanged(boolean newLikeState, @NonNull FollowingCard card) {
        if (newLikeState) {
            PublishApi.reportDynamic(4, uid, card.getDynamicId());
        } else {
            PublishApi.reportDynamic(6, uid, card.getDynamicId());
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        VideoPlayerManager.getInstance().onPageInvisible();
    }

    /**
     * Each time the page becomes visible, the parent is told which child is showing, video
     * playback resumes and cards are requested, refreshing only when the parent's shouldRefresh
     * says so. An empty adapter also goes through clearScrollState, which itself requests a
     * refreshing load.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        ((HomeParentFragment) getParentFragment()).onChildVisible(this, -200);
        VideoPlayerManager.getInstance().onPageVisible();
        requestCards(((HomeParentFragment) getParentFragment()).shouldRefresh());

        if (adapter.getItemCount() <= 0) {
            clearScrollState();
        }

        if (TraceSource.getInstance().hasSource()) {
            FollowingTraceLogger.tracePage(StringDecoder.decode(new byte[]{}), TraceSource.getInstance().getSourceName(), TraceSource.getInstance().getSourceId(), "", "",
                    "", "", "");
        }
    }

    @Override
    public void onItemDisplayed(int position) {
        super.onItemDisplayed(position);
        // hasItem checks the position before getCard, so a position outside the adapter is never
        // reported.
        if (!hasItem(position)) return;
        FollowingCard card = adapter.getCard(position);
        PublishApi.reportDynamic(1, uid, card.getDynamicId());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FollowingTraceLogger.tracePage(StringDecoder.decode(new byte[]{}), "", "", "", "", FollowingTraceStatus.INSTANCE.getStatus(), "", "");
        // Tracing: standalone mode calls onDataLoaded(null, 1, false, true), and the null cards
        // with isRefresh true reach switchStateView(4), so the empty layout shows until cards
        // arrive.
        if (!isEmbedded) {
            onDataLoaded(null, 1, false, true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEmbedded = getArguments().getBoolean(StringDecoder.decode(new byte[]{}), true);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v.findViewById(R.id.btn_off).setOnClickListener(new OffClickListener(this));
        v.findViewById(R.id.refresh).setOnClickListener(new RefreshClickListener(this));
        emptyView2 = v.findViewById(R.id.empty_layout);
        // Registering the empty layout under key 4 is what lets switchStateView(4) in showEmpty
        // and onDataLoaded find it.
        stateViews.put(4, emptyView2);

        // In standalone mode every child of the activity's content_view is removed, while embedded
        // mode leaves it untouched.
        ViewGroup contentView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(R.id.content_view);
        if (!isEmbedded && contentView != null) {
            contentView.removeAllViews();
        }
        return v;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page size falls back to 30 when the argument is missing.
        presenter = new RecommendPresenter(this, getArguments().getInt(StringDecoder.decode(new byte[]{}), 30));
        adapter = new FollowingNoticeList(this, null);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Both methods return RecommendFragment's class: createFragment delegates to getFragmentClass,
     * and the fragment arguments are never read.
     */
    public static class Creator implements BundleCallback {
        @Override
        public Object createFragment(FragmentArgs fragmentArgs) {
            return getFragmentClass(fragmentArgs);
        }

        public Class getFragmentClass(FragmentArgs fragmentArgs) {
            return RecommendFragment.class;
        }

    }
}
