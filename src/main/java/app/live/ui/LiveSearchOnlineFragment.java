/*
 * Shows a paged two-column grid of live rooms matching a search keyword. newInstance stores the
 * keyword and a JSON copy of an already-fetched result in the arguments. loadData uses that cached
 * result for the first page when it is present and otherwise requests page 1; onLoadPage asks the
 * room API for 20 ROOM-type results per page. Each page reaches onResultLoaded through
 * onDataLoaded, which fills the adapter, drives the empty view and end hint, and posts page 1's
 * room result on EventBus. Tapping a card opens the room, and the enter button opens a follow
 * dialog.
 */
package app.live.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

import com.bilibili.bililive.videoliveplayer.net.BiliLiveApiV2Service;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSearchResult;
import com.bilibili.magicasakura.widgets.TintImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.RoundCardFrameLayout;

public class LiveSearchOnlineFragment extends LoadPageFooterFragment implements NamedPage {
    private LiveRoomApi dataService;
    private String keyword;
    private RoomAdapter roomAdapter;
    /**
     * Fixed name returned by _getName for the NamedPage interface.
     */
    private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.search.LiveSearchResultOnlineFragment";

    public static LiveSearchOnlineFragment newInstance(String keyword, BiliLiveSearchResult cacheData) {
        LiveSearchOnlineFragment roomFragment = new LiveSearchOnlineFragment();
        Bundle args = new Bundle();
        args.putString(StringDecoder.decode(new byte[]{}), keyword);
        args.putString(StringDecoder.decode(new byte[]{}), JsonUtils.toJson(cacheData));
        roomFragment.setArguments(args);
        return roomFragment;
    }
    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        keyword = getArguments().getString(StringDecoder.decode(new byte[]{}));
        String extra = getArguments().getString(StringDecoder.decode(new byte[]{}));
        // With no cached JSON, page 1 is fetched from the network, unless a load is already
        // running.
        if(extra == null) {
            if (!isLoading()) {
                showLoading();
                onLoadPage(1);
            }
        } else {
            // A cached result goes through onPageLoaded just like a fetched page, so it takes the
            // same path and needs no second request.
            BiliLiveSearchResult result = JsonParser.parse(extra, BiliLiveSearchResult.class);
            onPageLoaded(result);
        }
    }

    @Override
    protected void setupLayoutManager(RecyclerView recyclerView) {
        // Two spans per row, the same column count passed to the spacing decoration.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    protected void onResultLoaded(BiliLiveSearchResult result) {
        // A missing result or missing room section is treated like a failed load and offered for
        // retry.
        if(result == null || result.mRooms == null) {
            retry();
        } else {
            if(result.mRooms.mList == null) {
                // A null list becomes an empty one so the code below never needs a null check.
                result.mRooms.mList = new ArrayList();
            }
            List<BiliLiveSearchResult.Room> rooms = result.mRooms.mList;
            setTotalPages(result.mRooms.getTotalPage());
            // Page 1 replaces the adapter contents and later pages append, so the list builds up
            // in page order.
            if (getCurrentPage() == 1) {
                roomAdapter.rooms.clear();
            }
            roomAdapter.rooms.addAll(rooms);
            roomAdapter.notifyDataSetChanged();
            // The empty view depends only on page 1; an empty later page leaves the rooms already
            // shown.
            if (getCurrentPage() == 1) {
                if (rooms.isEmpty()) {
                    showEmptyView(R.drawable.ic_loading_failed_tip, false);
                } else {
                    hideEmptyView();
                }
            }
            // The end hint appears when no page follows, except when page 1 itself was empty and
            // the empty view already covers it; for example, a single page of 3 rooms shows the
            // hint and a single empty page does not.
            if (!hasNextPage() && (getCurrentPage() != 1 || !rooms.isEmpty())) {
                showEmptyHint();
            }
            if (getCurrentPage() == 1) {
                // Only page 1's room result is posted; LiveSearchResultFragment subscribes to
                // RoomResult to replace its room section and refresh the tab titles.
                EventBus.getDefault().post(result.mRooms);
            }
        }
    }

    @Override
    protected void onLoadPage(int page) {
        // Requests 20 rooms of the ROOM type for the given page number.
        dataService.search(new BiliLiveApiV2Service.SearchParams(keyword, BiliLiveApiV2Service.Type.ROOM, page, 20), new ApiCallback4<BiliLiveSearchResult>() {
            @Override
            public void onSuccess(BiliLiveSearchResult result) {
                onPageLoaded(result);
            }
            @Override
            public void onError(Throwable t) {
                // A network error and a missing payload both end in retry.
                retry();
            }
        });
    }

    @Override
    protected void setupItemDecoration(RecyclerView recyclerView) {
        // The gap passed to the decoration is the inner pair padding minus the card padding
        // reported by RoundCardFrameLayout, for two columns.
        recyclerView.addItemDecoration(new GridSpacingDecoration3(recyclerView.getResources().getDimensionPixelSize(R.dimen.bili_app_padding_pair_inner) - RoundCardFrameLayout.getCardPadding(recyclerView.getContext()), 2));
    }

    @Override
    protected void onDataLoaded(ApiResult result) {
        onResultLoaded((BiliLiveSearchResult)result);
    }

    @Override
    protected void initData() {
        dataService = LiveRoomApi.getInstance();
    }

    @Override
    protected void initView() {
        roomAdapter = new RoomAdapter();
        // Stable ids are the room ids returned by getItemId, letting RecyclerView keep views bound
        // to the same room across notifyDataSetChanged.
        roomAdapter.setHasStableIds(true);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return roomAdapter;
    }

    @Override
    protected boolean shouldWrapAdapter() {
        return false;
    }

    class RoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<BiliLiveSearchResult.Room> rooms;
        public RoomAdapter() {
            rooms = new ArrayList<BiliLiveSearchResult.Room>();
        }
        @Override
        public int getItemCount() {
            return rooms.size();
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((RoomViewHolder)holder).bindData(rooms.get(position));
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoomViewHolder(parent);
        }
        @Override
        public long getItemId(int position) {
            // The room id widened to long serves as the stable item id.
            return rooms.get(position).mRoomid;
        }

    }

    static class RoomViewHolder extends BaseRecyclerAdapter2.BaseViewHolder {
        ImageView cover;
        TextView titleView;
        TextView nameView;
        TextView onlineView;
        TintImageView enterButton;
        public RoomViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_app_layout_live_search_room_item, parent, false));
            cover = ButterKnife.findById(itemView, R.id.cover);
            titleView = ButterKnife.findById(itemView, R.id.title);
            nameView = ButterKnife.findById(itemView, R.id.name);
            onlineView = ButterKnife.findById(itemView, R.id.online);
            enterButton = ButterKnife.findById(itemView, R.id.enter);
        }

        @Override
        public void bindData(Object item) {
            if (item instanceof BiliLiveSearchResult.Room) {
                final BiliLiveSearchResult.Room room = (BiliLiveSearchResult.Room) item;
                ImageLoader2.getInstance().displayUri(room.mCover, cover);
                titleView.setText(room.mTitle);
                // A room with no name shows an ellipsis instead of empty text.
                if(room.mName != null) {
                    nameView.setText(room.mName);
                } else {
                    nameView.setText("...");
                }
                // The online count is shown in compact form, with "0" as the fallback text.
                onlineView.setText(CountFormatter3.formatCompactCountOr(room.mOnline, "0"));
                // The tag carries the bound room to the shared clickListener; items that are not
                // rooms get a null tag, so their clicks do nothing.
                itemView.setTag(room);
                enterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, LiveSearchOnlineFragment.class);
                        // Opens the follow dialog for this room's id, anchored on the tapped
                        // button.
                        FollowDialogHelper.show(v.getContext(), v, room.mRoomid, 0);
                    }
                });
            } else {
                itemView.setTag(null);
            }
            itemView.setOnClickListener(clickListener);
        }

        /**
         * A single listener per holder is reused across binds; it reads the room from the item
         * view's tag rather than capturing it, so it acts on whichever room is bound now.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LiveSearchOnlineFragment.class);
                Object item = v.getTag();
                if (item instanceof BiliLiveSearchResult.Room) {
                    Activity activity = ColorUtils3.findActivity(v.getContext());
                    if(activity != null) {
                        BiliLiveSearchResult.Room room = (BiliLiveSearchResult.Room) item;
                        // Builds room info from the search item alone; the online count goes into
                        // mAttention, and 23001 is passed along with it to the router.
                        BiliLiveRoomInfo roomInfo = new BiliLiveRoomInfo();
                        roomInfo.mRoomId = room.mRoomid;
                        roomInfo.mAttention = room.mOnline;
                        roomInfo.mFace = room.mFace;
                        roomInfo.mUname = room.mName;
                        activity.startActivity(LiveRouter.createRoomInfoIntent(activity, roomInfo, 23001));
                        onItemClicked();
                    }
                }
            }
        };
    }
}
