/*
 * Shows one member's clip videos in a pull-to-refresh list that pages by offset. ClipVideoModel
 * does the loading and calls back into this fragment as its MainView: first onRefreshDone, then
 * either onLoadingChanged, onMainItemLoaded and onVideosLoaded, or onListEmpty. A scroll listener
 * asks for the next page near the end of the list, and the loading flag keeps to one request at a
 * time. Deletion events from EventBus remove rows. Tapping a row converts up to ten listed videos
 * into detail items and opens the detail screen through the model.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bilibili.bilibililive.uibase.widget.LoadingImageView;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipCover;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipUser;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoMain;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoMainItem;
import com.bilibili.bililive.videoclipplayer.ui.detail.event.DeleteClipVideoEvent;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClipVideoPersonalZoomFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        ClipVideoAdapter2.ItemClickListener, ClipAttentionContract.MainView, NamedPage, TabPagerAdapter.TabFragment {
    private static final String TAG = "com.bilibili.bililive.videoclipplayer.ui.cliptabfragment.main.ClipVideoPersonalZoomFragment";
    private SwipeRefreshLayout refreshLayout;
    private ClipVideoAdapter2 adapter;
    private ClipAttentionContract.AttentionView model;
    private RecyclerView recyclerView;
    private LoadingImageView loadingView;
    private LinearLayoutManager layoutManager;
    /**
     * Set by loadMore and refresh and cleared only in onRefreshDone. While it is true the scroll
     * listener starts no new page request.
     */
    private boolean loading;
    private long mid;
    /**
     * Offset for the next page. An empty value means the next result replaces the list rather than
     * being appended to it.
     */
    private String nextOffset = "";
    private boolean hasMore;
    private ClipVideoMainItem mainItem;
    private ArrayList<ClipVideoMain> videoList;
    /**
     * Time in ms of the last pull gesture, 0 before the first. onRefresh uses it for the
     * two-minute throttle.
     */
    private long lastRefreshTime;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Despite the names, lastItemPosition holds the item count and totalCount holds the
            // first fully visible position.
            int lastItemPosition = layoutManager.getItemCount();
            int totalCount = layoutManager.findFirstCompletelyVisibleItemPosition();
            int visibleCount = recyclerView.getChildCount();
            // Loads when the item count minus the on-screen child count is at least 0 and no more
            // than the first fully visible position, which means the tail of the list is in view.
            // With 20 items and 6 children, a first fully visible position of 14 triggers a load
            // and 13 does not.
            if (!loading && hasMore && (lastItemPosition - visibleCount >= 0)&& (lastItemPosition - visibleCount <= totalCount)) {
                loadMore();
            }
        }
    };

    public static ClipVideoPersonalZoomFragment newInstance(long mid) {

        ClipVideoPersonalZoomFragment fragment = new ClipVideoPersonalZoomFragment();
        Bundle args = new Bundle();
        args.putLong("mid", mid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 创建微视频对象
     */

    private ClipVideoItem toClipVideoItem(ClipVideoMain videoMain, ClipVideoMainItem videoItem){
        ClipVideoItem clipVideoItem =new ClipVideoItem();

        ClipUser clipUser=new ClipUser();

        ClipVideo clipVideo=new ClipVideo();

        ClipCover clipCover=new ClipCover();

        // Requires videoItem.mClipUser to be non-null, which onItemClick checks before opening the
        // detail. The uid goes through ConvertUtils.toUid.
        clipUser.mUid = ConvertUtils.toUid(videoItem.mClipUser.mUid);
        clipUser.mHeadUrl=videoItem.mClipUser.mHeadUrl;
        clipUser.mName= videoItem.mClipUser.mName;
        clipUser.isFollowed= videoItem.mClipUser.isFollowed;

        // The narrowing casts keep only the low 32 bits of the long id and of mDamakuNum.
        clipVideo.mId=(int)videoMain.mVideoId;
        clipVideo.mWatchedNum=videoMain.mWatchNum;
        clipVideo.mCommentNum=videoMain.mCommentNum;
        clipVideo.mWidth=videoMain.mWidth;
        clipVideo.mHeight=videoMain.mHeight;
        clipVideo.isFav=videoMain.isFav;
        clipVideo.mDesc=videoMain.mTitle;
        clipVideo.mFirstPicUrl=videoMain.mFirstPicUrl;
        clipVideo.mVideoTime=videoMain.mDuration;
        clipVideo.mVideoPlayurl=videoMain.mVideoPlayurl;
        clipVideo.mDamakuNum=(int)videoMain.mDamakuNum;

        List<String> mTagLists=new ArrayList<>();
        // The single tag becomes a one-element list, which holds null when mTag is null.
        mTagLists.add(videoMain.mTag);

        clipVideo.mTagLists=mTagLists;

        clipCover.mDefault=videoMain.mCover;

        clipVideoItem.mClipUser=clipUser;
        clipVideoItem.mClipVideo=clipVideo;
        clipVideo.mCover=clipCover;

        return clipVideoItem;

    }

    /**
     * Applies the same mapping as toClipVideoItem to each video, with every item copying the same
     * user from videoItem. An empty input gives an empty list.
     */
    private ArrayList<ClipVideoItem> toClipVideoItems(List<ClipVideoMain> videoMains, ClipVideoMainItem videoItem){
        ArrayList<ClipVideoItem> clipVideoItems=new ArrayList<>();

        for(ClipVideoMain videoMain:videoMains){
            ClipVideoItem clipVideoItem =new ClipVideoItem();

            ClipUser clipUser=new ClipUser();

            ClipVideo clipVideo=new ClipVideo();

            ClipCover clipCover=new ClipCover();

            clipUser.mUid = ConvertUtils.toUid(videoItem.mClipUser.mUid);
            clipUser.mHeadUrl=videoItem.mClipUser.mHeadUrl;
            clipUser.mName= videoItem.mClipUser.mName;
            clipUser.isFollowed= videoItem.mClipUser.isFollowed;

            clipVideo.mId=(int)videoMain.mVideoId;
            clipVideo.mVideoTime=videoMain.mDuration;
            clipVideo.mVideoPlayurl=videoMain.mVideoPlayurl;
            clipVideo.mDamakuNum=(int)videoMain.mDamakuNum;
            clipVideo.mWatchedNum=videoMain.mWatchNum;
            clipVideo.mCommentNum=videoMain.mCommentNum;
            clipVideo.mWidth=videoMain.mWidth;
            clipVideo.mHeight=videoMain.mHeight;
            clipVideo.isFav=videoMain.isFav;
            clipVideo.mFirstPicUrl=videoMain.mFirstPicUrl;
            clipVideo.mDesc=videoMain.mTitle;

            List<String> mTagLists=new ArrayList<>();
            mTagLists.add(videoMain.mTag);

            clipVideo.mTagLists=mTagLists;

            clipCover.mDefault=videoMain.mCover;

            clipVideo.mCover=clipCover;

            clipVideoItem.mClipUser=clipUser;
            clipVideoItem.mClipVideo=clipVideo;

            clipVideoItems.add(clipVideoItem);
        }

        return  clipVideoItems;
    }

    private void openDetail(int position) {
        // Sends at most 10 videos ending at the tapped one. currPos is the tapped video's index
        // within that window.
        int maxDisplay = 10;
        int videoCount = videoList.size();
        List<ClipVideoMain> videos = new ArrayList<>();
        int currPos = position;
        // With 8 videos and position 5, all 8 are sent and currPos stays 5.
        if (videoCount <= maxDisplay) {
            videos.addAll(videoList);

        } else if (position >= maxDisplay - 1){
            // With 25 videos and position 14, subList(5, 15) sends 10 videos and currPos becomes
            // 9.
            videos.addAll(videoList.subList(position - maxDisplay + 1, position + 1));
            currPos = maxDisplay - 1;
        } else {
            // With 25 videos and position 4, only indices 0 to 4 are sent, so videos after the
            // tapped one are left out and currPos stays 4.
            videos.addAll(videoList.subList(0, position + 1));
            currPos = position;
        }
        // The tapped video is converted separately from the window and passed along with the
        // current offset and hasMore flag.
        model.onOpenDetail(toClipVideoItem(videoList.get(position), mainItem), currPos, nextOffset, hasMore, toClipVideoItems(videos, mainItem));
    }

    private void retry() {
        // Shows the full-screen loading state, then requests the page at the current offset, so a
        // retry after a failed later page continues from that offset.
        loadingView.showLoading();
        loadMore();
    }

    private void loadMore() {
        loading = true;
        // The model's onVideoRemoved performs the fetch. Its callbacks always include
        // onRefreshDone, which clears loading.
        model.onVideoRemoved(mid, nextOffset);

    }


    private void refresh() {

        // With nothing displayed, the swipe indicator is dropped and the full-screen loading view
        // shows instead.
        if (adapter != null && adapter.getItemCount() == 0) {
            refreshLayout.setRefreshing(false);
            loadingView.showLoading();
        }
        loading = true;
        // Clearing the offset makes onVideosLoaded replace the list with the first page.
        nextOffset = "";
        loadMore();
    }

    @Override
    public String _getName() {
        try {
            return TAG;
        } catch (Exception e) {
            return null;
        }
    }

    public void initViews(View view){

        // A new model is created on every view creation and bound to this fragment.
        model=new ClipVideoModel(getContext(),this);

        loadingView = LoadingImageView.attachTo((RelativeLayout) view.findViewById(R.id.frame_loading));
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ClipVideoPersonalZoomFragment.class);
                retry();
            }
        });
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(ThemeHelper.getThemeColor());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // On first creation no load starts here, because setUserVisibleCompat retries while no
        // list is held. A reused adapter gets the kept list back, or triggers a retry if that list
        // is null or empty.
        if (adapter == null) {
            adapter = new ClipVideoAdapter2(getContext());

        } else if (videoList != null && videoList.size() > 0) {
            adapter.setVideos(videoList);

        }
        else {
            retry();
        }
        adapter.setItemClickListener(this);
        layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(this);
    }




    @Override
    public void onItemClick(ClipVideoMain videoAttention, int position) {

        // mainItem must already hold the user from onMainItemLoaded, since the conversion copies
        // its user fields.
        if (videoList != null && videoList.size() > 0 && mainItem.mClipUser != null) {
            openDetail(position);
        }
    }

    @Override
    public void onMainItemLoaded(ClipVideoMainItem videoMainItem) {
        mainItem = videoMainItem;
    }

    @Subscribe
    public void onDeleteEvent(DeleteClipVideoEvent event) {

        // The subscriber stays registered until onDestroyView, so events can still arrive after
        // detach.
        if (isDetached()) {
            return;
        }
        if (adapter != null) {
            adapter.removeVideo(event.mVideoId);
            // If the removal leaves the adapter empty, the empty tips replace the list.
            if (adapter.getItemCount() == 0) {
                loadingView.showEmptyTips(R.drawable.bili_app_no_data_clip, R.string.bili_clip_attention_empty, ResourceUtils.getColor(getContext(), R.color.live_grey));
            }
        }

    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(getContext(), message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onVideosLoaded(ArrayList<ClipVideoMain> videoList, String offset) {
        if (this.videoList == null) {
            this.videoList = new ArrayList<>();
        }
        // An empty nextOffset marks a first-page result, which replaces the list. An empty first
        // page clears the adapter, shows the empty tips and returns without storing the new
        // offset.
        if (TextUtils.isEmpty(nextOffset)) {
            this.videoList = videoList;
            if (this.videoList.isEmpty()) {
                adapter.clearVideos();
                loadingView.hideLoading();
                loadingView.showEmptyTips(R.drawable.bili_app_no_data_clip, R.string.bili_clip_attention_empty, ResourceUtils.getColor(getContext(), R.color.live_grey));
                return;
            }
        } else if (this.videoList != null && this.videoList.size() > 0) {
            // Later pages are appended only when the held list is non-empty. Otherwise nothing is
            // added, though the offset below still advances.
            this.videoList.addAll(videoList);
        }
        nextOffset = offset;

        // The footer shows only when no more pages remain and rows exist. hasMore was set by
        // onLoadingChanged, which the model calls before this method.
        adapter.setShowFooter(!hasMore && this.videoList != null && this.videoList.size() > 0);
        adapter.setVideos(this.videoList);
    }

    @Override
    public void onLoadingChanged(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void showToastRes(int resid) {
        ToastUtils.show(getContext(), resid, Toast.LENGTH_SHORT);
    }

    @Override
    public void onListEmpty() {
        // Empty tips replace the list only when nothing is shown, so a failed later page keeps the
        // loaded rows.
        if (adapter == null || adapter.getItemCount() == 0) {
            loadingView.showEmptyTips(R.drawable.bili_app_no_data, R.string.bili_clip_no_attention_video, ResourceUtils.getColor(getContext(), R.color.live_grey));

        }
    }

    @Override
    public void onRefresh() {
        // 距上次刷新超过两分钟才重新加载
        if (lastRefreshTime == 0) {
            refresh();
        } else if (lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime > 120000L) {
            // 120000L ms is two minutes.
            refresh();
        } else {
            refreshLayout.setRefreshing(false);
        }
        // The timestamp is updated on every pull, including ignored ones. With a refresh at 0 s
        // and pulls at 90 s (ignored) and 200 s, the third pull comes 110 s after the last one, so
        // it is ignored too.
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onRefreshDone() {
        // Cleared before the activity check so paging is not left blocked when the activity is
        // going away.
        loading = false;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        loadingView.hideLoading();
    }

    @Override
    public Fragment toFragment() {
        return this;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mid comes from the arguments set by newInstance and stays 0 when there are none.
            mid = getArguments().getLong("mid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bili_live_app_fragment_clip_attention, container, false);
        // Paired with unregister in onDestroyView so each view lifetime registers once, since
        // EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        initViews(view);
        return view;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadingView is set by initViews, which onCreateView calls before this method runs.
        if (loadingView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Converts 80dp to pixels, so at density 3.0 the top margin is 240px.
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        loadingView.requestLayout();
    }

    @Override
    protected void setUserVisibleCompat(boolean isVisibleToUser) {
        super.setUserVisibleCompat(isVisibleToUser);
        if (isVisibleToUser) {
            // When the page becomes visible with no list loaded yet, the initial request starts
            // here.
            if (videoList == null) {
                retry();
            }
            // Reports an event to ClipTracker each time the page becomes visible.
            ClipTracker.reportEvent(StringDecoder.decode(new byte[]{}));
        }
    }

    public static class FragmentFactory implements BundleCallback {

        public Fragment createFragment(FragmentArgs args) {
            // Reads the same "mid" key that newInstance writes.
            return ClipVideoPersonalZoomFragment.newInstance(args.bundle.getLong("mid"));
        }

        @Override
        public Object call(FragmentArgs args) {
            return createFragment(args);
        }
    }
}
