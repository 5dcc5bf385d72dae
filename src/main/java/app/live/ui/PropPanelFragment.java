/*
 * Runs a gift panel that merges activity gifts with purchasable props in one horizontal selector.
 * Two requests load separately, each setting its own flag. refreshIfReady builds and shows the
 * combined list only when both flags are true; until then refreshViews keeps a loading indicator
 * up and requests whichever side is missing. From onViewCreated until onDestroy it observes
 * ActivityGiftManager, adjusting activity gift counts in place and reloading them when told the
 * gifts have finished. Selector actions go to a GiftItemListener set by the host.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class PropPanelFragment extends BaseGiftPanelFragment implements TabPager.TabListener, NamedPage {
    private static final String TAG = "com.bilibili.bililive.videoliveplayer.ui.live.room.gift.prop.LiveSendPropPanelFragment";
    View contentView;
    LivePropHorizontalSelector propSelector;
    ViewStub emptyStub;
    LoadingImageView loadingView;
    private LiveRoomApi api;
    private ActivityGiftManager giftManager;
    /**
     * Forwards selector events to the host listener; events arriving while no listener is set are
     * dropped.
     */
    private LivePropHorizontalSelector.GiftItemActionListener selectorListener = new LivePropHorizontalSelector.GiftItemActionListener() {
        public void onGiftSelected(BiliLiveBaseGift liveGift) {
            if (PropPanelFragment.this.listener != null) {
                PropPanelFragment.this.listener.onGiftSelected(liveGift);
            }
        }

        public void onGiftSent(BiliLiveBaseGift liveGift) {
            if (PropPanelFragment.this.listener != null) {
                PropPanelFragment.this.listener.onGiftSent(liveGift);
            }
        }
    };

    public interface GiftItemListener {
        void onGiftSelected(BiliLiveBaseGift biliLiveBaseGift);

        void onGiftSent(BiliLiveBaseGift biliLiveBaseGift);
    }

    private GiftItemListener listener;
    private List<BiliLiveProp> propList;
    /**
     * propItems holds one entry per prop and currency, and activityGifts the server's activity
     * gifts. allGifts joins the two for the selector and is rebuilt in place by mergeGiftLists.
     */
    private List<BiliLiveProp> propItems = new ArrayList();
    private List<BiliLiveActivityGift> activityGifts = new ArrayList();
    private List<BiliLiveBaseGift> allGifts = new ArrayList();
    /**
     * Both flags must be true before the combined list is shown.
     */
    private boolean propsLoaded = false;
    private boolean pendingRefresh = false;
    private boolean giftsLoaded = false;
    private int selectedIndex = 0;
    private ErrorStateView retryHelper;

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(2131427785, container, false);
        contentView = root.findViewById(2131297006);
        propSelector = (LivePropHorizontalSelector) root.findViewById(2131299550);
        emptyStub = (ViewStub) root.findViewById(2131297424);
        loadingView = (LoadingImageView) root.findViewById(2131298388);
        return root;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        propSelector.setGiftItemActionListener(selectorListener);
        giftManager = ActivityGiftManager.getInstance();
        // Pairs with removeListener in onDestroy.
        giftManager.addListener(giftObserver);
        retryHelper = new ErrorStateView(getActivity(), emptyStub);
    }

    /**
     * Reloads only activity gifts, with error display suppressed.
     */
    public void loadData() {
        loadActivityGifts(true);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First display happens here, after onCreateView has set the views refreshViews touches;
        // api was already set in onCreate.
        refreshViews();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = LiveRoomApi.getInstance();
    }

    /**
     * silence hides the error UI for background reloads. A successful result still replaces the
     * list and may refresh the panel.
     */
    private void loadActivityGifts(final boolean silence) {
        api.getActivityGiftList(new ApiCallback4<List<BiliLiveActivityGift>>() {
            @Override
            public void onError(Throwable t) {
                if (!silence) {
                    showLoadError();
                }
            }

            @Override
            public void onSuccess(@Nullable List<BiliLiveActivityGift> data) {
                // Results that arrive after the fragment is detached are ignored.
                if (isAdded()) {
                    if (data != null) {
                        // The returned list itself becomes activityGifts, so the observer's later
                        // count updates edit its items.
                        activityGifts = data;
                    } else {
                        activityGifts.clear();
                    }
                    giftsLoaded = true;
                    refreshIfReady();
                }
            }

            @Override
            public boolean isCancelled() {
                return getActivity() == null || getActivity().isFinishing();
            }
        });
    }

    public static PropPanelFragment newInstance() {
        return new PropPanelFragment();
    }

    /**
     * When both sides are loaded, this shows allGifts as last merged without rebuilding it.
     * Otherwise it shows the loading indicator and requests each missing side, and activity gift
     * errors are displayed.
     */
    private void refreshViews() {
        if (propsLoaded && giftsLoaded) {
            contentView.setVisibility(View.VISIBLE);
            propSelector.setGifts(allGifts);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
        if (!propsLoaded) {
            loadProps();
        }
        if (!giftsLoaded) {
            loadActivityGifts(false);
        }
    }

    private void loadProps() {
        api.getRoomGiftList(new ApiCallback4<List<BiliLiveProp>>() {
            @Override
            public void onError(Throwable t) {
                showLoadError();
            }

            @Override
            public void onSuccess(@Nullable List<BiliLiveProp> data) {
                if (isAdded()) {
                    propList = data;
                    // A null list does nothing: propsLoaded stays false and the loading indicator
                    // keeps running.
                    if (propList != null) {
                        // An empty list shows the empty state but leaves propsLoaded false, so a
                        // later refreshViews asks for props again.
                        if (propList.isEmpty()) {
                            loadingView.hideLoading();
                            contentView.setVisibility(View.VISIBLE);
                            showEmptyState();
                            return;
                        }
                        propsLoaded = true;
                        splitProps();
                        refreshIfReady();
                    }
                }
            }

            @Override
            public boolean isCancelled() {
                return getActivity() == null || getActivity().isFinishing();
            }
        });
    }

    private void showLoadError() {
        loadingView.hideLoading();
        // The retry action calls refreshViews, which repeats only the loads whose flag is still
        // false.
        retryHelper.dismiss(new Runnable() {
            public void run() {
                refreshViews();
            }
        });
    }

    private void refreshIfReady() {
        if (propsLoaded && giftsLoaded) {
            loadingView.hideLoading();
            contentView.setVisibility(View.VISIBLE);
            // Merging happens only here, so each ready refresh rebuilds allGifts from current
            // counts.
            mergeGiftLists();
            propSelector.setGifts(allGifts);
        }
    }

    // Each prop gets one entry per currency it supports; gold entries come first
    private void splitProps() {
        List<BiliLiveProp> goldTmp = new ArrayList();
        List<BiliLiveProp> sliverTmp = new ArrayList();
        // If prop A supports both currencies and prop B only the non-gold one, the result is A
        // gold, A non-gold, B non-gold.
        for (BiliLiveProp gift : propList) {
            if (gift.isSupportSilver()) {
                // cloneObj is called separately per currency, and mType is set on the object it
                // returns.
                BiliLiveProp prop = gift.cloneObj();
                prop.mType = StringDecoder.decode(new byte[]{});
                sliverTmp.add(prop);
            }
            if (gift.isSupportGold()) {
                BiliLiveProp prop = gift.cloneObj();
                prop.mType = "gold";
                goldTmp.add(prop);
            }
        }
        propItems.addAll(goldTmp);
        propItems.addAll(sliverTmp);
    }

    /**
     * Activity gifts go first, then props. A null or empty activity list leaves only props.
     */
    private void mergeGiftLists() {
        if (allGifts == null) {
            allGifts = new ArrayList();
        }
        allGifts.clear();
        if (!(activityGifts == null || activityGifts.isEmpty())) {
            allGifts.addAll(activityGifts);
        }
        if (propItems != null) {
            allGifts.addAll(propItems);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        giftManager.removeListener(giftObserver);
    }

    public void setListener(GiftItemListener l) {
        listener = l;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Does nothing until onCreateView has set propSelector.
     */
    public void clearSelection() {
        if (propSelector != null) {
            propSelector.clearSelection();
        }
    }

    /**
     * Edits activityGifts in place, then refreshes the panel if both sides are loaded.
     */
    private ActivityGiftManager.ActivityGiftListener giftObserver = new ActivityGiftManager.ActivityGiftListener() {
        @Override
        public void onGiftsLoaded(List<BiliLiveActivityGift> gifts) {
            // Counts are added to gifts matched by mId, so a gift at 3 with an update of 2 shows
            // 5. Incoming gifts not already in activityGifts are ignored.
            for (BiliLiveActivityGift g : gifts) {
                for (BiliLiveActivityGift aG : activityGifts) {
                    if (g.mId == aG.mId) {
                        aG.mNum += g.mNum;
                        break;
                    }
                }
            }
            refreshIfReady();
        }

        @Override
        public void onGiftReceived(BiliLiveActivityGift gift, int newNum) {
            // newNum may be negative, since GiftSender2.sendActivityGift passes the spent count
            // negated.
            for (BiliLiveActivityGift oldGift : activityGifts) {
                if (gift.mId == oldGift.mId) {
                    oldGift.mNum += newNum;
                    break;
                }
            }
            if (pendingRefresh) {
                pendingRefresh = false;
                refreshIfReady();
                return;
            }
            pendingRefresh = false;
            // The refresh waits 250 ms and runs only if the selector exists and the host activity
            // is not finishing.
            propSelector.postDelayed(new Runnable() {
                public void run() {
                    if (propSelector != null && getActivity() != null && !getActivity().isFinishing()) {
                        refreshIfReady();
                    }
                }
            }, 250);
        }

        @Override
        public void onFinished() {
            // Clearing the flag makes refreshViews show the loading indicator and request activity
            // gifts again, with errors displayed.
            giftsLoaded = false;
            refreshViews();
        }
    };

    /**
     * Reuses the loading view as the empty-state display, with an image and a tip text.
     */
    private void showEmptyState() {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(2131232967);
        loadingView.showTips(2131692381);
    }

    @Override
    public String _getName() {
        try {
            return TAG;
        } catch (Exception e) {
            return null;
        }
    }
}
