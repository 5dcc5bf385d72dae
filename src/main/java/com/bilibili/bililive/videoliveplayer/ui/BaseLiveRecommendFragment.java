/*
 * Loads the first 20 rooms from LiveRoomApi and lists their titles, one code-built TextView per
 * row. A tap on a row becomes an ItemClickEvent that postEvent delivers by reflection to this
 * page's public EventSubscriber methods. Loading ends the refresh and then shows the list, an
 * empty tip or an error tip. The content hooks do nothing here.
 */
package com.bilibili.bililive.videoliveplayer.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLive;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.live.ui.ApiCallback4;
import app.live.ui.BaseLiveCategorySectionFragment;
import app.live.ui.EventSubscriber;
import app.live.ui.LiveRoomApi;
import app.live.ui.R;
import tv.danmaku.bili.widget.RecyclerView;

/**
 * The live home's list of recommended rooms, one row a room. A tap on a room is handed to the
 * page's {@link EventSubscriber} methods as an {@link ItemClickEvent}.
 */
public abstract class BaseLiveRecommendFragment extends BaseLiveCategorySectionFragment {
    protected LiveRoomApi apiService = LiveRoomApi.getInstance();
    protected boolean isLive;
    /**
     * One adapter for the fragment's life; loadData swaps its rooms list and notifies it.
     */
    private final RoomAdapter adapter = new RoomAdapter();

    /** A page that opens the rooms of its list. */
    public interface LiveRoomNavigator {
        void startLiveRoom(int roomId, String liveUrl);
    }

    public enum ItemType {
        CATEGORY_ICON, ITEM_HEAD, ITEM_MORE
    }

    public static class ItemClickEvent {
        public final ItemType type;
        /**
         * For ITEM_HEAD, args holds the room id and then its play URL.
         */
        public final Object[] args;

        public ItemClickEvent(ItemType type, Object... args) {
            this.type = type;
            this.args = args;
        }
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView view, @Nullable Bundle savedInstanceState) {
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.setAdapter(adapter);
    }

    @Override
    public void reloadData() {
        loadData();
    }

    protected void loadData() {
        // Asks for page 1 with 20 rooms and no area filters.
        apiService.getLiveRoomList(1, null, null, 20, new ApiCallback4<List<BiliLive>>() {
            @Override
            public void onSuccess(List<BiliLive> rooms) {
                stopRefreshing();
                // A null answer becomes an empty list, so the adapter never holds null.
                adapter.rooms = rooms == null ? new ArrayList<BiliLive>() : rooms;
                adapter.notifyDataSetChanged();
                if (adapter.rooms.isEmpty()) {
                    showEmptyTips(R.string.live_no_online_room);
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onError(Throwable t) {
                stopRefreshing();
                showErrorTips();
            }

            @Override
            public boolean isCancel() {
                // Reports the call as cancelled once the activity is gone.
                return activityDie();
            }
        });
    }

    /** Readies what the page's content runs while it shows (a banner lane); this list runs nothing. */
    protected void prepareContent() {
    }

    /** Lets the page's running content go on; this list runs nothing. */
    protected void resumeContent() {
    }

    /** Holds the page's running content while it is hidden; this list runs nothing. */
    protected void pauseContent() {
    }

    /** Hands the event to this page's subscriber methods that take it. */
    protected void postEvent(ItemClickEvent event) {
        // getMethods lists only public methods, inherited ones included, so a subscriber must be
        // public, annotated, and take one parameter that accepts the event. Every match runs, in
        // no set order.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(EventSubscriber.class) && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(this, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // A subscriber's failure is rethrown unchecked, not swallowed.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private class RoomAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
        List<BiliLive> rooms = new ArrayList<>();

        @Override
        public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // 12 dp in pixels, truncated: at density 2.625, 12 × 2.625 = 31.5 gives 31 px.
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            return new android.support.v7.widget.RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
            final BiliLive room = rooms.get(position);
            ((TextView) holder.itemView).setText(room.mTitle);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handlers read args[0] as the room id and args[1] as the play URL.
                    postEvent(new ItemClickEvent(ItemType.ITEM_HEAD, room.mRoomId, room.mPlayUrl));
                }
            });
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }
}
