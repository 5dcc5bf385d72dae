package app.live.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.AppNews;
import com.bilibili.bilibililive.im.entity.Conversation;
import com.bilibili.bilibililive.im.entity.GroupConfig;
import com.bilibili.bilibililive.im.entity.User;
import com.bilibili.bilibililive.im.entity.UserStatus;
import com.bilibili.bilibililive.uibase.account.LiveAccountWebViewActivity;
import com.bilibili.bilibililive.uibase.widget.LoadingImageView;
import com.bilibili.bililive.im.communication.MyGroupConversationActivity;
import com.bilibili.bililive.im.communication.StopGroupQuestionActivity;
import com.bilibili.bililive.im.communication.UnfollowConversationActivity;
import com.bilibili.bililive.im.communication.widget.IMTopHint;
import com.bilibili.bililive.im.communication.widget.SnappingLinearLayoutManager;
import com.bilibili.bililive.im.conversation.ConversationActivity;
import com.bilibili.bililive.im.friend.SearchFriendActivity;
import com.bilibili.bililive.im.group.intersetgroup.CreateFriendGroupActivity;
import com.bilibili.bililive.im.notice.NoticesActivity;
import com.bilibili.bililive.im.notice.UnJoinGroupModel;
import com.bilibili.bililive.im.privateletter.PrivateLetterActivity;
import com.bilibili.bililive.im.setting.ChatSettingActivity;
import com.bilibili.bililive.im.widget.ptr.PtrFrameLayout;
import com.bilibili.bililive.privateletter.notification.NotificationManager;
import com.bilibili.bilibililive.im.entity.Notification;
import com.bilibili.lib.account.subscribe.Topic;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

import tv.danmaku.android.log.BLog;

