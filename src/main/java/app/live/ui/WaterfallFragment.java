/*
 * Shows a paged, two-span list of paintings for rank, campaign or tag pages. A factory method
 * packs the query into the arguments bundle, onCreateView reads it back, and loadData uses the
 * stored type to pick the presenter call. The presenter answers through showList or onData. These
 * replace or append items, mirror them into dataList and set loadedAll, which gates onLoadMore.
 * Like events on EventBus from other pages update the adapter while the view exists.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bilibili.bilibililive.uibase.widget.LoadingImageView;
import com.bilibili.bililive.painting.api.entity.PaintingItem;
import com.bilibili.bililive.painting.home.model.RefreshLikeEvent;
import com.bilibili.bililive.painting.rank.ui.PaintingRankListActivity;
import com.bilibili.bililive.painting.tag.ui.PaintingCampaignActivity;
import com.bilibili.bililive.painting.tag.ui.TaggedPaintingActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 作品瀑布流
 */
public class WaterfallFragment extends BasePaintingLoadingFragment implements WaterfallContract.WaterfallView, NamedPage {
    private static final String CLASS_NAME = "com.bilibili.bililive.painting.waterfall.ui.PaintingWaterfallFragment";
    /**
     * Set when a short or empty page arrives after items are shown; cleared whenever more data may
     * exist.
     */
    private boolean loadedAll = false;
    private WaterfallAdapter adapter;
    private String category;
    private String tag;
    private int campaignId;
    /**
     * pageType is sent with every request and compared against like events; type picks the loader
     * in loadData.
     */
    private int pageType;
    private int type;
    private WaterfallPresenterImpl presenter;
    private static final String KEY_FILTER = StringDecoder.decode(new byte[]{});
    private static final String KEY_SORT = StringDecoder.decode(new byte[]{});
    private static final String KEY_AUTO_LOAD = StringDecoder.decode(new byte[]{});
    /**
     * Mirror of the adapter's items: reset on refresh, grown by appendData and handed to
     * adapter.updateLike.
     */
    private List<PaintingListItem> dataList;
    /**
     * 11 after a type 0 load, 12 after a type 1 load; a type 2 load leaves it unchanged.
     */
    private int feedType;

    /**
     * autoLoad false makes onActivityCreated load at once; true leaves the first load to
     * onPageShown.
     */
    public static WaterfallFragment newInstance(int campaignId, int type, String categroy, String tag, int pageType, boolean autoLoad) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putInt("", campaignId);
        arguments.putString(KEY_SORT, categroy);
        arguments.putString("tag", tag);
        arguments.putInt(KEY_FILTER, pageType);
        arguments.putBoolean(KEY_AUTO_LOAD, autoLoad);
        WaterfallFragment fragment = new WaterfallFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static WaterfallFragment newInstance(int campaignId, String category, int filter) {
        // type 1 with no tag; the first load waits for onPageShown.
        return newInstance(campaignId, 1, category, null, filter, true);
    }

    public static WaterfallFragment newInstance(int campaignId, String category, String tags) {
        // type 2 with pageType fixed at 2; loads as soon as the activity is created.
        return newInstance(campaignId, 2, category, tags, 2, false);
    }

