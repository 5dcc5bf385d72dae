/*
 * Feed tab fragment that drives a FollowingSectionList adapter from a CardLoader presenter and
 * splices special cards into the list: a live-room card, notification cards, a recommend title, an
 * upload-progress card and end cards. Upload hooks from the base class find their card through the
 * adapter's upload index and read the current upload item from PlayerManager. The presenter is
 * created in onViewCreated and attached in onFragmentReady, which also requests header data; once
 * a live-room list has loaded, every onShow requests it again. EventBus registration follows
 * visibility, so sticky upload events are delivered again each time the tab registers on show.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadResultEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadStartEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadSuccessEvent;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.LiveRoom;
import com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.EndCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.TitleCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.UploadCard;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingTracePageTab;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingTraceStatus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeTabFragment extends HomeTagCallBackFragment<FollowingSectionList, CardLoader> implements HomeTabContract.TabView, Named {
    private static final String className = "com.bilibili.bilibililive.bililivefollowing.home.ui.exhibition.HomeTabFragment";
    /**
     * Stays true until the first non-empty live-room list arrives; while true, onShow skips
     * loadHeaderData and leaves that first request to onFragmentReady.
     */
    private boolean initialLoad = true;

    /**
     * Marks the presenter's load as finished and sets loaded; used after refresh changes and after
     * a page is handled.
     */
    private void resetLoader() {
        this.presenter.finishLoading();
        this.loaded = true;
    }

    public static HomeTabFragment newInstance(int tab, long id, int position) {
        HomeTabFragment f;
        // The class lock makes concurrent newInstance calls build their argument bundles one at a
        // time; each call still returns a new fragment.
        synchronized (HomeTabFragment.class) {
            Bundle b = createArguments(tab, id, position);
            f = new HomeTabFragment();
            f.setArguments(b);
        }
        return f;
    }

    @Override
    protected void onUploadResult(UploadResultEvent.UploadResult result, String message) {
        // -98 marks the upload progress card
        if (this.adapter.getViewType(this.adapter.getUploadIndex()) == -98) {
            // The cast assumes the -98 card holds an UploadCard; the card is flagged failed and
            // only its row is redrawn.
            FollowingCard uploadCard = this.adapter.getCard(this.adapter.getUploadIndex());
            ((UploadCard) uploadCard.cardInfo).isFailed = true;
            this.adapter.notifyItemChanged(this.adapter.getUploadIndex());
            FollowingTraceLogger.reportEvent(StringDecoder.decode(new byte[]{}), PlayerManager.getInstance().getPositionLabel(), "", "", "", "", "", "", "", "", "");
        }
    }

    @Override
    protected void onUploadSuccess(UploadSuccessEvent event) {
        // State view 1 is shown first, then onUploadStateChanged(true) removes the progress card
        // and stops the current upload item before the finished card is added.
        switchStateView(1);
        onUploadStateChanged(true);
        // The item-count check guards the view-type lookup; a -99 card at the upload index gets
        // new EndCard text and only that row is redrawn.
        if (this.adapter.getItemCount() > this.adapter.getUploadIndex() && this.adapter.getViewType(this.adapter.getUploadIndex()) == -99) {
            this.adapter.getCard(this.adapter.getUploadIndex()).cardInfo = new EndCard(getString(R.string.bili_live_following_double_one), getString(R.string.bili_live_following_swipe));
            this.adapter.notifyItemChanged(this.adapter.getUploadIndex());
        }
        // The uploaded card is added and the list scrolls to the upload index to bring it into
        // view.
        this.adapter.addUploadCard(event.getData());
        this.recyclerView.scrollToPosition(this.adapter.getUploadIndex());
        // Only when the current item's position is 4 is the sticky event cleared; otherwise it
        // remains, and onUploadSuccessEvent fires again the next time onShow registers.
        if (PlayerManager.getInstance().getCurrent().getPosition() == 4) {
            UploadSuccessEvent stickyEvent = EventBus.getDefault().getStickyEvent(UploadSuccessEvent.class);
            if (stickyEvent != null) {
                EventBus.getDefault().removeStickyEvent(stickyEvent);
            }
        }
        FollowingCard card = event.getData();
        FollowingTraceLogger.reportEvent(StringDecoder.decode(new byte[]{}), TraceTypeMapper.map(card.getOriginalType()), card.getTraceTitle(), String.valueOf(card.getBusinessId()), "", "", "", "", "", "", "");
    }

    @Override
    public void onCardListLoaded(List<LiveRoom> data) {
        // A null or empty list removes any live-room card and returns early, leaving initialLoad
        // unchanged and logging nothing.
        if (data == null || data.isEmpty()) {
            this.adapter.removeLiveRooms();
            return;
        }
        updateStateView(1, true);
        // The whole list goes into one -97 card rather than one card per room.
        FollowingCard card = new FollowingCard(-97);
        card.cardInfo = data;
        this.initialLoad = false;
        int addedPos = this.adapter.addLiveRooms(card);
        // Scrolling happens only when the list is already at the top, so a user who has scrolled
        // down keeps their place.
        if (isAtTop()) {
            this.recyclerView.scrollToPosition(addedPos);
        }
        FollowingTraceLogger.reportEvent(StringDecoder.decode(new byte[]{}), "", "", "", "", "", FollowingTracePageTab.INSTANCE.getCurrent(), FollowingTraceStatus.INSTANCE.getCurrent(), "", "", "");
    }

    @Override
    protected void onUploadStateChanged(boolean screenOn) {
        // Removing the sticky start event keeps a later registration from attaching the same
        // upload again.
        UploadStartEvent event = EventBus.getDefault().getStickyEvent(UploadStartEvent.class);
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }
        FollowingVideoItem item = PlayerManager.getInstance().getCurrent();
        // Marking the item active matters because onUploadAttach ignores active items, so the
        // upload card is not inserted again.
        if (item != null) {
            item.setActive(true);
            item.stop();
        }
        if (this.adapter.getItemCount() > this.adapter.getUploadIndex()) {
            if (this.adapter.getViewType(this.adapter.getUploadIndex()) == -98) {
                this.adapter.removeAt(this.adapter.getUploadIndex());
                // With screenOn false, a logged-out user whose list now holds only a -100 card
                // gets an emptied list and state view 3; onUploadSuccess passes true and so skips
                // this.
                if (!screenOn && this.adapter.getItemCount() == 1 && this.adapter.getViewType(0) == -100 && !isLoggedIn()) {
                    this.adapter.clear();
                    switchStateView(3);
                }
            }
        }
    }

    @Override
    public void setRefreshing(boolean refreshing, boolean loadMore) {
        super.setRefreshing(refreshing, loadMore);
        resetLoader();
    }

    @Override
    public boolean showNotice(NotificationInfo notification) {
        // Base handling wins when it returns true; every path below also returns true.
        if (super.showNotice(notification)) {
            return true;
        }
        int index = this.adapter.getHeadCount();
        // Any type other than 1, or type 1 with a nonzero update count, adds a -96 card at the
        // head-count index unless this one is type 1 and a type-0 notification card already sits
        // there; e.g., type 1 with count 3 over an existing type-0 card is skipped, while type 2
        // is always added.
        if (notification.type != 1 || notification.updateCount != 0) {
            if (notification.type != 1 || this.adapter.getItemCount() <= index || this.adapter.getViewType(index) != -96 || !(this.adapter.getCard(index).cardInfo instanceof NotificationInfo) || ((NotificationInfo) this.adapter.getCard(index).cardInfo).type != 0) {
                updateStateView(1, true);
                FollowingCard card = new FollowingCard(-96);
                card.cardInfo = notification;
                // After adding, the parent fragment is told to show the notification, and the cast
                // requires it to be a HomeParentFragment.
                this.adapter.addNotification(card);
                if (isAtTop()) {
                    this.recyclerView.scrollToPosition(0);
                }
                ((HomeParentFragment) getParentFragment()).showNotification(notification);
                return true;
            }
            return true;
        } else if (this.adapter.getItemCount() <= index || this.adapter.getViewType(index) != -96 || !(this.adapter.getCard(index).cardInfo instanceof NotificationInfo) || ((NotificationInfo) this.adapter.getCard(index).cardInfo).type != 1) {
            return true;
        } else {
            this.adapter.removeHeader();
            ((HomeParentFragment) getParentFragment()).hideNotification();
            return true;
        }
    }

    @Override
    public boolean onDataLoaded(List<FollowingCard> list, LoadCallback<List<FollowingCard>> callback, boolean cacheValid, int tabActive, int pageSize, boolean tabFrom) {
        // The title step runs before the base result is checked, so it applies even when the base
        // class handled the page.
        boolean b = super.onDataLoaded(list, callback, cacheValid, tabActive, pageSize, tabFrom);
        if (this.presenter.getPageIndex() < 2 || !isLoggedIn()) {
            this.adapter.removeTitle();
        } else {
            FollowingCard titleCard = new FollowingCard(-95);
            titleCard.cardInfo = new TitleCard(1, getString(R.string.bili_live_following_recommend), -93, R.drawable.bili_live_following_placeholder_ic_down);
            // The trace is logged only when addTitle returns true.
            if (this.adapter.addTitle(titleCard)) {
                FollowingTraceLogger.reportEvent(StringDecoder.decode(new byte[]{}), "", "", "", "", "", FollowingTracePageTab.INSTANCE.getCurrent(), FollowingTraceStatus.INSTANCE.getCurrent(), "", "", "");
            }
            if (isAtTop()) {
                this.recyclerView.scrollToPosition(this.adapter.getTitleIndex());
            }
        }
        if (b) {
            return true;
        }
        this.adapter.setCache(callback);
        resetLoader();
        // A pageSize of 0 appends an end card: addEndCard for logged-out users, a -102 card with
        // the end text for logged-in ones.
        if (pageSize == 0) {
            if (!isLoggedIn()) {
                this.adapter.addEndCard(getContext(), false, true);
            } else {
                FollowingCard endCard = new FollowingCard(-102, getContext().getString(R.string.bili_follow_end_card_text));
                this.adapter.appendCard(endCard);
            }
            // A logged-in user with an invalid cache has loaded reset to false after the end card
            // is added.
            if (!cacheValid && isLoggedIn()) {
                this.loaded = false;
            }
        }
        return true;
    }

    @Override
    public boolean onDataLoadedSimple(List<FollowingCard> list, LoadCallback<List<FollowingCard>> callback, boolean cacheValid, boolean removeCache) {
        if (super.onDataLoadedSimple(list, callback, cacheValid, removeCache)) {
            return true;
        }
        this.adapter.resetCache(callback);
        // A valid cache just finishes loading; otherwise loaded is reset and an end card is
        // appended the same way as in onDataLoaded.
        if (cacheValid) {
            resetLoader();
        } else {
            this.loaded = false;
            if (!isLoggedIn()) {
                this.adapter.addEndCard(getContext(), false, true);
            } else {
                FollowingCard endCard = new FollowingCard(-102, getContext().getString(R.string.bili_follow_end_card_text));
                this.adapter.appendCard(endCard);
            }
        }
        return true;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // EventBus throws if a subscriber registers twice, hence the isRegistered check;
        // registering also delivers the sticky start and success events.
        if (!EventBus.getDefault().isRegistered(this) && !isHidden()) {
            EventBus.getDefault().register(this);
        }
        if (!this.initialLoad) {
            this.presenter.loadHeaderData();
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onFragmentReady() {
        super.onFragmentReady();
        this.presenter.attachView(this);
        this.presenter.loadHeaderData();
    }

    @Override
    protected void onSelectedPosition(int position) {
        boolean headRemoved = this.adapter.removeAt(position);
        if (isLoggedIn()) {
            // If a -99 card now sits at the removed position, its EndCard text is replaced with
            // the last-update strings.
            if (headRemoved && this.adapter.getItemCount() > position && this.adapter.getViewType(position) == -99) {
                this.adapter.getCard(position).cardInfo = new EndCard(getString(R.string.bili_live_following_last_update), getString(R.string.bili_live_following_you));
                this.adapter.notifyItemChanged(this.adapter.getUploadIndex());
            }
        } else if (this.adapter.getItemCount() != 1 || this.adapter.getViewType(0) != -100) {
        } else {
            // Reached only for a logged-out user whose sole remaining item is a -100 card.
            this.adapter.clear();
            switchStateView(3);
        }
    }

    @Override
    protected void onUploadProgress(int progress) {
        // Only a -98 card at the upload index is updated; the null check covers a missing card.
        if (this.adapter.getViewType(this.adapter.getUploadIndex()) == -98) {
            FollowingCard uploadCard = this.adapter.getCard(this.adapter.getUploadIndex());
            if (uploadCard != null) {
                ((UploadCard) uploadCard.cardInfo).mProgress = progress;
            }
            // Passing the progress as a payload lets a bind that reads payloads update just the
            // progress instead of rebinding the whole row.
            this.adapter.notifyItemChanged(this.adapter.getUploadIndex(), Integer.valueOf(progress));
        }
    }

    @Override
    protected void onUploadAttach(int from) {
        FollowingVideoItem item = PlayerManager.getInstance().getCurrent();
        if (item != null && !item.isActive()) {
            // From position 4 the card is not rebuilt; the list only scrolls to the upload index.
            if (from == 4) {
                this.recyclerView.scrollToPosition(this.adapter.getUploadIndex());
                return;
            }
            FollowingCard uploadCard = new FollowingCard(-98);
            // Player progress is scaled to a percent and truncated, e.g., 0.73 gives 73; the
            // failed flag copies isFinished.
            UploadCard uploadItem = new UploadCard(item.getUri(), (int) (PlayerManager.getInstance().getProgress() * 100.0f));
            uploadItem.isFailed = PlayerManager.getInstance().isFinished();
            uploadCard.cardInfo = uploadItem;
            int index = this.adapter.insertUploadCard(uploadCard);
            if (index >= 0) {
                this.recyclerView.scrollToPosition(index);
            }
        }
    }

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The listener waits for the first layout so list positions exist, reattaches a paused
        // upload then, and removes itself so it runs only once.
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (PlayerManager.getInstance().isPaused()) {
                    HomeTabFragment.this.onUploadAttach(PlayerManager.getInstance().getCurrent().getPosition());
                }
                HomeTabFragment.this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page size comes from the arguments and defaults to 30 when the entry is absent.
        int pageSize = getArguments().getInt(StringDecoder.decode(new byte[]{}), 30);
        this.presenter = new CardLoader(this, this.tabId, pageSize);
    }

    @Override
    protected void createAdapter() {
        this.adapter = new FollowingSectionList(this, null);
    }

    @Override
    protected void retryUpload() {
        // With a current item, it is reset, its card's failure flag cleared and the row redrawn
        // with progress payload 0; with none, the upload is wound up through
        // onUploadStateChanged(false). The trace is logged on both paths.
        FollowingVideoItem item = PlayerManager.getInstance().getCurrent();
        if (item != null) {
            item.reset();
            FollowingCard uploadCard = this.adapter.getCard(this.adapter.getUploadIndex());
            ((UploadCard) uploadCard.cardInfo).isFailed = false;
            this.adapter.notifyItemChanged(this.adapter.getUploadIndex(), Integer.valueOf(0));
        } else {
            onUploadStateChanged(false);
        }
        FollowingTraceLogger.reportEvent(StringDecoder.decode(new byte[]{}), PlayerManager.getInstance().getPositionLabel(), "", "", "", "", "", "", "", "", "");
    }

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }
}
