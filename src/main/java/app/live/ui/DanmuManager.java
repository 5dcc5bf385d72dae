/*
 * Buffers chat items, gifts, guard notices and special items and hands them in paced batches to a
 * LiveInteractionFragment that attach adds as the first tab. Accepted items, except gifts diverted
 * as notices, go through addDanmuInternal, which notifies the DanmuListener, time-stamps the item
 * into pendingQueue and calls scheduleFlush. That posts flushDanmuTask on the fragment's handler,
 * which reposts itself every mRefreshRate ms until the queue empties. A chain starts only while
 * canShowDanmu holds, so items wait while paused, hidden or outside vertical thumb mode until
 * resume, setScreenMode, setEnabled or the page becoming visible schedules again.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomDanmuConfig;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSendGift;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveDanmuCommand;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import tv.danmaku.bili.widget.PagerSlidingTabStrip;
import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

public class DanmuManager {

    /**
     * Tab entry for the interaction page; createFragment builds the fragment once and then keeps
     * returning it, or returns the one attach found already restored in the FragmentManager.
     */
    public static class TabItemImpl implements TabPagerAdapter2.TabItem {

        int tabId;

        long userId;

        LiveInteractionFragment fragment;

        public TabItemImpl(int tabId, long userId) {
            this.tabId = tabId;
            this.userId = userId;
        }

        @Override
        public int getId() {
            return 17;
        }

        @Override
        public CharSequence getTitleText(Context context) {
            return getTitle(context);
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.live_room_info);
        }

        @Override
        public TabFragment createFragment() {
            if (fragment == null) {
                fragment = LiveInteractionFragment.newInstance(tabId, userId);
            }
            return fragment;
        }

    }

    /**
     * A queued item plus the wall-clock time it was queued, used to measure its wait against
     * mMaxDelay.
     */
    class PendingDanmu {
        LazyTextPair danmu;
        long timestamp;

        public PendingDanmu(LazyTextPair danmu, long timestamp) {
            this.danmu = danmu;
            this.timestamp = timestamp;
        }
    }

    private ActionListener filter;

    /**
     * FIFO of items waiting to be shown; filled by addDanmuInternal and drained by flushDanmuTask.
     */
    private Queue<PendingDanmu> pendingQueue = new ArrayDeque<>();
    /**
     * Reusable buffer for one flush pass, cleared after every updateMessages call.
     */
    private ArrayList<LazyTextPair> batch = new ArrayList<>();
    /**
     * Gift notices collected for flushGiftsTask.
     */
    private List<GiftMessage> pendingGifts = new ArrayList<>();
    /**
     * Ids registered by addSendGift or blockId; each one suppresses a single later addGift with
     * the same randomNum.
     */
    private Set<String> blockedIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Snapshot of the fragment's messages taken when the page is hidden and put back into its
     * adapter when the page is ready again.
     */
    private List<LazyTextPair> cachedDanmu = new ArrayList<>();
    /**
     * Limits clickable special items; built with a 40 second interval.
     */
    private IntervalTimer rateLimiter;
    private BiliLiveRoomDanmuConfig danmuConfig;
    private DanmuListener listener;
    private PlayerScreenMode screenMode = PlayerScreenMode.VERTICAL_THUMB;
    /**
     * True while a flushDanmuTask chain is posted or running, so scheduleFlush never starts a
     * second chain.
     */
    private boolean flushScheduled = false;
    private BiliLiveRoomInfo roomInfo;
    /**
     * Holds what fetchTime returns (the account manager's getMid); passed to the parsers and to
     * removeMessageById.
     */
    private long lastTime;
    private long mid;
    private boolean enabled = true;
    private boolean paused;
    private LiveInteractionFragment fragment;
    /**
     * Set when a scheduling call asks for an immediate flush; passed to updateMessages on the next
     * pass, then reset.
     */
    private boolean dirty;

    /**
     * info must be non-null since its mMid is read at once; the default config stays until
     * setConfig replaces it.
     */
    public DanmuManager(BiliLiveRoomInfo info) {
        roomInfo = info;
        rateLimiter = new IntervalTimer(40 * DateUtils.SECOND_IN_MILLIS);
        lastTime = fetchTime();
        mid = roomInfo.mMid;
        danmuConfig = new BiliLiveRoomDanmuConfig(0.25, 100, 5000);
    }

    private LiveInteractionFragment.InteractionListener fragmentListener = new LiveInteractionFragment.InteractionListener() {
        @Override
        public void onPageReady() {
            // Restores the messages cached by onPageHidden.
            if (fragment.getAdapter() != null) {
                fragment.getAdapter().setItems(cachedDanmu);
            }
        }

        @Override
        public void onHistoryLoaded(List<LazyTextPair> data) {
            if (listener != null) {
                listener.onDanmuListUpdated(data);
            }
            // Runs after the listener, so the guard notice is queued after history has been
            // delivered.
            addGuardNotice();
        }

        @Override
        public void onUserVisibilityChanged(boolean visible) {
            if (visible) {
                // If no chain is running, starts one and marks the next pass dirty.
                scheduleFlush(true);
            }
        }

        @Override
        public void onPageHidden() {
            // Stops both pending tasks and clears flushScheduled so a later scheduleFlush can
            // start a fresh chain; items stay in pendingQueue.
            fragment.getHandler().removeCallbacks(flushDanmuTask);
            fragment.getHandler().removeCallbacks(flushGiftsTask);
            flushScheduled = false;
            if (fragment.getAdapter() != null) {
                cachedDanmu.clear();
                cachedDanmu.addAll(fragment.getAdapter().getMessages());
            }
        }
    };

    private Runnable flushGiftsTask = new Runnable() {
        @Override
        public void run() {
            // Hands all collected gifts to the fragment in one call on its handler, then empties
            // the list.
            fragment.enqueueNotices(pendingGifts);
            pendingGifts.clear();
        }
    };

    private Runnable flushDanmuTask = new Runnable() {
        @Override
        public void run() {
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            try {
                // Per-pass cap: a factor of 0.25 and 20 visible lines give (int) 5.0 = 5 items. A
                // product below 1 yields 0, and items then leave only once the head item is
                // overdue.
                int maxDanmuCount = (int) (danmuConfig.mRefreshRowFactor * fragment.getVisibleLineCount());
                while (!pendingQueue.isEmpty()) {
                    long time = System.currentTimeMillis();
                    PendingDanmu item = pendingQueue.peek();
                    // Once the oldest item has waited mMaxDelay or longer, the whole queue is
                    // drained in this pass, ignoring the cap.
                    if (time - item.timestamp >= danmuConfig.mMaxDelay) {
                        int size = pendingQueue.size();
                        for (int i = 0; i < size; i++) {
                            batch.add(pendingQueue.poll().danmu);
                        }
                        break;
                    }
                    if (batch.size() < maxDanmuCount) {
                        batch.add(item.danmu);
                        pendingQueue.poll();
                    } else {
                        break;
                    }
                }
                // Called on every pass, even with an empty batch, carrying the dirty flag gathered
                // since the last pass.
                fragment.updateMessages(batch, dirty);

                batch.clear();
                dirty = false;

                // Only an empty queue ends the chain and lets scheduleFlush start a new one.
                if (!pendingQueue.isEmpty()) {
                    fragment.getHandler().postDelayed(this, danmuConfig.mRefreshRate);
                } else {
                    flushScheduled = false;
                }
            } catch (NullPointerException e) {
                ErrorReporter.report(e);
                flushScheduled = false;
            }
        }
    };

    /**
     * Shared entry for queued items: the listener sees the item before it is queued, and the queue
     * time feeds the max-delay check. immediately reaches the dirty flag only if no chain is
     * already scheduled.
     */
    private void addDanmuInternal(LazyTextPair item, boolean immediately) {
        synchronized (this) {
            if (item == null) {
                return;
            }
            if (listener != null) {
                listener.onDanmuAdded(item, immediately);
            }
            PendingDanmu newItem = new PendingDanmu(item, System.currentTimeMillis());
            pendingQueue.add(newItem);
            scheduleFlush(immediately);
        }
    }

    /**
     * Finds the first room ignore rule with this gift's id and returns true only when the gift
     * count is below that rule's mNum; no room info, no rules or no matching id give false.
     */
    private boolean isIgnoredGift(GiftMessage gift) {
        if (roomInfo == null || gift == null) {
            return false;
        }
        List<BiliLiveRoomInfo.IgnoreGift> list = roomInfo.mIgnoreGifts;
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (BiliLiveRoomInfo.IgnoreGift ignoreGift : list) {
            if (gift.giftId != ignoreGift.mId) {
                continue;
            }
            if (gift.giftNum < ignoreGift.mNum) {
                return true;
            }
            break;
        }
        return false;
    }

    private void showGift(GiftMessage gift) {
        if (listener != null) {
            listener.onGiftAdded(gift);
        }
        // The listener is told first; the notice itself is queued only in vertical thumb mode.
        if (gift == null || screenMode != PlayerScreenMode.VERTICAL_THUMB) {
            return;
        }
        pendingGifts.add(gift);
        // Unlike danmu flushing, gift notices also need enabled. When a condition fails, gifts
        // stay in pendingGifts and go out with the next gift that passes.
        if (fragment == null || paused || !enabled ||
                fragment.isDetached() ||
                !fragment.isVisible() ||
                !fragment.getUserVisibleHint() ||
                pendingGifts.isEmpty()) {
            return;
        }
        fragment.getHandler().post(flushGiftsTask);
    }

    /**
     * While a chain is scheduled the call is ignored, including its flush argument.
     */
    private void scheduleFlush(boolean flush) {
        if (!flushScheduled) {
            flushScheduled = true;
            flushDanmu(flush);
        }
    }

    private void flushDanmu(boolean flush) {
        dirty = dirty || flush;
        if (!flushScheduled) {
            return;
        }
        // When the fragment cannot show items the chain is cancelled at once; queued items wait
        // for a later scheduleFlush.
        if (!canShowDanmu()) {
            flushScheduled = false;
            return;
        }
        fragment.getHandler().post(flushDanmuTask);
    }

    private boolean canShowDanmu() {
        return fragment != null &&
                !paused &&
                screenMode == PlayerScreenMode.VERTICAL_THUMB &&
                !fragment.isDetached() &&
                fragment.isVisible() &&
                fragment.getUserVisibleHint();
    }

    private void addGuardNotice() {
        // Queues a highlighted notice naming the logged-in user only when mGuardNotice is 1 and
        // mGuardLevel is positive; fragment must already be set.
        if (roomInfo != null && roomInfo.mGuardNotice == 1 && roomInfo.mGuardLevel > 0 && AccountManager.getInstance(fragment.getContext()).isLoggedIn()) {
            UserInfo user = AccountManager.getInstance(fragment.getContext()).getAccountInfo();
            if (user != null && !TextUtils.isEmpty(user.name)) {
                PlainTextSpans item = new PlainTextSpans();
                item.iconType = roomInfo.mGuardLevel;
                item.text = user.name;
                item.userId = user.mid;
                item.highlighted = true;
                addGuard(item);
            }
        }
    }

    /**
     * Returns the account manager's mid, which is what fills lastTime.
     */
    private long fetchTime() {
        return AccountManager.getInstance(AppContext2.getInstance().getApplication()).getMid();
    }

    /**
     * pause only blocks new chains from starting, so resume clears it and restarts a chain if none
     * is scheduled.
     */
    public void resume() {
        paused = false;
        scheduleFlush(false);
    }

    /**
     * Inserts the tab at position 0, reusing a fragment restored under the pager's tag if one
     * exists, then wires fragmentListener; all later flushes and notices go to this fragment.
     */
    public void attach(FragmentManager fm, final TabPagerAdapter2 adapter, PagerSlidingTabStrip mTabs) {
        TabItemImpl tab = new TabItemImpl(roomInfo.mRoomId, mid);
        tab.fragment = (LiveInteractionFragment) fm.findFragmentByTag(TabPagerAdapter2.makeFragmentTag(R.id.pager, tab));
        adapter.addTab(0, tab);
        adapter.notifyDataSetChanged();
        mTabs.notifyDataSetChanged();
        fragment = (LiveInteractionFragment) tab.createFragment().getFragment();
        fragment.setInteractionListener(fragmentListener);
    }

    /**
     * Before attach has run, the filter is only stored.
     */
    public void setFilter(ActionListener filter) {
        this.filter = filter;
        if (fragment != null) {
            fragment.setActionListener(this.filter);
        }
    }

    public void setListener(DanmuListener listener) {
        this.listener = listener;
    }

    public void addDanmu(LazyTextPair item) {
        if (item == null) {
            return;
        }
        addDanmuInternal(item, false);
    }

    public void addGift(GiftMessage gift) {
        if (gift == null) {
            return;
        }
        // A registered id blocks exactly one matching gift and is then removed.
        if (blockedIds.contains(gift.randomNum)) {
            // skip gifts whose id was registered beforehand
            blockedIds.remove(gift.randomNum);
            return;
        }
        // Gifts caught by an ignore rule skip the danmu queue and go to the notice path instead.
        if (!isIgnoredGift(gift)) {
            addDanmuInternal(gift, false);
        } else {
            showGift(gift);
        }
    }

    public void addGuard(PlainTextSpans item) {
        if (item == null) {
            return;
        }
        addDanmuInternal(item, false);
    }

    public void addSpecial(ActionSpans item) {
        if (item == null) {
            return;
        }
        // A clickable item is accepted only when rateLimiter has expired, and acceptance restarts
        // it; others are dropped. Non-clickable items always pass.
        if (item.clickable) {
            boolean expired = rateLimiter.isExpired();
            if (!expired) {
                return;
            }
            rateLimiter.restart();
        }
        addDanmuInternal(item, false);
    }

    public void setConfig(BiliLiveRoomDanmuConfig config) {
        this.danmuConfig = config;
    }

    public void setRoomInfo(BiliLiveRoomInfo info) {
        this.roomInfo = info;
        // info must be non-null; the fragment gets the new mid only when it is positive.
        this.mid = roomInfo.mMid;

        if (fragment != null && mid > 0) {
            fragment.setRoomId(mid);
        }
    }

    public void addSendGift(BiliLiveSendGift gift) {
        if (gift == null) {
            return;
        }
        // Without an id the gift is neither blocked nor shown.
        if (TextUtils.isEmpty(gift.mRandomNum)) {
            return;
        }
        // Registered before showing, so the matching gift arriving later through addGift is
        // skipped; this copy is queued with immediately set.
        blockedIds.add(gift.mRandomNum);
        GiftMessage item = GiftMessage.fromGift(gift);
        if (item == null) {
            return;
        }
        if (!isIgnoredGift(item)) {
            addDanmuInternal(item, true);
        } else {
            showGift(item);
        }
    }

    public void showCommand(LiveDanmuCommand command) {
        if (fragment != null) {
            fragment.showNoticeCommand(command);
        }
    }

    public void blockId(String randomNum) {
        if (TextUtils.isEmpty(randomNum)) {
            return;
        }
        blockedIds.add(randomNum);
    }

    public void setScreenMode(PlayerScreenMode screenMode) {
        this.screenMode = screenMode;
        if (this.screenMode == PlayerScreenMode.VERTICAL_THUMB) {
            // Returning to vertical thumb mode restarts a stalled chain; other modes only stop new
            // chains from starting.
            scheduleFlush(false);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // enabled doubles as the flush flag, so enabling marks the next pass dirty if a chain
        // starts.
        scheduleFlush(this.enabled);
    }

    public void pause() {
        // A chain already running keeps going; only new chains and gift posts check paused.
        this.paused = true;
    }

    public void hideCommand(LiveDanmuCommand command) {
        if (fragment != null) {
            fragment.showPanelCommand(command);
        }
    }

    public void parseDanmu(String message) {
        final LazyTextPair item = DanmuParser.parseDanmu(message, lastTime);
        if (item == null) {
            return;
        }
        // Assumes the parser returns an ActionSpans; any other non-null type throws
        // ClassCastException. Clickable items share the limiter with addSpecial.
        final ActionSpans danmu = (ActionSpans) item;
        if (danmu.clickable) {
            boolean expired = rateLimiter.isExpired();
            if (!expired) {
                return;
            }
            rateLimiter.restart();
        }
        addDanmuInternal(item, false);
    }

    public void setFragmentVisible(boolean visible) {
        if (fragment != null) {
            fragment.setBadgeVisible(visible);
        }
    }

    public void clearDanmu() {
        if (fragment != null) {
            fragment.loadHistoryIfNeeded();
        }
    }

    public void updateCommand(LiveDanmuCommand command) {
        if (fragment != null) {
            fragment.showBannerCommand(command);
        }
    }

    public void parseGuard(String message) {
        LazyTextPair item = DanmuParser.parseGuard(message, lastTime);
        if (item == null) {
            return;
        }
        // The cast assumes parseGuard returns PlainTextSpans.
        addGuard((PlainTextSpans) item);
    }

    public void refresh() {
        if (fragment != null) {
            // Removes messages matching lastTime, the same value handed to the parsers.
            fragment.removeMessageById(lastTime);
        }
    }

    public void updateTime() {
        lastTime = fetchTime();
    }

}
