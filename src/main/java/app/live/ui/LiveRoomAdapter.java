/*
 * Lists live rooms in a RecyclerView backed by a SortedList, so changes made through sortedList
 * notify the adapter through the sort callback. The callback orders rooms by mIndex and treats
 * rooms with the same mRoomId as one item. Each row is bound by LiveRoomViewHolder, which shows
 * the cover, title, owner, viewer count and area, and hides the round-related views for round
 * broadcasts.
 */
package app.live.ui;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bilibili.bililive.videoliveplayer.R;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLive;
import com.bilibili.bililive.videoliveplayer.ui.live.LiveAllActivity;
import com.bilibili.magicasakura.widgets.TintImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

public class LiveRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public so callers add and remove rooms on it directly. LiveRoomSortCallback turns each
     * change into an adapter notification.
     */
    public SortedList<BiliLive> sortedList = new SortedList<>(BiliLive.class, new LiveRoomSortCallback(LiveRoomAdapter.this));

    public LiveRoomAdapter() {

    }


    @Override
    public int getItemCount() {
        return sortedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has view type 1, so onCreateViewHolder's null return is not reached.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new LiveRoomViewHolder(parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LiveRoomViewHolder) {
            ((LiveRoomViewHolder) holder).bindData(sortedList.get(position));
        }
    }


    @Override
    public long getItemId(int position) {
        // Uses the room id as the row id.
        return sortedList.get(position).mRoomId;
    }


    public static class LiveRoomViewHolder extends BaseRecyclerAdapter2.BaseViewHolder {

        /**
         * Field initializers run after the super constructor has set itemView, so these lookups
         * can already use it.
         */
        ImageView coverView = ButterKnife.findById(itemView, R.id.cover);
        TextView titleView = ButterKnife.findById(itemView, R.id.title);
        TextView ownerView = ButterKnife.findById(itemView, R.id.owner);
        TextView onlineView = ButterKnife.findById(itemView, R.id.popularity);
        TextView areaView = ButterKnife.findById(itemView, R.id.area_name);
        public TintImageView statusIcon = ButterKnife.findById(itemView, R.id.status_icon);

        public LiveRoomViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_app_layout_list_room_item, parent, false));
        }

        @Override
        public void bindData(Object item) {
            if (item instanceof BiliLive) {
                BiliLive live = (BiliLive) item;
                // The cover is loaded only when a source URL exists; otherwise the image view is
                // left as it was.
                if (live.mCover != null && !TextUtils.isEmpty(live.mCover.mSrc)) {
                    ImageLoader2.getInstance().displayUri(live.mCover.mSrc, coverView);
                }

                titleView.setText(live.mTitle);

                if (live.mOwner != null) {
                    ownerView.setText(live.mOwner.name);
                } else {
                    // A missing owner shows an ellipsis.
                    ownerView.setText("...");
                }

                // The viewer count goes through a compact formatter and is made INVISIBLE, keeping
                // its space, for rounds. The visibility rule below overrides this.
                onlineView.setText(CountFormatter3.formatCompactCount(live.mOnline));
                onlineView.setVisibility(live.mIsRound ? View.INVISIBLE : View.VISIBLE);

                // The bound room is stored as the row's tag so it can be read back from the view.
                itemView.setTag(live);

                titleView.setText(live.mTitle);
                if (!TextUtils.isEmpty(live.mAreaNameV2)) {
                    areaView.setText(live.getDisplayAreaName());
                    // A new listener is set on each bind and captures this row's room. It opens
                    // the area dialog only when the row's context is LiveAllActivity.
                    areaView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            CrashTrail.getInstance().onClickEventEnter(v, LiveRoomAdapter.class);
                            if (itemView.getContext() instanceof LiveAllActivity) {
                                LiveRouter.showDialogWithExtras(v.getContext(), live.mParentAreaId, live.mParentAreaName, live.mAreaIdV2);
                            }
                        }
                    });
                } else {
                    // Clears the text so a recycled row does not show another room's area.
                    areaView.setText("");
                }

                // This rule decides the final visibility. The count, area and status icon show
                // only when the room is not a round and mRoundStatus is not 1; otherwise all three
                // are GONE. Example: mIsRound false with mRoundStatus 1 hides all three.
                if (!live.mIsRound && live.mRoundStatus != 1) {
                    onlineView.setVisibility(View.VISIBLE);
                    areaView.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    onlineView.setVisibility(View.GONE);
                    areaView.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    static class LiveRoomSortCallback extends SortedListAdapterCallback<BiliLive> {

        public LiveRoomSortCallback(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public int compare(BiliLive item1, BiliLive item2) {
            // Equal room ids compare as 0; other rooms sort ascending by mIndex, so mIndex 2 comes
            // before mIndex 5.
            if (item1.mRoomId == item2.mRoomId) {
                return 0;
            }

            return item1.mIndex - item2.mIndex;
        }

        @Override
        public boolean areContentsTheSame(BiliLive oldItem, BiliLive newItem) {
            // A row is rebound only when the room id, viewer count or title differ, so changes to
            // other fields such as the cover or area do not redraw it.
            return (oldItem.mRoomId == newItem.mRoomId) && (oldItem.mOnline == newItem.mOnline) && TextUtils.equals(oldItem.mTitle, newItem.mTitle);
        }

        @Override
        public boolean areItemsTheSame(BiliLive live1, BiliLive live2) {
            // Identity is the room id alone, which lets SortedList treat a re-added room as an
            // update of the existing one.
            if (live1.mRoomId == live2.mRoomId) {
                return true;
            }
            return false;
        }
    }
}
