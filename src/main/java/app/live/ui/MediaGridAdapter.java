/*
 * Shows up to nine chosen media items in a grid, plus a trailing add cell while there is room, and
 * passes taps, removals and long presses to listeners. getItemCount and getItemViewType together
 * set the layout: view type 0 is a media thumbnail and type 1 is the add cell. Each cell keeps its
 * position in a view tag, which click handlers read when tapped. Cell size and context are
 * captured when a holder is created, so binding relies on createHolder having run. The media list
 * is held by reference, so removals and moves also change the caller's list.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter {

     private List<BaseMedia> medias;
     private MediaActionListener itemListener;
     private MediaLongClickListener longClickListener;
     private Context context;
     /**
      * The side length passed to the thumbnail loader for each cell; it is recomputed on every
      * createHolder call.
      */
     private int itemSize;
     private boolean selectionMode;

     @Override
     public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          return createHolder(parent, viewType);
     }

     public MediaViewHolder createHolder(ViewGroup parent, int viewType) {
          context = parent.getContext();
          int margin = DisplayUtils.dpToPx(context, 36.0F);
          // Three columns share the screen width after 36 dp of margin; for example, a 1080 px
          // screen where 36 dp is 108 px gives cells of 324 px.
          itemSize = (DisplayUtils.getScreenWidth(context) - margin) / 3;
          // Inflated with no parent, so the item layout's root layout attributes are not applied
          // from a parent here.
          return new MediaViewHolder(View.inflate(parent.getContext(), R.layout.media_recycler_view_item, null));
     }

     @Override
     public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
          bindHolder((MediaViewHolder) holder, position);
     }

     public void bindHolder(final MediaViewHolder holder, final int position) {
          switch (getItemViewType(position)) {
               case 0:
                    BaseMedia media = medias.get(position);
                    holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.displayThumbnail(context, holder.thumbnail, media.d(), itemSize, itemSize, R.drawable.ic_boxing_default_image, false);
                    holder.selectButton.setVisibility(View.VISIBLE);
                    // The tag holds the bound position, and the handler reads it when it fires
                    // rather than capturing it.
                    holder.thumbnail.setTag(position);
                    holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                              ClickTracker.onClick(v);
                              CrashTrail.getInstance().onClickEventEnter(v, MediaGridAdapter.class);
                              if (itemListener != null) {
                                   itemListener.onItemClick(false, (Integer) v.getTag());
                              }
                         }
                    });
                    holder.selectButton.setTag(position);
                    holder.selectButton.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                              ClickTracker.onClick(v);
                              CrashTrail.getInstance().onClickEventEnter(v, MediaGridAdapter.class);
                              // Removes the item first and then reports the same index to the
                              // listener; by then that index refers to the slot the item was
                              // removed from.
                              removeMedia((Integer) v.getTag());
                              if (itemListener != null) {
                                   itemListener.onItemSelected((Integer) v.getTag());
                              }
                         }
                    });
                    holder.thumbnail.setTag(position);
                    holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                         @Override
                         public boolean onLongClick(View v) {
                              ClickTracker.onLongClick(v);
                              // With no long-click listener nothing changes, but the press is
                              // still consumed by returning true.
                              if (longClickListener != null) {
                                   // Rebinds the first cell and sets selectionMode before handing
                                   // the holder and its position to the listener.
                                   notifyItemChanged(0);
                                   selectionMode = true;
                                   longClickListener.onItemLongClick(holder, (Integer) v.getTag());
                              }
                              return true;
                         }
                    });
                    break;
               case 1:
                    holder.selectButton.setVisibility(View.GONE);
                    // mutate gives this cell its own drawable state, so the night-mode tint is not
                    // shared with other users of the same resource.
                    Drawable drawable = context.getResources().getDrawable(R.drawable.media_add_button).mutate();
                    if (ThemeHelper.isNightMode()) {
                         DrawableCompat.setTint(drawable, context.getResources().getColor(R.color.white));
                    }
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.thumbnail.setTag(position);
                    holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                              ClickTracker.onClick(v);
                              CrashTrail.getInstance().onClickEventEnter(v, MediaGridAdapter.class);
                              if (itemListener != null) {
                                   itemListener.onItemClick(true, (Integer) v.getTag());
                              }
                         }
                    });
                    break;
          }
     }

     public void setItemListener(MediaActionListener itemListener) {
          this.itemListener = itemListener;
     }

     public void setLongClickListener(MediaLongClickListener longClickListener) {
          this.longClickListener = longClickListener;
     }

     public void setMedias(List<BaseMedia> medias) {
          this.medias = medias;
          notifyDataSetChanged();
     }

     @Override
     public int getItemViewType(int position) {
          // Type 1 is the add cell. It fills the whole grid when there is no list; otherwise it is
          // the last position while fewer than nine items exist. With 8 items there are 9
          // positions and position 8 is the add cell; with 9 or more items every position is
          // media.
          if (medias == null || (position == getItemCount()-1 && medias.size() < 9)) {
               return 1;
          } else {
               return 0;
          }
     }

     @Override
     public int getItemCount() {
          // Caps the grid at nine cells: no list gives one add cell, 0 to 7 items give size plus
          // one, and 8 or more give nine, so with 10 items only the first nine show.
          if (medias == null) {
               return 1;
          } else {
               if (medias.size() < 8) {
                    return 1 + medias.size();
               } else {
                    return 9;
               }
          }
     }

     public List<BaseMedia> getMedias() {
          return medias;
     }

     /**
      * Clears the long-press flag and rebinds all cells.
      */
     public void clearSelection() {
          selectionMode = false;
          notifyDataSetChanged();
     }

     /**
      * notifyItemRangeChanged after the removal rebinds every remaining cell, so each view tag
      * gets its new position; an index outside the list throws.
      */
     public void removeMedia(int index) {
          medias.remove(index);
          notifyItemRemoved(index);
          notifyItemRangeChanged(0, medias.size());
     }

     /**
      * Clamps the target to the last valid index; for example, with 5 items a target of 8 becomes
      * 4. from is not clamped and must be in range.
      */
     public void moveMedia(int from, int index) {
          while (index > medias.size() - 1) {
               index--;
          }
          BaseMedia i = medias.get(from);
          medias.remove(from);
          medias.add(index, i);
          notifyItemMoved(from, index);
     }

     public static class MediaViewHolder extends RecyclerView.ViewHolder {
          ImageView thumbnail;
          ImageView selectButton;

          public MediaViewHolder(View itemView) {
               super(itemView);
               selectButton = (ImageView) itemView.findViewById(R.id.item_select_button);
               thumbnail = (ImageView) itemView.findViewById(R.id.item_thumbnail);
          }
     }

     public interface MediaActionListener {
          void onItemSelected(int index);

          void onItemClick(boolean isAdd, int index);
     }

     public interface MediaLongClickListener {
          void onItemLongClick(MediaViewHolder holder, int index);
     }
}
