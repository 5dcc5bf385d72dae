package app.live.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGuardRankItem;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import app.live.ui.TabPagerAdapter2.ViewProvider;
import tv.danmaku.bili.widget.LoadingImageView;
import tv.danmaku.bili.widget.RecyclerView;
import tv.danmaku.bili.widget.swiperefresh.SwipeRefreshLayout;

@Instrumented
public class GuardRankFragment extends BaseSwipeRefreshFragment implements View.OnClickListener, NamedPage, ViewProvider {
    private static final String className23 = "com.bilibili.bililive.videoliveplayer.ui.live.room.guard.LiveGuardFragment";
    private static final String roomIdKey = StringDecoder.decode(new byte[]{});
    private static final String uidKey = StringDecoder.decode(new byte[]{});
    private static final String guardLevelKey = StringDecoder.decode(new byte[]{});
    private static final String autoOpenKey = StringDecoder.decode(new byte[]{});
    private ImageView emptyIcon;
    private TextView emptyText;
    TextView guardButton;
    LinearLayout rankContainer;
    RecyclerView listView;
    LoadingImageView loadingView;
    private boolean hasMore;
    private GuardRankAdapter adapter;
    private LiveRoomApi presenter;
    private List<BiliLiveGuardRankItem> rankItems = new ArrayList();
    private int roomId;
    private int guardLevel;
    private long uid;
    private ClickableSpan openSpan;
    private SpannableString emptyMessage;
    private boolean loading;
    private int pageSize = 15;
    private int pageNumber = 1;
    private ApiCallback4<List<BiliLiveGuardRankItem>> rankCallback = new ApiCallback4<List<BiliLiveGuardRankItem>>() {
        @Override
        public void onError(Throwable t) {
            GuardRankFragment.this.stopRefreshing();
            GuardRankFragment.this.hideLoading();
            GuardRankFragment.this.loading = false;
            if (GuardRankFragment.this.rankItems == null || GuardRankFragment.this.rankItems.size() == 0) {
                GuardRankFragment.this.showLoadingError();
            }
        }

        public void onDataSuccess(List<BiliLiveGuardRankItem> data) {
            GuardRankFragment.this.loading = false;
            GuardRankFragment.this.rankItems = data;
            GuardRankFragment.this.stopRefreshing();
            if (GuardRankFragment.this.rankItems != null && GuardRankFragment.this.rankItems.size() != 0) {
                GuardRankFragment.this.hideLoading();
                GuardRankFragment.this.renderRankItems();
                GuardRankFragment.this.adapter.setTailItems(GuardRankFragment.this.rankItems);
                if (GuardRankFragment.this.rankItems.size() < GuardRankFragment.this.pageSize * GuardRankFragment.this.pageNumber) {
                    GuardRankFragment.this.hasMore = false;
                } else {
                    GuardRankFragment.this.hasMore = true;
                }
            } else {
                GuardRankFragment.this.showEmptyState();
            }
        }

        @Override
        public boolean isCancel() {
            return GuardRankFragment.this.getActivity() == null || GuardRankFragment.this.isDetached();
        }

        @Override
        public void onSuccess(List<BiliLiveGuardRankItem> data) {
            onDataSuccess(data);
        }
    };

