/*
 * Shows purchasable props and activity gifts in one selector, loading both lists in parallel and
 * showing content only after both have arrived. refreshView starts whichever load is missing;
 * loadProps sets propsLoaded and builds propList, loadActivityGifts sets giftsLoaded, and each
 * ends in tryShowContent, which merges activity gifts first and props after into allGifts.
 * propManagerListener, registered with ActivityGiftManager in onViewCreated and removed in
 * onDestroy, adjusts activity gift counts after sends and forces a gift reload on finish. Selector
 * taps are forwarded to an OnPropActionListener.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBaseGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveProp;
import com.bilibili.bililive.videoliveplayer.ui.live.room.gift.prop.LivePropHorizontalSelector;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.LoadingImageView;

public class PropPanelFragment2 extends BaseFragment implements Named {

    private static final String FRAGMENT_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.roomv2.gift.views.LivePropPanelFragment";
    View contentView;
    LivePropHorizontalSelector propSelector;
    ViewStub emptyStub;
    LoadingImageView loadingView;
    /**
     * Raw server props; each entry can yield up to two propList entries, one per supported
     * currency.
     */
    private List<BiliLiveProp> serverProps;
    private List<BiliLiveProp> propList = new ArrayList();
    private List<BiliLiveActivityGift> activityGifts = new ArrayList();
    private List<BiliLiveBaseGift> allGifts = new ArrayList();
    private ActivityGiftManager activityGiftManager;
    private boolean propsLoaded = false;
    /**
     * When true the next activity gift count change is shown at once and the flag is reset; when
     * false the refresh waits 250 ms.
     */
    private boolean pendingReload = false;
    private boolean giftsLoaded = false;
    private int pendingCount = 0;
    private ErrorStateView retryHelper;
    private OnPropActionListener actionListener;
    private LivePropHorizontalSelector.OnGiftItemActionListener selectorListener = new LivePropHorizontalSelector.OnGiftItemActionListener() {
        public void onGiftSelected(BiliLiveBaseGift gift) {
            if (actionListener != null) {
                actionListener.onGiftSelected(gift);
            }
        }

        public void onGiftSendRequested(BiliLiveBaseGift gift) {
            if (actionListener != null) {
                actionListener.onGiftSendRequested(gift);
            }
        }
    };
    private ActivityGiftManager.ActivityGiftListener propManagerListener = new ActivityGiftManager.ActivityGiftListener() {
        @Override
        public void onFinished() {
            // Only the activity gift flag is cleared, so refreshView refetches that list while the
            // props already loaded are kept.
            giftsLoaded = false;
            refreshView();
        }

        @Override
        public void onGiftReceived(BiliLiveActivityGift gift, int num) {
            // Adds num (negative after a send) to the gift with the same mId; a gift not in the
            // current list is ignored.
            for (BiliLiveActivityGift item : activityGifts) {
                if (gift.mId == item.mId) {
                    item.mNum += num;//动态更新数量
                    break;
                }
            }
            if (pendingReload) {
                pendingReload = false;
                tryShowContent();
            } else {
                pendingReload = false;
                // The delayed refresh runs only if the selector exists and the activity is still
                // alive after 250 ms.
                propSelector.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (propSelector != null && getActivity() != null && !getActivity().isFinishing()) {
                            tryShowContent();
                        }
                    }
                }, 250);
            }
        }

        @Override
        public void onGiftsLoaded(List<BiliLiveActivityGift> gifts) {
            // Adds each incoming count to the held gift with the same id; ids not already held are
            // ignored rather than appended.
            for (BiliLiveActivityGift gift : gifts) {
                for (BiliLiveActivityGift item : activityGifts) {
                    if (gift.mId == item.mId) {
                        item.mNum += gift.mNum;
                        break;
                    }
                }
            }
            tryShowContent();
        }
    };

    public static PropPanelFragment2 newInstance() {
        return new PropPanelFragment2();
    }

    public void setActionListener(OnPropActionListener oPropActionListener) {
        this.actionListener = oPropActionListener;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        refreshView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bili_app_layout_live_prop_panel, container, false);
        contentView = root.findViewById(R.id.body);
        propSelector = (LivePropHorizontalSelector) root.findViewById(R.id.selector);
        emptyStub = (ViewStub) root.findViewById(R.id.empty_stub);
        loadingView = (LoadingImageView) root.findViewById(R.id.loading_view);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // activityGiftManager is assigned in onViewCreated, so this removal relies on the view
        // having been created.
        activityGiftManager.removeListener(propManagerListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        propSelector.setGiftItemActionListener(selectorListener);
        activityGiftManager = ActivityGiftManager.getInstance();
        activityGiftManager.addListener(propManagerListener);
        retryHelper = new ErrorStateView(getActivity(), emptyStub);
    }

    /**
     * quiet suppresses the error view and retry for this load; refreshView passes false so its
     * failures are shown.
     */
    private void loadActivityGifts(final boolean quiet) {
        LiveRoomApi.getInstance().getActivityGiftList(new ApiCallback2<List<BiliLiveActivityGift>>() {
            @Override
            public void onError(Throwable throwable) {
                if (!quiet) {
                    showLoadError();
                }
            }

            public void onSuccess(@Nullable List<BiliLiveActivityGift> bilibiliLiveActivityGifts) {
                // Results arriving after the fragment is detached are dropped.
                if (isAdded()) {
                    if (bilibiliLiveActivityGifts != null) {
                        activityGifts = bilibiliLiveActivityGifts;
                    } else {
                        // A null list clears held gifts so stale entries do not stay, and the list
                        // still counts as loaded.
                        activityGifts.clear();
                    }
                    giftsLoaded = true;
                    tryShowContent();
                }
            }

            @Override
            public boolean isCancelled() {
                return !(getActivity() != null && !getActivity().isFinishing());
            }

            @Override
            public void onDataSuccess(@Nullable List<BiliLiveActivityGift> o) {
                onSuccess((List) o);
            }
        });
    }

    private void refreshView() {
        // When both lists are already loaded the current allGifts is shown without refetching;
        // otherwise the spinner runs while the missing loads below start.
        if (propsLoaded && giftsLoaded) {//礼物分为两种，一个包括金瓜子和银瓜子类型的道具礼物，以及活动礼物
            contentView.setVisibility(View.VISIBLE);
            propSelector.setGifts(allGifts);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();
        }
        if (!propsLoaded) {
            loadProps();
        }
        if (!giftsLoaded) {
            loadActivityGifts(false);
        }
    }

    private void loadProps() {
        LiveRoomApi.getInstance().getRoomGiftList(new ApiCallback2<List<BiliLiveProp>>() {
            @Override
            public void onError(Throwable throwable) {
                showLoadError();
            }

            public void onSuccess(@Nullable List<BiliLiveProp> bilibiliLiveProps) {
                if (isAdded()) {
                    // An empty list shows the empty state without setting propsLoaded, so a later
                    // refreshView fetches props again; a null list leaves the spinner running.
                    serverProps = bilibiliLiveProps;
                    if (serverProps != null) {
                        if (serverProps.isEmpty()) {
                            loadingView.stopLoading();
                            contentView.setVisibility(View.VISIBLE);
                            showEmptyState();
                        } else {
                            propsLoaded = true;
                            // propList must be built before tryShowContent, which copies it into
                            // allGifts.
                            buildPropList();
                            tryShowContent();
                        }
                    }
                }
            }

            @Override
            public boolean isCancelled() {
                return !(getActivity() != null && !getActivity().isFinishing());
            }

            @Override
            public void onDataSuccess(@Nullable List<BiliLiveProp> o) {
                onSuccess((List) o);
            }
        });
    }

    /**
     * The retry runs refreshView, which reloads only the lists whose loaded flag is still false.
     */
    private void showLoadError() {
        loadingView.stopLoading();
        retryHelper.dismiss(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        });
    }

    private void tryShowContent() {
        if (propsLoaded && giftsLoaded) {
            loadingView.stopLoading();
            contentView.setVisibility(View.VISIBLE);
            mergeGiftList();
            propSelector.setGifts(allGifts);
        }
    }

    /**
     * Each server prop is cloned once per supported currency with mType set on the copy, and gold
     * copies come before silver ones; a prop supporting both yields two entries, one in each
     * block.
     */
    private void buildPropList() {
        List<BiliLiveProp> goldProps = new ArrayList();
        List<BiliLiveProp> silverProps = new ArrayList();
        for (BiliLiveProp prop : serverProps) {
            if (prop.isSupportSilver()) {
                BiliLiveProp silverProp = prop.cloneObj();
                silverProp.mType = StringDecoder.decode(new byte[]{});
                silverProps.add(silverProp);
            }
            if (prop.isSupportGold()) {
                BiliLiveProp goldProp = prop.cloneObj();
                goldProp.mType = "gold";
                goldProps.add(goldProp);
            }
        }
        propList.addAll(goldProps);
        propList.addAll(silverProps);
    }

    /**
     * Activity gifts come first, then props: 2 activity gifts and 3 prop entries give 5 items with
     * the activity gifts at positions 0 and 1.
     */
    private void mergeGiftList() {
        if (allGifts == null) {
            allGifts = new ArrayList();
        }
        allGifts.clear();
        if (activityGifts != null && (!activityGifts.isEmpty())) {
            allGifts.addAll(activityGifts);
        }

        if (propList != null) {
            allGifts.addAll(propList);
        }
    }

    private void showEmptyState() {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(R.drawable.ic_live_empty_gift);
        loadingView.showEmptyTips(R.string.live_room_tip_empty);
    }

    @Override
    public String _getName() {
        try {
            return FRAGMENT_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    public interface OnPropActionListener {
        void onGiftSelected(BiliLiveBaseGift gift);

        void onGiftSendRequested(BiliLiveBaseGift gift);
    }
}