    public static WaterfallFragment newInstance(int campaignId, String category, String tag, int pageType) {
        // type 0 by tag; the first load waits for onPageShown.
        return newInstance(campaignId, 0, category, tag, pageType, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bili_live_painting_fragment_list, container, false);
        category = getArguments().getString(KEY_SORT, "");
        tag = getArguments().getString("tag");
        campaignId = getArguments().getInt("");
        // pageType and type fall back to 2 when their key is missing from the bundle.
        pageType = getArguments().getInt(KEY_FILTER, 2);
        type = getArguments().getInt("type", 2);
        recyclerView = (RecyclerView) root.findViewById(R.id.list);
        loadingView = (LoadingImageView) root.findViewById(R.id.loading);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so like events only arrive while the
        // view exists.
        EventBus.getDefault().register(this);
        dataList = new ArrayList<>();
        // The presenter must exist before initRecyclerView, which passes it to the report
        // listener.
        presenter = new WaterfallPresenterImpl(this);
        initRecyclerView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLikeResultEvent(final RefreshLikeEvent event) {
        if (event != null) {
            // Events carrying this fragment's own pageType are ignored; others update the matching
            // item through the adapter and dataList.
            if (event.getPageType() != this.pageType) {
                adapter.updateLike(dataList, event.getDocId(), event.getLikeStatus(), event.getLikeSumTotal());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, WaterfallFragment.class);
                loadData(false);
            }
        });
        // The first page is requested here only when autoLoad is false; otherwise onPageShown
        // requests it.
        boolean autoLoadData = getArguments().getBoolean(KEY_AUTO_LOAD, false);
        if (!autoLoadData) {
            loadData(false);
        }
    }

    @Override
    protected void onPageShown() {
        super.onPageShown();
        // Loads whenever the page appears with no items, both on the first showing and after an
        // earlier empty result.
        if (adapter == null || adapter.getItemCount() <= 0) {
            loadData(false);
        }
        // pageType 7, -2 and -3 each report their own event id with the current tag; other page
        // types report nothing.
        if (pageType == 7) {
            reportRankClick(StringDecoder.decode(new byte[]{}));
        } else if (pageType == -2) {
            reportRankClick(StringDecoder.decode(new byte[]{}));
        } else if (pageType == -3) {
            reportRankClick(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * 列表上报埋点
     *
     * @param eventId 　埋点
     */
    private void reportRankClick(String eventId) {
        ClickReporter.report(eventId, "", "", "", "rank", tag);
    }

    /**
     * 根据type加载瀑布流数据
     */
    private void loadData(boolean refresh) {
        // Types 1 and 2 share requestFeed, which receives type itself and decides from it what to
        // fetch.
        if (type == 0) {
            presenter.loadPaintings(tag, pageType, refresh);
            feedType = 11;
        } else if (type == 1) {
            presenter.requestFeed(campaignId, type, category, tag, pageType, refresh);
            feedType = 12;
        } else if (type == 2) {
            presenter.requestFeed(campaignId, type, category, tag, pageType, refresh);
        }
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Starts with no data and two spans; rows arrive through showList or onData.
        adapter = new WaterfallAdapter(getContext(), null, 2, pageType);
        PaintingReportListener listener = new PaintingReportListener(getContext(), getPageFrom(), presenter);
        listener.setCategory(tag);
        listener.setTabType(feedType);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadData(true);
    }

    @Override
    protected int getListCount() {
        return adapter.getItemCount();
    }

    @Override
    protected void onLoadMore() {
        // No further pages are requested once loadedAll is set; the next result after a refresh
        // sets it again.
        if (!loadedAll) {
            loadData(false);
        }
    }

    @Override
    protected void onRetry() {
        loadData(false);
    }

    /**
     * 根据类型获取from
     */
    private String getPageFrom() {
        String result = "";
        FragmentActivity activity = getActivity();
        // Rank pages default to "1800". When category equals one of the three checked values,
        // pageType -1, 1 or 7 keeps "1800" and any other pageType gives "". For example, category
        // "cos" with pageType -2 gives "".
        if (activity instanceof PaintingRankListActivity) {
            result = "1800";
            if (StringDecoder.decode(new byte[]{}).equals(category)) {
                if (pageType == -1
                        || pageType == 1
                        || pageType == 7) {
                    result = "1800";
                } else {
                    result = "";
                }
            } else if ("cos".equals(category)) {
                if (pageType == -1
                        || pageType == 1
                        || pageType == 7) {
                    result = "1800";
                } else {
                    result = "";
                }

            } else if ("draw".equals(category)) {
                if (pageType == -1
                        || pageType == 1
                        || pageType == 7) {
                    result = "1800";
                } else {
                    result = "";
                }
            }
        } else if (activity instanceof PaintingCampaignActivity) {
            // Both branches give "1300", so every campaign page reports that code.
            if (pageType == 2) {
                result = "1300";
            } else {
                result = "1300";
            }
        } else if (activity instanceof TaggedPaintingActivity) {
            result = "1600";
        }
        return result;
    }

    @Override
    public void showMessageRes(int resId) {
        ToastUtils.show(getContext(), resId);
    }

    @Override
    public void showList(List<PaintingListItem> data, boolean isRefresh) {
        // A refresh stops the spinner and replaces both the adapter items and dataList; otherwise
        // the page is appended to both.
        if (isRefresh) {
            refreshLayout.setRefreshing(false);
            adapter.setItems(data);
            dataList.clear();
            appendData(data);
        } else {
            adapter.addData(data);
            appendData(data);
        }

        // && binds tighter than ||, so a page of 20 or more, or an empty list, takes the first
        // branch. There an empty page on an empty list shows the network error and a full page
        // keeps paging on. A short page with items shown, such as 13 after 40, marks everything
        // loaded and shows the end footer.
        if (data != null && data.size() >= 20 || adapter.getItemCount() <= 0) {
            if ((data == null || data.isEmpty()) && adapter.getItemCount() <= 0) {
                loadedAll = false;
                showNetworkError();
            } else {
                loadedAll = false;
                adapter.setLoadingFooter(false);
            }
        } else {
            loadedAll = true;
            adapter.setLoadingFooter(true);        // tell the adapter that all data loaded
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(getContext(), msg);
    }

    @Override
    public void updateLikeIcon(ImageView likeIcon, PaintingItem item) {
        // Picks the drawable from item.like and animates the icon after setting it.
        int drawableId = PaintingUtils.getLikeIcon(item.like);
        likeIcon.setImageResource(drawableId);
        ImageAnimationHelper.animate(likeIcon);
    }

    @Override
    public void onData(int total, List<PaintingListItem> data, boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.setRefreshing(false);
            adapter.setItems(data);
            dataList.clear();
            appendData(data);
        } else {
            adapter.addData(data);
            appendData(data);
        }

        // Checked in order: a short or empty page with items shown marks all loaded; no data and
        // no items shows the network error; a non-empty full page keeps paging; the remaining
        // case, null data with items shown, also marks all loaded.
        if (data != null && data.size() < 20 && adapter.getItemCount() > 0) {
            loadedAll = true;
            adapter.setLoadingFooter(true);        // tell the adapter that all data loaded
        } else if (((data == null || data.isEmpty()) && adapter.getItemCount() <= 0)) {
            loadedAll = false;
            showNetworkError();
        } else if (data != null && !data.isEmpty()) {
            loadedAll = false;
            adapter.setLoadingFooter(false);
        } else {
            loadedAll = true;
            adapter.setLoadingFooter(true);
        }

        // The response total goes only to a campaign host activity.
        FragmentActivity activity = getActivity();
        if (activity instanceof PaintingCampaignActivity)
            ((PaintingCampaignActivity) activity).setTotalCount(total);
    }

    private void appendData(List<PaintingListItem> data) {
        // Null and empty pages leave dataList unchanged.
        if (data != null && data.size() > 0) {
            dataList.addAll(data);
        }
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }
}