    public static GuardRankFragment newInstance(BiliLiveRoomInfo roomInfo) {
        GuardRankFragment fragment = new GuardRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(roomIdKey, roomInfo.mRoomId);
        bundle.putLong(uidKey, roomInfo.mMid);
        bundle.putInt(guardLevelKey, roomInfo.mGuardLevel);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static GuardRankFragment newInstance(BiliLiveRoomInfo roomInfo, boolean autoOpen) {
        GuardRankFragment fragment = new GuardRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(roomIdKey, roomInfo.mRoomId);
        bundle.putLong(uidKey, roomInfo.mMid);
        bundle.putInt(guardLevelKey, roomInfo.mGuardLevel);
        bundle.putBoolean(autoOpenKey, autoOpen);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadRank(boolean hasError) {
        this.loading = true;
        if (this.presenter != null) {
            this.presenter.getGuardRank(this.uid, 1, this.pageSize * this.pageNumber, this.rankCallback);
        }
    }

    private void updateGuardButton() {
        if (this.guardButton != null) {
            if (this.guardLevel > 0 || !AppPackageUtils.isInMainPackage()) {
                this.guardButton.setVisibility(View.GONE);
            } else {
                this.guardButton.setVisibility(View.VISIBLE);
                if (this.isCompactMode()) {
                    this.guardButton.setTextColor(-1);
                    this.guardButton.setBackgroundDrawable(new ColorDrawable(AppContextHolder.getApplication().getResources().getColor(17170445)));
                }
            }
        }

    }

    private void showEmptyState() {
        if (this.loadingView != null) {
            if (AppPackageUtils.isInMainPackage()) {
                if (this.emptyMessage == null || this.openSpan == null) {
                    this.emptyMessage = new SpannableString(this.getString(2131692349));
                    this.openSpan = new ClickableSpan() {
                        public void onClick(View widget) {
                            GuardRankFragment.this.onGuardClick();
                        }

                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    };
                    // The last four characters of the message act as the link
                    this.emptyMessage.setSpan(new ForegroundColorSpan(ColorUtils3.resolveColor(this.getContext(), 2131100692)), this.emptyMessage.length() - 4, this.emptyMessage.length(), 33);
                    this.emptyMessage.setSpan(this.openSpan, this.emptyMessage.length() - 4, this.emptyMessage.length(), 33);
                }

                this.emptyText.setText(this.emptyMessage);
                this.emptyText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                this.emptyText.setText(2131692350);
            }

            this.emptyIcon.setImageResource(2131233243);
            this.emptyText.setVisibility(View.VISIBLE);
            this.emptyIcon.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.VISIBLE);
        }

    }

    private void renderRankItems() {
        this.rankContainer.removeAllViews();
        Object layoutParams;
        if (this.isCompactMode()) {
            if (this.isPortrait()) {
                layoutParams = new LinearLayout.LayoutParams(this.getContext().getResources().getDimensionPixelSize(2131165557), ViewGroup.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams)layoutParams).gravity = 1;
            } else {
                layoutParams = new LinearLayout.LayoutParams(this.getContext().getResources().getDimensionPixelSize(2131165556), ViewGroup.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams)layoutParams).gravity = 1;
            }
        } else {
            layoutParams = new LinearLayout.LayoutParams(this.getContext().getResources().getDimensionPixelSize(2131165557), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The top three entries are shown in the header
        List<BiliLiveGuardRankItem> rankHeaderItems;
        if (this.rankItems != null && this.rankItems.size() > 0) {
            if (this.rankItems.size() > 3) {
                rankHeaderItems = this.rankItems.subList(0, 3);
            } else {
                rankHeaderItems = this.rankItems;
            }

            for(int i = 0; i < rankHeaderItems.size(); ++i) {
                GuardTopRankView rankHeaderItemView = new GuardTopRankView(this.getContext());
                rankHeaderItemView.bind(rankHeaderItems.get(i), this.isCompactMode());
                rankHeaderItemView.setLayoutParams((LinearLayout.LayoutParams)layoutParams);
                this.rankContainer.addView(rankHeaderItemView);
            }
        }

        this.rankContainer.requestLayout();
    }

    private void showLoadingError() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadingView.showError();
        }

    }

    private void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.hideLoading();
        }

    }

    private void onGuardClick() {
        if (AccountManager.get(this.getActivity()).isLoggedIn()) {
            TimeToaster.showTime(this.getActivity(), this.uid);
        } else {
            LiveRouter.showFragmentDialog(this, 2338);
        }

    }

    private boolean isCompactMode() {
        Bundle args = this.getArguments();
        return args != null && args.getBoolean(StringDecoder.decode(new byte[]{}), false);
    }

    @Override
    public String _getName() {
        try {
            return "com.bilibili.bililive.videoliveplayer.ui.live.room.guard.LiveGuardFragment";
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, SwipeRefreshLayout container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131427773, container, false);
        this.guardButton = (TextView)rootView.findViewById(R.id.guard_button);
        this.rankContainer = (LinearLayout)rootView.findViewById(R.id.rank_container);
        this.listView = (RecyclerView)rootView.findViewById(2131299273);
        this.loadingView = (LoadingImageView)rootView.findViewById(R.id.loading_view);
        this.guardButton.setOnClickListener(this);
        if (this.getArguments() != null) {
            this.uid = this.getArguments().getLong(uidKey);
            this.guardLevel = this.getArguments().getInt(guardLevelKey);
        }

        return rootView;
    }

    protected boolean isPortrait() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels < dm.heightPixels;
    }

    public void updateRoomInfo(BiliLiveRoomInfo roomInfo) {
        this.roomId = roomInfo.mRoomId;
        this.uid = roomInfo.mMid;
        this.guardLevel = roomInfo.mGuardLevel;
        Bundle args = this.getArguments();
        if (args != null) {
            args.putInt(roomIdKey, this.roomId);
            args.putLong(uidKey, this.uid);
            args.putInt(guardLevelKey, this.guardLevel);
        }

    }

    public void refreshRoomInfo(BiliLiveRoomInfo roomInfo) {
        this.updateRoomInfo(roomInfo);
        this.updateGuardButton();
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        this.pageNumber = 1;
        this.loadRank(false);
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, GuardRankFragment.class);
        if (v.getId() == R.id.guard_button) {
            this.onGuardClick();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = LiveRoomApi.getInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.listView.getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        this.listView.setLayoutManager(layoutManager);
        this.listView.setOverScrollMode(2);
        this.adapter = new GuardRankAdapter(this, this.isCompactMode());
        this.listView.setAdapter(this.adapter);
        this.listView.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                int count = recyclerView.getChildCount();
                if (count > 0 && !GuardRankFragment.this.loading && GuardRankFragment.this.hasMore) {
                    View itemView = recyclerView.getChildAt(count - 1);
                    int position = recyclerView.getChildAdapterPosition(itemView);
                    // Load more once the last visible item is near the end of the list
                    if (position >= recyclerView.getAdapter().getItemCount() - 3) {
                        ++GuardRankFragment.this.pageNumber;
                        GuardRankFragment.this.loadRank(false);
                    }
                }

            }
        });
        this.emptyText = (TextView)this.loadingView.findViewById(2131300122);
        this.emptyIcon = (ImageView)this.loadingView.findViewById(2131297939);
        this.updateGuardButton();
        if (this.isCompactMode()) {
            this.emptyText.setTextColor(-1);
        }

    }

    @Override
    protected void setUserVisibleCompat(boolean isVisibleToUser) {
        super.setUserVisibleCompat(isVisibleToUser);
        if (isVisibleToUser) {
            this.startRefreshing();
            this.loadRank(false);
        }

    }

    static class GuardRankAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
        private List<BiliLiveGuardRankItem> tailItems;
        private int highlightColor;
        private int rankColor;
        private boolean compact;

        public GuardRankAdapter(GuardRankFragment fragment, boolean compact) {
            this.highlightColor = fragment.getResources().getColor(2131100711);
            this.rankColor = ColorUtils3.resolveColor(fragment.getContext(), 2131100692);
            this.compact = compact;
            if (compact) {
                this.highlightColor = -1;
            }

        }

        private BiliLiveGuardRankItem getItem(int position) {
            return this.tailItems.get(position);
        }

        @Override
        public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createGuardHolder(parent, viewType);
        }

        public GuardRankHolder createGuardHolder(ViewGroup parent, int viewType) {
            return GuardRankFragment.GuardRankHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GuardRankHolder) {
                ((GuardRankHolder)holder).bind(this.getItem(position), this.highlightColor, this.rankColor, this.compact);
            }

        }

        @Override
        public int getItemCount() {
            return this.tailItems == null ? 0 : this.tailItems.size();
        }

        // The list shows everything after the three header entries
        public void setTailItems(List<BiliLiveGuardRankItem> items) {
            if (items != null && items.size() > 3) {
                this.tailItems = items.subList(3, items.size());
                this.notifyDataSetChanged();
            }

        }
    }

    static class GuardRankHolder extends RankViewHolder implements NamedPage {
        private static final String className = "com.bilibili.bililive.videoliveplayer.ui.live.room.guard.LiveGuardFragment$GuardRankHolder";
        private final int[] guardIcons;

        public GuardRankHolder(View itemView) {
            super(itemView);
            this.guardIcons = new int[]{2131233242, 2131233241, 2131233240};
        }

        static GuardRankHolder create(ViewGroup parent) {
            return new GuardRankHolder(LayoutInflater.from(parent.getContext()).inflate(2131428323, parent, false));
        }

        @Override
        public String _getName() {
            try {
                return "com.bilibili.bililive.videoliveplayer.ui.live.room.guard.LiveGuardFragment$GuardRankHolder";
            } catch (Exception e) {
                return null;
            }
        }

        public void bind(BiliLiveGuardRankItem item, int highlightColor, int rankColor, boolean compact) {
            if (item != null) {
                if (!compact) {
                    this.itemView.setPadding(AppContextHolder.getApplication().getResources().getDimensionPixelSize(2131165498),
                            AppContextHolder.getApplication().getResources().getDimensionPixelSize(2131165560),
                            AppContextHolder.getApplication().getResources().getDimensionPixelSize(2131165490),
                            AppContextHolder.getApplication().getResources().getDimensionPixelSize(2131165560));
                }

                this.rankText.setText(String.valueOf(item.mRank));
                if (item.mGuardLevel >= 1 && item.mGuardLevel <= 3) {
                    this.guardIcon.setImageResource(this.guardIcons[item.mGuardLevel - 1]);
                }

                this.nameText.setText(item.mUserName);
                this.nameText.setTextColor(item.mIsAlive == 0 ? highlightColor : rankColor);
            }

        }
    }

    abstract static class RankViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        TextView rankText;
        TextView nameText;
        ImageView guardIcon;

        public RankViewHolder(View itemView) {
            super(itemView);
            this.guardIcon = (ImageView)itemView.findViewById(2131297892);
            this.rankText = (TextView)itemView.findViewById(R.id.rank_text);
            this.nameText = (TextView)itemView.findViewById(2131298611);
        }
    }
}