@Instrumented
public class HomeCommunicationFragment extends BaseFragment implements View.OnClickListener, ConversationListAdapter.ConversationClickListener,
        ConversationListAdapter.HintDismissListener, ConversationContract.ConversationCallbacks, AccountListener, PageListener, PageHost, NamedPage {
    private static final String className = "com.bilibili.bililive.im.communication.HomeCommunicationFragment";
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private static final String TAG_PAGE = StringDecoder.decode(new byte[]{});
    private static final String TAG_EVENT = StringDecoder.decode(new byte[]{});
    private final static int MODE_FANS = 1;
    private final static int MODE_JOIN = 2;
    private final static int MODE_BOTH = 3;

    private ConversationPresenter presenter;
    private List<Conversation> conversations;
    private boolean noticesOpen = false;
    private boolean noGroupJoined;
    private int unreadPosition = -1;
    private int firstUnreadPosition = -1;
    private boolean guideShowing;
    private TextView emptyText;
    private int pendingCount = 0;
    private int headerTopY = 0;
    private PopupListMenu popupMenu;
    private boolean pendingLoad;
    private boolean skipNextLoad;

    //Tips about fans group and join group
    private PreferenceStore prefs;
    private String firstEnterKey;
    private String fansGroupKey;
    private String joinGroupKey;
    private String tipKey;
    private boolean hasNewNotification = false;
    private Notification latestNotification;
    NotificationManager.Listener notificationListener = new NotificationManager.Listener() {
        @Override
        public void onNotification(Notification notification) {
            if (notification == null) return;
            latestNotification = notification;
            if (adapter == null || isDetached()) return;
            adapter.setNotification(notification);
            int oldCount = Integer.parseInt(PrefStore.getString(9L, "0"));
            if (notification.mMessageCount > oldCount) {
                hasNewNotification = true;
            } else if (notification.mMessageCount < oldCount) {
                PrefStore.putString(9L, latestNotification.mMessageCount + "");
            }
        }
    };

    protected ConversationListAdapter adapter;
    ChatMessageManager sessionHelper;
    PtrFrameLayout refreshLayout;
    View headerView;
    private LoadingImageView loadingImage;
    View footerView;
    private View emptyPanel;
    protected RecyclerView recyclerView;
    protected View emptyView;
    View bannerView;
    View bottomView;

    SnappingLinearLayoutManager layoutManager;

    BaseDialog popupDialog;

    PageCallback<PageListener> pageCallback;

    private void showGuideOverlay() {
        if (!prefs.getBoolean(StringDecoder.decode(new byte[]{}), false) && getActivity() != null
                && !getActivity().isFinishing()) {
            if (guideShowing) {
                return;
            }
            GuideOverlay guide = new GuideOverlay(getActivity());
            if (getActivity().getWindow() == null || getActivity().getWindow().getDecorView() == null) {
                stopRefreshIfIdle();
                return;
            }
            final View decor = getActivity().getWindow().getDecorView();
            final View overlay = LayoutInflater.from(decor.getContext())
                    .inflate(2131429401, (ViewGroup) decor, false);
            ((ViewGroup) decor).addView(overlay);
            overlay.setOnClickListener(null);
            overlay.setOnTouchListener(null);
            guideShowing = true;
            overlay.findViewById(R.id.gotit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, HomeCommunicationFragment.class);
                    guideShowing = false;
                    ((ViewGroup) decor).removeView(overlay);
                    prefs.putBoolean2(StringDecoder.decode(new byte[]{}), true);
                    stopRefreshIfIdle();
                }
            });
        }
    }

    private void loadAppNews() {
        FollowStatusApi.fetchAppNews(new LiveApiCallback<AppNews>() {
            public void handleAppNews(@Nullable AppNews data) {
                if (data != null) {
                    String newsId = PrefStore.getString(18L, "0");
                    if (!newsId.equals(data.id)) {
                        adapter.setAppNews(data);
                    } else {
                        adapter.setAppNews(null);
                    }
                } else {
                    adapter.setAppNews(null);
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onDataLoaded(@Nullable AppNews appNews) {
                handleAppNews(appNews);
            }
        });
    }

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
        }
        return null;
    }

    public static class ConversationProvider extends BasePageProvider {

        private PageAdapter pageAdapter = new PageAdapter() {
            PageCallback callback;

            @Override
            public BackgroundTask<EntryInfo> loadDefaultItem() {
                return ConversationProvider.this.loadDefaultItem();
            }

            @Override
            public void setCallback(PageCallback<PageAdapter> newCallback) {
                callback = newCallback;
                UnreadCounter.getInstance().setListener(new UnreadCounter.CountListener() {
                    @Override
                    public void onCountChanged(int got) {
                        if (callback == null) {
                            return;
                        }
                        callback.deliver(pageAdapter, buildEntry(got));
                    }
                });
            }

            @Override
            public boolean isPaged() {
                return true;
            }

            @Override
            public void resetCallback() {
                callback = null;
                UnreadCounter.getInstance().setListener(null);
            }
        };

        private BackgroundTask<EntryInfo> loadDefaultItem() {
            return BackgroundTask.callInBackground(new Callable<EntryInfo>() {
                @Override
                public EntryInfo call() throws Exception {
                    UnreadCounter.getInstance().refresh();
                    return buildEntry(UnreadCounter.getInstance().getCount());
                }
            });
        }

        @Override
        public PageDescriptor<? extends PageListener> createPage(FragmentArgs args) {
            Context ctx = args.context;
            List preparedHeaderFooters = new ArrayList<>();
            HeaderItem headerItem = new HeaderItem(ctx);
            preparedHeaderFooters.add(headerItem);
            FooterItem footerItem = new FooterItem(ctx);
            preparedHeaderFooters.add(footerItem);
            String title = null;
            if (ctx != null) {
                title = ctx.getResources().getString(2131691836);
            }
            return new PageDescriptor<>(HomeCommunicationFragment.class, title, pageAdapter, preparedHeaderFooters);
        }

        @Override
        public Object createPageObject(FragmentArgs args) {
            return createPage(args);
        }
    }

    private void setNotifyEnabled(boolean enabled) {
        Conversation con = ConversationManager2.getInstance().findConversation(StringDecoder.decode(new byte[]{}));
        if (con != null) {
            ConversationManager2.getInstance().setReady(enabled);
            adapter.refreshList();
        }
    }

    private void showTipBanner(int mode) {
        if (!activityDie() && isHidden()) {
        }
    }

    private static EntryInfo buildEntry(int count) {
        if (ConnectionConfig.getInstance().type == 1) {
            return new EntryInfo(count, 1);
        } else {
            return new EntryInfo(count, 2);
        }
    }

    private void initRefreshLayout() {
        final RefreshHeaderView header = new RefreshHeaderView(getActivity());
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setResistance(1.4f);
        refreshLayout.setScrollToBottomWhenRefresh(true);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.8f);
        refreshLayout.setDurationToClose(1000);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //fade out header and footer, then open the next page
                ObjectAnimator animator = ObjectAnimator.ofFloat(headerView, StringDecoder.decode(new byte[]{}), 1.0f, 0.0f);
                animator.setDuration(300);
                animator.start();
                ObjectAnimator footerAnim = ObjectAnimator.ofFloat(footerView, StringDecoder.decode(new byte[]{}), 1.0f, 0.0f);
                footerAnim.setDuration(100);
                footerAnim.start();
                //open the next page after the fade
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt(StringDecoder.decode(new byte[]{}), pendingCount);
                        Intent intent = Router3.getInstance().withExtras(bundle)
                                .from(getActivity()).toIntent(StringDecoder.decode(new byte[]{}));
                        Bundle extras = AnimationOptions.makeOptions(getActivity(), R.anim.home_communication_enter, 0).getExtras();
                        BLog.v(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + pendingCount);
                        startActivity(intent, extras);
                        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}));
                    }
                }, 300);
                //refresh complete after jump
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headerView.setAlpha(1);
                        footerView.setAlpha(1);
                        refreshLayout.refreshComplete();
                    }
                }, 1000);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (pendingCount == 0 || ViewUtils.isShown(recyclerView) || ViewUtils.isShown(emptyView)) {
                    return false;
                }
                return !isHeaderOffscreen();
            }
        });
        if (getChildFragmentManager().findFragmentById(R.id.panel) == null) {
            Fragment fragment = (Fragment) Router3.getInstance().toFragment(StringDecoder.decode(new byte[]{}));
            getChildFragmentManager().beginTransaction().add(R.id.panel, fragment).commitAllowingStateLoss();
        }
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (headerTopY == 0) {
                    int[] pos = new int[2];
                    refreshLayout.getLocationOnScreen(pos);
                    headerTopY = pos[1];
                }
            }
        });
    }

    private boolean isHeaderOffscreen() {
        int[] pos = new int[2];
        refreshLayout.getLocationOnScreen(pos);
        if (pos[1] < headerTopY) {
            return true;
        }
        return false;
    }

    private void initTopHint() {
        adapter.setTopHintController(new IMTopHint.TopHintListener() {
            @Override
            public void onTopHintClick() {
                ChatSessionManager.getInstance().reconnect();
                ChatSessionManager.getInstance().forceReconnect();
                PageTracker.trackPage(StringDecoder.decode(new byte[]{}));
                EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
                refreshHintState();
            }

            @Override
            public void onTopHintDismiss() {
                //remember the dismissed app news id
                if (adapter.bannerView != null) {
                    PrefStore.putString(18L, adapter.bannerView.getId());
                }
                adapter.setAppNews(null);
            }
        });
        adapter.setShowNotification(ChatSessionManager.getInstance().foreground);
        adapter.setShowHeader(true);
    }

    private void refreshHintState() {
        if (!ChatSessionManager.getInstance().isForeground()) {
            adapter.setTopHintEnabled(false);
            EventReporter.reportEvent(StringDecoder.decode(new byte[]{}));
        } else {
            adapter.setTopHintEnabled(true);
        }
        updateEmptyView();
    }

    private void loadUnreadCount() {
        if (pendingCount != 0) {
            return;
        }
        FollowStatusApi.fetchOverview(new LiveApiCallback<JSONObject>() {
            public void onJsonData(@Nullable JSONObject js) {
                if (js != null) {
                    pendingCount = js.getIntValue(StringDecoder.decode(new byte[]{}));
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onDataLoaded(@Nullable JSONObject data) {
                onJsonData(data);
            }
        });
    }

    private void checkUnjoinGroups() {
        GroupJoinManager.getInstance().load(getApplicationContext(), new GroupJoinManager.Callback() {
            @Override
            public void onResult(List<UnJoinGroupModel> list, boolean success) {
                if (success && getActivity() != null) {
                    final Activity activity = getActivity();
                    UnJoinGroupPopup popup = new UnJoinGroupPopup(activity, list);
                    popup.showAtLocation(activity.getWindow().getDecorView(),
                            Gravity.FILL, 0, 0);
                    EventReporter.reportEvent(StringDecoder.decode(new byte[]{}));
                }
                ConversationManager2.getInstance().markAllRead();
                setNotifyEnabled(true);
            }
        });
    }

    private void checkGroupQuestion() {
        GroupRepository.getInstance().loadCurrentUserId(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long count) {
                if (count == null) {
                    return;
                }
                if (count < 1) {
                    ToastUtils.show(getActivity(), 2131695533, Toast.LENGTH_SHORT);
                } else {
                    StopGroupQuestionActivity.start(getActivity());
                }
            }
        });
    }

    private void stopRefreshIfIdle() {
        OverlayRepository.loadFlag(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ErrorReporter.report(e);
            }

            @Override
            public void onNext(Boolean inProgress) {
                if (!inProgress && refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    private void showNoNetwork() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        emptyPanel.setVisibility(View.VISIBLE);
        loadingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, HomeCommunicationFragment.class);
                if (!LoginNavigator.isLoggedIn(getApplicationContext())) {
                    LoginNavigator.navigateToLogin(HomeCommunicationFragment.this
                            , 2001);
                }
            }
        });

        String message;
        if (AppContext.isEnabled()) {
            if (ThemeHelper.isDarkTheme()) {
                message = StringDecoder.decode(new byte[]{});
            } else {
                message = StringDecoder.decode(new byte[]{});
            }
        } else {
            message = ImageUrls.defaultImage;
        }
        loadingImage.show(message, 2131691835, ResourceUtils.getColor(getActivity(), 2131100002), 320, 92);
    }

    @Override
    public void onConversationClick(Conversation conversation) {
        PageTracker.trackPage(StringDecoder.decode(new byte[]{}));
        if (conversation.getType() == 101) {
            openNotices(ConversationManager2.getInstance().isReady());
        } else if (conversation.getType() == 102) {
            EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
            startActivity(new Intent(getActivity(), UnfollowConversationActivity.class));
        } else if (conversation.getType() == 103) {
            EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
            startActivity(new Intent(getActivity(), MyGroupConversationActivity.class));
        } else {
            Intent intent = ConversationActivity.getIntent(getActivity(), conversation.getType(), conversation.getReceiveId());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void showGroupConfig(GroupConfig config) {
        startActivityForResult(CreateFriendGroupActivity.getIntent(getContext(), config), 2002);
    }

    @Override
    public void showUserStatus(UserStatus us) {
        if (activityDie() || isHidden() || us == null) {
            return;
        }
        noGroupJoined = us.mIsHasFansGroup == 0 && us.mIsHasJoinGroup == 0;
        if (us.mIsHasFansGroup == 1) {
        }
        if (!prefs.getBoolean(firstEnterKey, false)) {
            boolean fans = us.mIsHasFansGroup == 1 && !prefs.getBoolean(fansGroupKey, false);
            boolean join = us.mIsHasJoinGroup == 1 && !prefs.getBoolean(joinGroupKey, false);
            if (fans && join) {
                showTipBanner(MODE_BOTH);
            } else {
                if (join) {
                    showTipBanner(MODE_JOIN);
                }
                if (fans) {
                    showTipBanner(MODE_FANS);
                }
            }
            prefs.putBoolean2(firstEnterKey, true);
        }
    }

    @Override
    public void onAccountChanged(Topic topic) {
        if (topic == Topic.SIGN_IN) {
            registerSessionListener();
        } else if (topic == Topic.SIGN_OUT) {
            UnreadCounter.getInstance().setListener(null);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showText(getActivity(), msg);
    }

    @Override
    public void showConversations(List<Conversation> list) {
        if (list != null) {
            conversations = list;
            adapter.setConversations(list);
        }
        updateEmptyView();
    }

    protected void openNotices(boolean animate) {
        if (!LoginNavigator.isLoggedIn(getApplicationContext())) {
            LoginNavigator.navigateToLogin(this
                    , 2001);
            return;
        }
        if (isNotLoggedIn()) {
            return;
        }

        PageTracker.trackPage(StringDecoder.decode(new byte[]{}));
        AnalyticsReporter.report(StringDecoder.decode(new byte[]{}));
        EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
        noticesOpen = true;
        startActivityForResult(NoticesActivity.getIntent(getActivity()), 2003);
        if (animate) {
            EventReporter.reportEvent(StringDecoder.decode(new byte[]{}));
        } else {
            EventReporter.reportEvent(StringDecoder.decode(new byte[]{}));
        }
    }

    @Override
    public void showToastRes(int resId) {
        ToastUtils.showText(getActivity(), resId);
    }

    @Override
    public void onHintDismissed() {
        if (isNotLoggedIn()) {
            return;
        }
        SearchPopup searchPopup = new SearchPopup(getActivity(), true);
        searchPopup.setClippingEnabled(false);
        searchPopup.setSearchListener(new SearchPopup.SearchListener() {
            @Override
            public void onSearch(String query) {
                startActivity(SearchFriendActivity.getIntent(getActivity(), query, false));
            }
        });
        searchPopup.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.NO_GRAVITY, 0, DisplayUtils.getStatusBarHeight(getActivity()));
        PageTracker.trackPage(StringDecoder.decode(new byte[]{}));
        AnalyticsReporter.report(StringDecoder.decode(new byte[]{}));

    }

    @Override
    public void onPageShown() {
        pendingLoad = true;
        clearSessionCache();
        tryRefresh();
        EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onPageResumed(ViewGroup host) {
        pendingLoad = true;
        skipNextLoad = true;
        clearSessionCache();
        tryRefresh();
        onResume();
        EventReporter.reportClick(StringDecoder.decode(new byte[]{}));

    }

    @Override
    public void onPageHidden(ViewGroup host) {
        pendingLoad = false;
    }

    @Override
    public void setPageCallback(PageCallback<PageListener> callback) {
        pageCallback = callback;
    }

    @Override
    public void hideProgress() {
        String tip = getString(2131690976);

        new BaseDialog.AlertDialogBuilder(getContext())
                .setMessage(tip)
                .setNegativeButton(2131690458, null)
                .setPositiveButton(2131690396, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        startActivity(LiveAccountWebViewActivity.getIntent(getContext()));
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    public void loadUserKeys() {
        long mid = AccountManager.getInstance(getActivity()).getMid();
        firstEnterKey = mid + StringDecoder.decode(new byte[]{});
        fansGroupKey = mid + StringDecoder.decode(new byte[]{});
        joinGroupKey = mid + StringDecoder.decode(new byte[]{});
        tipKey = mid + StringDecoder.decode(new byte[]{});
        presenter.loadUser(mid);
    }

    public void clearMessageCount() {
        AnalyticsReporter.report(StringDecoder.decode(new byte[]{}));
        presenter.requestGroupConfig(0);
    }

    @Override
    public void onConversationLongClick(final View row, final Conversation conversation, final int position) {
        if (conversation.getType() == 103) {
            return;
        }
        List<Integer> items = new ArrayList<>();
        int pinResId = conversation.getIsTop() ? 2131691943 : 2131691937;
        items.add(pinResId);
        if (conversation.getType() != 102) {
            items.add(2131691845);
        }

        popupMenu = new PopupListMenu(getActivity());
        popupMenu.setItems(items);
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (conversation.isTop()) {
                    row.setBackgroundResource(2131099737);
                } else {
                    row.setBackgroundResource(2131100720);
                }
            }
        });
        popupMenu.setItemClickListener(new PopupListMenu.Listener() {
            @Override
            public void onItemSelected(int resId) {
                if (resId == 2131691845) {
                    presenter.hideConversation(conversation);
                    adapter.conversations.remove(position);
                    adapter.notifyItemRemoved(position);
                    if (adapter.conversations.size() == 0) {
                        updateEmptyView();
                    }
                    adapter.refreshList();
                } else if (resId == 2131691937 || resId == 2131691943) {
                    presenter.toggleTop(conversation);
                }
            }
        });
        popupMenu.show(getActivity(), row);
    }

    boolean isNotLoggedIn() {
        if (!ChatSessionManager.getInstance().isForeground()) {
            showToastRes(2131691928);
            return true;
        } else {
            return false;
        }
    }

    public void tryRefresh() {
        if (adapter == null) {
            return;
        }
        scrollToTopOrUnread();
    }

    public void scrollToTopOrUnread() {
        if (skipNextLoad) {
            skipNextLoad = false;
            return;
        }
        if (!LoginNavigator.isLoggedIn(getApplicationContext()) ||
                (recyclerView == null)) {
            return;
        }
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //judge recycler view to the bottom
                if (layoutManager.findLastVisibleItemPosition() == (adapter.getItemCount() - 1)) {
                    unreadPosition = -1;
                    if (firstUnreadPosition >= 0) {
                        //if red dot exist in the list but not displayed
                        firstUnreadPosition = -1;
                        scrollToNextUnread();
                    } else {
                        //no red dot in list, scroll to top
                        recyclerView.smoothScrollToPosition(0);
                    }
                } else {
                    //scroll to unread messages
                    scrollToNextUnread();
                }
            }
        }, 200);
    }

    private void scrollToNextUnread() {
        for (int i = unreadPosition + 1; i < adapter.getConversationCount(); i++) {
            final Conversation c = adapter.conversations.get(i);
            boolean notify = c.isNotify();
            boolean notHide = ConversationManager2.getInstance().getUnreadBadge(c.getId()) != null;
            if (!notHide || !notify) {
                if (i == adapter.getConversationCount() - 1) {
                    unreadPosition = -1;
                    if (firstUnreadPosition >= 0) {
                        firstUnreadPosition = -1;
                        scrollToNextUnread();
                    } else {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
                continue;
            }
            if (firstUnreadPosition < 0) {
                firstUnreadPosition = i;
            }
            unreadPosition = i;
            recyclerView.smoothScrollToPosition(unreadPosition + adapter.headerCount);
            break;
        }
    }

    private void clearSessionCache() {
        if (getContext() != null && AccountManager.getInstance(getContext()).isLogin()) {
            BackgroundTask.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    UnreadCounter.getInstance().reset();
                    return null;
                }
            });
        }
        PageTracker.trackPage(StringDecoder.decode(new byte[]{}));
    }

    private void registerSessionListener() {
        if (!AccountManager.getInstance(getApplicationContext()).isLogin()) {
            return;
        }
        UnreadCounter.getInstance().setListener(new UnreadCounter.CountListener() {
            @Override
            public void onCountChanged(int count) {
                if (pageCallback == null) {
                    return ;
                }
                if (pendingLoad) {
                    UnreadCounter.getInstance().reset();
                    return ;
                }

                pageCallback.deliver(HomeCommunicationFragment.this, buildEntry(count));
            }
        });
    }

    private void updateEmptyView() {
        if (adapter.getConversationCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            if (adapter.isShowConversations()) {
                emptyText.setText(2131691833);
            } else {
                emptyText.setText("");
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMessages(MessageRefreshEvent event) {
        presenter.loadConversations(1, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationUpdated(ConversationUpdateEvent event) {
        if (adapter != null) {
            adapter.setShowNotification(event.visible);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationRequest(NotificationRequestEvent event) {
        NotificationManager.getInstance(getContext()).refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticesChanged(NoticesChangedEvent event) {
        if (event.notices != null && event.notices.size() > 0) {
            boolean ready = true;
            if (noticesOpen) {
                ready = false;
            }
            setNotifyEnabled(ready);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUsersUpdated(UsersUpdateEvent event) {
        if (conversations == null || conversations.size() == 0) {
            return;
        }
        if (event == null || event.users == null) {
            return;
        }
        for (User user : event.users) {
            long id = user.getId();
            for (int i = 0; i < conversations.size(); i++) {
                Conversation conversation = conversations.get(i);
                if (conversation.getType() == 1) {
                    if (conversation.getReceiveId() == id) {
                        conversation.setFriend(user);
                    }
                } else {
                    BaseTypedMessage lastMsg = conversation.getLastMsg();
                    if (lastMsg != null) {
                        if (lastMsg.getSenderUid() == id) {
                            lastMsg.setSender(user);
                        }
                    }
                }
            }
        }
        adapter.refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingChanged(ConnectedEvent event) {
        if (event == null) {
            return;
        }
        if (event.connected) {
            adapter.setNetworkHintVisible(false);
        } else {
            adapter.setNetworkHintVisible(true);
        }
    }

    @Subscribe
    public void onLogout(RefreshEvent event) {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        refreshHintState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreMenuRequested(MoreMenuEvent event) {
        if (getActivity() == null) {
            return;
        }
        final View button = getActivity().getWindow().getDecorView().findViewById(R.id.more);
        if (button == null) {
            return;
        }

        if (!LoginNavigator.isLoggedIn(getApplicationContext())) {
            LoginNavigator.navigateToLogin(this, 2001);
            return;
        }
        if (isNotLoggedIn()) {
            return;
        }

        Context packagedContext = new ContextThemeWrapper(getActivity(), 2131755439);
        PopupMenuHelper popupMenu = new PopupMenuHelper(packagedContext, button);
        popupMenu.getMenuInflater().inflate(2131492879, popupMenu.getMenu());
        MenuPopupHelper menuPopup = new MenuPopupHelper(packagedContext, (MenuBuilder) popupMenu.getMenu(), button);
        menuPopup.setForceShowIcon(true);
        popupMenu.setOnMenuItemClickListener(new PopupMenuHelper.PopupMenuListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.bl_action_contacts) {
                    EventReporter.reportClick(StringDecoder.decode(new byte[]{}));

                    clearMessageCount();
                } else if (itemId == 2131298163) {
                    EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
                    UriLauncher.open(getActivity(), Uri.parse(StringDecoder.decode(new byte[]{})));
                    return false;
                } else if (itemId == R.id.bl_action_send_msg) {
                    EventReporter.reportClick(StringDecoder.decode(new byte[]{}));

                    checkGroupQuestion();
                    return false;
                } else if (itemId == R.id.bl_action_settings) {
                    startActivity(ChatSettingActivity.getIntent(getActivity()));
                    EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
                    return false;
                } else if (itemId == R.id.bl_action_letter) {
                    if (latestNotification != null) {
                        PrefStore.putString(9L, latestNotification.mMessageCount + "");
                    }
                    hasNewNotification = false;
                    EventReporter.reportClick(StringDecoder.decode(new byte[]{}));

                    startActivity(PrivateLetterActivity.getIntent(getActivity()));
                    return false;
                } else if (itemId == R.id.bl_action_notices) {
                    startActivity(NoticesActivity.getIntent(getActivity()));
                    EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
                    return false;
                }
                return false;
            }
        });
        DrawableHelper helper = new DrawableHelper(getResources());
        //mark new private letters
        if (hasNewNotification) {
            popupMenu.getMenu().findItem(R.id.bl_action_letter).setIcon(helper.getDrawable(2131233612));
        }
        //popup menu configuration acc. to permission changes
        if (event.enabled) {
            popupMenu.getMenu().findItem(R.id.bl_action_contacts).setVisible(true);
            popupMenu.getMenu().findItem(R.id.bl_action_send_msg).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.bl_action_contacts).setVisible(false);
            popupMenu.getMenu().findItem(R.id.bl_action_send_msg).setVisible(false);
        }
        menuPopup.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRefreshLayout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2003) {
            noticesOpen = false;
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2001:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, HomeCommunicationFragment.class);
        v.getId();

        if (!LoginNavigator.isLoggedIn(getApplicationContext())) {
            LoginNavigator.navigateToLogin(this
                    , 2001);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PreferenceStore(getActivity(), StringDecoder.decode(new byte[]{}));
        presenter = new ConversationPresenter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(2131428806, container, false);
        refreshLayout = (PtrFrameLayout) parent.findViewById(R.id.refresh_layout);
        headerView = parent.findViewById(R.id.header_view);
        loadingImage = (LoadingImageView) parent.findViewById(2131298396);
        footerView = parent.findViewById(R.id.footer_panel);
        emptyPanel = parent.findViewById(R.id.empty_panel);
        recyclerView = (RecyclerView) parent.findViewById(2131299422);
        emptyView = parent.findViewById(2131300678);
        bannerView = parent.findViewById(R.id.banners);
        bottomView = parent.findViewById(R.id.bottom_view);
        emptyText = (TextView) parent.findViewById(R.id.empty_hint);

        adapter = new ConversationListAdapter(getActivity());
        layoutManager = new SnappingLinearLayoutManager(getContext(), 1, false);
        recyclerView.setLayoutManager(layoutManager);
        //register clicklistener and hintdismisslistener
        adapter.setClickListener(this);
        adapter.setDismissListener(this);
        recyclerView.setAdapter(adapter);
        //register onScrollListener to dismiss popup window
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }
            }
        });

        initTopHint();

        NotificationManager.getInstance(getContext()).addListener(notificationListener);
        adapter.setNetworkHintVisible(!NetworkMonitor.getInstance().isConnectedOrMobile());

        EventBus.getDefault().register(this);
        AccountManager.getInstance(getApplicationContext()).subscribe(this,
                Topic.SIGN_IN, Topic.SIGN_OUT);

        registerSessionListener();
        return parent;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        NotificationManager.getInstance(getContext()).removeListener(notificationListener);
        AccountManager.getInstance(getContext()).unsubscribe(this,
                Topic.SIGN_IN, Topic.SIGN_OUT);
        UnreadCounter.getInstance().setListener(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!pendingLoad || !getUserVisibleHint() || isHidden() || loadingImage == null) {
            return;
        }

        if (AccountManager.getInstance(getActivity()).isLogin()) {
            if (sessionHelper == null) {
                sessionHelper = ChatMessageManager.getInstance(getApplicationContext());
            }
            loadingImage.setOnClickListener(null);
            emptyPanel.setVisibility(View.GONE);
            loadUserKeys();
            recyclerView.setVisibility(View.VISIBLE);
            presenter.loadConversations(1, true);
            //Refresh notifications
            NotificationManager.getInstance(getContext()).refresh();
            NotificationRepository.checkHasUnread(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    setNotifyEnabled(aBoolean);
                }
            });

            checkUnjoinGroups();
            showGuideOverlay();
            refreshHintState();
            loadAppNews();
            bottomView.setVisibility(View.VISIBLE);
            loadUnreadCount();
            return;
        }
        sessionHelper = null;
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}));
        showNoNetwork();
        bottomView.setVisibility(View.GONE);
    }

}
