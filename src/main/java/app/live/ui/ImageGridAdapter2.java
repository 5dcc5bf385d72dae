package app.live.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bililive.painting.imagepicker.model.LocalImage;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

/**
 * Grid of picked images with at most nine cells. Every cell uses one layout, and the add cell is
 * told apart only by view type 1.
 */
public class ImageGridAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private int itemSize;
    private List<LocalImage> images;
    private boolean multiSelect;
    private OnItemClickListener listener;
    private OnItemLongClickListener longClickListener;

    @Override
    public int getItemCount() {
        // Example: a null list gives 1 cell, the add button only. 3 images give 4 cells and 8
        // images give 9, with the add button last. 9 or more images give 9 cells showing only the
        // first nine images and no add button.
        return images == null ? 1 : (images.size() < 8 ? images.size() + 1 : 9);
    }

    // The last slot is the add button while fewer than nine images are present
    @Override
    public int getItemViewType(int position) {
        // With a null list the single cell is the add button, and images is never read.
        return (images == null || (position == getItemCount() - 1 && images.size() < 9)) ? 1 : 0;
    }

    /**
     * context and itemSize are set only here and read in bindItem, so binding relies on a holder
     * having been created first. Example: a 1080 px screen at 3x density gives (1080 - 108) / 3 =
     * 324 px per cell.
     */
    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        itemSize = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 36.0f)) / 3;
        return new ImageViewHolder(View.inflate(parent.getContext(), 2131428971, null));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    public void bindItem(ImageViewHolder holder, final int position) {
        // Holders are recycled between both view types, so each branch resets the remove-button
        // and label visibility and replaces the click listener itself.
        switch (getItemViewType(position)) {
            case 0:
                LocalImage image = images.get(position);
                // 0 is View.VISIBLE and 8 is View.GONE. The cover label marks only the first image
                // and is hidden while multi-select is on.
                if (position == 0 && !multiSelect) {
                    holder.coverLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.coverLabel.setVisibility(View.GONE);
                }
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.load(context, holder.imageView, image.getPath(), itemSize, itemSize, 2131231049, false);
                holder.removeButton.setVisibility(View.VISIBLE);
                // position is captured at bind time. removeImage rebinds the remaining cells so
                // these handlers get current indexes.
                holder.imageView.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        CrashTrail.getInstance().onClickEventEnter(view, ImageGridAdapter2.class);
                        if (listener != null) {
                            listener.onItemClick(false, position);
                        }
                    }
                });
                holder.removeButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        CrashTrail.getInstance().onClickEventEnter(view, ImageGridAdapter2.class);
                        // The list is already shortened when onItemRemove runs, and position is
                        // the index the image had.
                        removeImage(position);
                        if (listener != null) {
                            listener.onItemRemove(position);
                        }
                    }
                });
                holder.imageView.setOnLongClickListener(new OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        ClickTracker.onLongClick(v);
                        if (longClickListener != null) {
                            // The rebind of cell 0 runs on the next layout pass, after multiSelect
                            // is set, so it hides the cover label. With no long-click listener
                            // nothing changes, yet the event is still consumed.
                            notifyItemChanged(0);
                            multiSelect = true;
                            longClickListener.onItemLongClick(holder, position);
                        }
                        return true;
                    }
                });
                return;
            case 1:
                holder.removeButton.setVisibility(View.GONE);
                holder.coverLabel.setVisibility(View.GONE);
                Drawable drawable = AndroidCompat.getDrawable(context, 2131234596);
                DrawableTint.setTint(drawable, AndroidCompat.getColor(context, 2131100669));
                holder.imageView.setImageDrawable(drawable);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imageView.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        CrashTrail.getInstance().onClickEventEnter(view, ImageGridAdapter2.class);
                        if (listener != null) {
                            listener.onItemClick(true, position);
                        }
                    }
                });
                return;
            default:
                return;
        }
    }

    /**
     * Turns multi-select off and rebinds cell 0 so the cover label shows again.
     */
    public void clearSelection() {
        multiSelect = false;
        notifyItemChanged(0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * The list is kept by reference, so removeImage and moveImage change the caller's list too.
     */
    public void setImages(List<LocalImage> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public int getImageCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * pos must be a valid image index of a non-null list. Rebinding every remaining item refreshes
     * the captured positions and moves the cover label to the new first image.
     */
    public void removeImage(int pos) {
        images.remove(pos);
        notifyItemRemoved(pos);
        // With nine cells shown before, nine stay: the add cell or the next image fills the last one.
        if (images.size() >= 8) {
            notifyItemInserted(8);
        }
        notifyItemRangeChanged(0, images.size());
    }

    public void moveImage(int fromPos, int toPos) {
        // Clamps the target to the last image index, so dropping on the add cell puts the image
        // last. Example: with 5 images, toPos 5 becomes 4. fromPos is not clamped.
        while (toPos > images.size() - 1) {
            toPos--;
        }
        LocalImage localImage = images.get(fromPos);
        images.remove(fromPos);
        images.add(toPos, localImage);
        notifyItemMoved(fromPos, toPos);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView removeButton;
        TextView coverLabel;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.removeButton = (ImageView) itemView.findViewById(R.id.remove_button);
            this.imageView = (ImageView) itemView.findViewById(R.id.image_view);
            this.coverLabel = (TextView) itemView.findViewById(R.id.cover_label);
        }
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(ImageViewHolder imageViewHolder, int position);
    }

    public interface OnItemClickListener {
        /**
         * isAddButton is true only for the add cell.
         */
        void onItemClick(boolean isAddButton, int position);

        void onItemRemove(int position);
    }
}
