/*
 * Shows clip videos in a RecyclerView, binding each item to a VideoItemHolder and adding one
 * footer row when the header flag is set. The adapter keeps the caller's list by reference and
 * tracks one selected row. A needsRefresh flag is raised by clearSelectionAt and consumed by the
 * next video row that is bound. Each row also gets a menu of two button pairs, chosen from the
 * clip's favourite state and from whether it belongs to the logged-in user.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClipListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private VideoItemHolder.VideoActionListener listener;
   private int selectedPosition;
   private Context context;
   private LayoutInflater inflater;
   private int itemType;
   private List<ClipVideoItem> items;
   private boolean needsRefresh;
   /**
    * Stays 0 when no user is logged in or no current user is returned. It is set only in the
    * constructor, so a later login does not change it.
    */
   private long currentUid;
   private int headerCount = 0;

   public void setListener(VideoItemHolder.VideoActionListener listener) {
      this.listener = listener;
   }

   public ClipListAdapter(Context context) {
      this.selectedPosition = -1;
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      if (LoginNavigator.isLoggedIn(this.context)) {
         UserInfo info = AccountHelper.getInstance(this.context).getCurrentUser();
         if (info != null) {
            this.currentUid = info.mid;
         }
      }

   }

   /**
    * Returns an empty list when the item, its video or its user is null. Otherwise it returns
    * exactly two entries: favourite or unfavourite first, then owner or visitor.
    */
   private List<Pair2<Integer, String>> buildButtonPairs(int position) {
      List<Pair2<Integer, String>> pairs = new ArrayList();
      ClipVideoItem item = this.items.get(position);
      if (item != null && item.mClipVideo != null && item.mClipUser != null) {
         boolean isMarked = false;
         // Favourite state counts only when a user is logged in, so a logged-out user always gets
         // FAVORITE_ITEM.
         if (LoginNavigator.isLoggedIn(this.context)) {
            isMarked = item.mClipVideo.isFav;
         }

         boolean isOwner = false;
         if (item.mClipUser.mUid == this.currentUid) {
            isOwner = true;
         }

         if (isMarked) {
            pairs.addAll(new ArrayList(Arrays.asList(new Pair2[]{MenuItems.UNFAVORITE_ITEM, isOwner ? MenuItems.OWNER_ITEM : MenuItems.VISITOR_ITEM})));
         } else {
            pairs.addAll(new ArrayList(Arrays.asList(new Pair2[]{MenuItems.FAVORITE_ITEM, isOwner ? MenuItems.OWNER_ITEM : MenuItems.VISITOR_ITEM})));
         }

         return pairs;
      } else {
         return pairs;
      }
   }

   @Override
   public int getItemCount() {
      // Adds headerCount to the item count. With 3 items and the header flag on this gives 4, and
      // getItemViewType then makes position 3 the footer.
      return this.items == null ? 0 : this.items.size() + this.headerCount;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof VideoItemHolder) {
         ClipVideoItem item = this.items.get(position);
         if (item != null) {
            ((VideoItemHolder)holder).bindUser(item.mClipUser, position);
            ((VideoItemHolder)holder).bindVideo(item, position, this.needsRefresh, this.selectedPosition, true);
            ((VideoItemHolder)holder).setSelectedState(item.mClipVideo, position, this.selectedPosition);
            ((VideoItemHolder)holder).setListener(this.listener, this.buildButtonPairs(position));
            // Only the first video row bound after clearSelectionAt sees needsRefresh as true.
            if (this.needsRefresh) {
               this.needsRefresh = false;
            }

            if (!((VideoItemHolder)holder).clickArea.isShown()) {
               ((VideoItemHolder)holder).clickArea.setVisibility(View.VISIBLE);
            }
         }
      }

   }

   /**
    * The list is stored rather than copied, so removeItem later changes the caller's list too.
    */
   public void setItems(List<ClipVideoItem> items) {
      this.items = items;
      this.notifyDataSetChanged();
   }

   public void setHeaderVisible(boolean headerVisible) {
      this.headerCount = headerVisible ? 1 : 0;
   }

   @Override
   public int getItemViewType(int position) {
      return this.items != null && !this.items.isEmpty() && position < this.items.size() ? 0 : 1;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return viewType == 0 ? VideoItemHolder.create(this.context, parent, this.itemType) : new ClipListAdapter.FooterViewHolder(this.inflater.inflate(R.layout.blink, parent, false));
   }

   public void setItemType(int itemType) {
      this.itemType = itemType;
   }

   public void selectPosition(int position) {
      // Does nothing when items is null or empty, or when position is already selected. Position
      // must be a valid index into items, because it is read below without a bounds check.
      if (this.items != null && !this.items.isEmpty() && this.selectedPosition < this.getItemCount() && this.selectedPosition != position) {
         ClipVideoItem item;
         if (this.selectedPosition >= 0 && this.selectedPosition < this.items.size()) {
            item = this.items.get(this.selectedPosition);
            // Rows whose video type is not 0 are not re-bound when the selection moves.
            if (item != null && item.mClipVideo.mType == 0) {
               this.notifyItemChanged(this.selectedPosition);
            }
         }

         this.selectedPosition = position;
         item = this.items.get(position);
         if (item != null && item.mClipVideo != null && item.mClipVideo.mType == 0) {
            this.notifyItemChanged(position);
         }

      }
   }

   public void clearSelectionAt(int position) {
      // Does nothing for a negative position or when nothing is selected. Example: with row 4
      // selected, clearSelectionAt(2) re-binds row 4; with row 2 selected, clearSelectionAt(2)
      // re-binds row 2.
      if (position >= 0 && this.selectedPosition != -1) {
         int newIndex = position;
         if (this.selectedPosition >= 0 && this.selectedPosition != position) {
            newIndex = this.selectedPosition;
         }

         this.selectedPosition = -1;
         this.needsRefresh = true;
         this.notifyItemChanged(newIndex);
      }
   }

   public ClipVideoItem getItem(int index) {
      return this.items != null && index >= 0 && index < this.items.size() ? this.items.get(index) : null;
   }

   public void removeItem(int index) {
      // Indices outside 0 to size minus 1 are ignored.
      if (this.items != null && index >= 0 && index <= this.items.size() - 1) {
         this.items.remove(index);
         this.notifyItemRemoved(index);
      }
   }

   public static class FooterViewHolder extends RecyclerView.ViewHolder {
      public FooterViewHolder(View itemView) {
         super(itemView);
      }
   }
}
