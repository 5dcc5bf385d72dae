/*
 * Shows live rooms in a RecyclerView, kept in a SortedList whose callback orders rooms by index,
 * matches them by id and forwards every insert, remove, move and change to this adapter. Each row
 * is a LiveRoomViewHolder that fills the cover, title, owner, online count and subtitle from a
 * BiliLiveV2. Callers change the rows by editing sortedList directly.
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

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveV2;
import com.bilibili.magicasakura.widgets.TintImageView;

class LiveRoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   /**
    * Public so callers can add or remove rooms; the SortedListAdapterCallback turns those edits
    * into adapter notifications, so no manual notify call is needed.
    */
   public SortedList<BiliLiveV2> sortedList = new SortedList<>(BiliLiveV2.class, new LiveRoomDiffCallback(this));

   @Override
   public int getItemCount() {
      return sortedList.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof LiveRoomViewHolder) {
         ((LiveRoomViewHolder) holder).bindData(sortedList.get(position));
      }
   }

   @Override
   public int getItemViewType(int position) {
      // Every row reports type 1, so the null branch in onCreateViewHolder is never reached from
      // this adapter's own types.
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
   public long getItemId(int position) {
      // Uses the room id as the row id, the same key the diff callback uses to match rooms.
      return sortedList.get(position).id;
   }

   static class LiveRoomViewHolder extends BaseRecyclerAdapter2.BaseViewHolder {

      ImageView coverView = ButterKnife.findById(itemView, R.id.cover);
      TextView titleView = ButterKnife.findById(itemView, R.id.title);
      TextView ownerView = ButterKnife.findById(itemView, R.id.owner);
      TextView statusView = ButterKnife.findById(itemView, R.id.status);
      TextView subtitleView = ButterKnife.findById(itemView, R.id.tv_subtitle);
      TintImageView badgeView = ButterKnife.findById(itemView, R.id.icon_badge);

      public LiveRoomViewHolder(ViewGroup parent) {
         super(LayoutInflater.from(parent.getContext()).inflate(2131428622, parent, false));
      }

      @Override
      public void bindData(Object data) {
         if (data instanceof BiliLiveV2) {
            BiliLiveV2 item = (BiliLiveV2) data;

            // With an empty cover URL no load is started, and the image view keeps whatever it
            // showed before.
            if (!TextUtils.isEmpty(item.getCoverUrl())) {
               ImageLoader2.getInstance().displayUri(item.getCoverUrl(), coverView);
            }
            titleView.setText(item.title);
            ownerView.setText(item.ownerName);
            statusView.setText(CountFormatter3.formatCompactLong(item.online));
            // This visibility is only provisional; the block below sets the final state of the
            // status view.
            statusView.setVisibility(item.hidden ? View.INVISIBLE : View.VISIBLE);

            // Tags the row view with its room so code holding only the view can reach the bound
            // item.
            itemView.setTag(item);
            titleView.setText(item.title);
            subtitleView.setText(item.getSubtitle());
            // Status, subtitle and badge show only for a room that is not hidden and whose status
            // is not 1; otherwise all three are GONE and take no space.
            if (!item.hidden && item.status != 1) {
               statusView.setVisibility(View.VISIBLE);
               subtitleView.setVisibility(View.VISIBLE);
               badgeView.setVisibility(View.VISIBLE);
            } else {
               statusView.setVisibility(View.GONE);
               subtitleView.setVisibility(View.GONE);
               badgeView.setVisibility(View.GONE);
            }
         }
      }
   }

   static class LiveRoomDiffCallback extends SortedListAdapterCallback<BiliLiveV2> {

      public LiveRoomDiffCallback(RecyclerView.Adapter adapter) {
         super(adapter);
      }

      @Override
      public int compare(BiliLiveV2 o1, BiliLiveV2 o2) {
         // Equal ids compare as 0 first, so one room is never placed twice even if its index
         // changed; otherwise rooms sort by ascending index, e.g. index 3 against index 5 gives -2
         // and index 3 comes first.
         if (o1.id == o2.id) return 0;

         return o1.index - o2.index;
      }

      @Override
      public boolean areItemsTheSame(BiliLiveV2 oldItem, BiliLiveV2 newItem) {
         // Room identity rests on id alone.
         if (oldItem.id == newItem.id) {
            return true;
         }
         return false;
      }

      @Override
      public boolean areContentsTheSame(BiliLiveV2 oldItem, BiliLiveV2 newItem) {
         // A row is rebound only when the online count or title changes; edits to other fields
         // such as cover, owner or subtitle count as unchanged.
         if (oldItem.id == newItem.id && oldItem.online == newItem.online && TextUtils.equals(oldItem.title, newItem.title)) {
            return true;
         }
         return false;
      }
   }
}
