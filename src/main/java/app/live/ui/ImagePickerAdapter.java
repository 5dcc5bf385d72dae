/*
 * Binds local images into grid cells, each with a thumbnail and a selection badge showing the
 * image's 1-based order among the activity's selected images. Tapping a cell asks the listener to
 * preview it within the whole list. Tapping the badge asks the listener to toggle the image, then
 * renumbers the tapped badge and every on-screen badge that showed a selection. selectedViews is
 * that on-screen set: a badge enters when bound as selected and leaves when shown unselected or
 * recycled.
 */
package app.live.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bililive.painting.imagepicker.PaintingImageActivity;
import com.bilibili.bililive.painting.imagepicker.model.LocalImage;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImagePickerAdapter extends RecyclerView.Adapter {

    private PaintingImageActivity activity;
    private List<LocalImage> images;
    private ImageSelectListener listener;
    private int itemSize;

    public interface ImageSelectListener {
        void onImageToggled(LocalImage image);

        void onImagePreview(LocalImage currentImage, List<LocalImage> previewables, int index);
    }

    public ImagePickerAdapter(PaintingImageActivity activity, List<LocalImage> images) {
        this.activity = activity;
        this.images = images;
        // Screen width split evenly for three columns, so 1080 px gives 360 px square thumbnails.
        // This assumes the grid uses three columns.
        itemSize = DisplayUtils.getScreenWidth(activity) / 3;
    }

    public void setListener(ImageSelectListener listner) {
        this.listener = listner;
    }

    private void updateSelectionState(TextView selectionBadge) {
        // Reads the LocalImage stored in the badge's tag, so the tag must be set before this call.
        // A negative index means the image is not selected.
        int index = ((LocalImage)selectionBadge.getTag()).indexIn(activity.getSelectedImages());

        if (index >= 0) {
            selectionBadge.setSelected(true);
            // For example, the third selected image has index 2 and shows "3".
            selectionBadge.setText(index + 1 + ""); // index is zero-based
            selectedViews.add(selectionBadge);
        } else {
            selectionBadge.setSelected(false);
            selectionBadge.setText("");
            selectedViews.remove(selectionBadge);
        }
    }

    public void releaseHolder(ImageViewHolder holder) {
        // Drops the recycled badge from selectedViews, so later renumbering does not touch a view
        // that may be rebound to another image.
        super.onViewRecycled(holder);
        selectedViews.remove(holder.selectionBadge);
    }

    public void bindHolder(ImageViewHolder holder, final int position) {
        final LocalImage image = images.get(position);

        ImageLoader.loadImage(activity, holder.thumbView, image.getPath(), itemSize, itemSize, R.drawable.photo_bili_default_photo, false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);CrashTrail.getInstance().onClickEventEnter(v, ImagePickerAdapter.class);
                if (listener != null) {
                    // Passes the full list and this position, so the preview receives every image
                    // along with the index of the tapped one.
                    listener.onImagePreview(image, images, position);
                }
            }
        });

        // Posted so it runs after the cell is laid out, because getHitRect needs the badge's
        // laid-out bounds.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                // getParent returns a ViewParent, which need not be a View, and only a View can
                // hold a TouchDelegate.
                if (View.class.isInstance(holder.selectionBadge.getParent())) {
                    // The badge's hit area grows by 40 pixels on every side, so a 60×60 badge
                    // accepts touches over 140×140 within its parent. Each bind replaces any
                    // delegate the parent already had.
                    Rect delegate = new Rect();
                    holder.selectionBadge.getHitRect(delegate);
                    // Expand click-target
                    delegate.left -= 40;
                    delegate.top -= 40;
                    delegate.right += 40;
                    delegate.bottom += 40;
                    TouchDelegate touchDelegate = new TouchDelegate(delegate, holder.selectionBadge);
                    ((View) holder.selectionBadge.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });

        // Must come before updateSelectionState, which reads the image back from this tag.
        holder.selectionBadge.setTag(image);
        updateSelectionState(holder.selectionBadge);

        holder.selectionBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);CrashTrail.getInstance().onClickEventEnter(v, ImagePickerAdapter.class);
                if (listener != null) {
                    // Runs before the refresh below, so the badges then read whatever selection
                    // the listener has left in the activity.
                    listener.onImageToggled(image);
                }

                // Update the clicked item
                updateSelectionState((TextView)v);

                // also update items currently in views -- as current view can be recycled.
                for (TextView view : selectedViews) {
                    // Other visible selected badges are rechecked too, because a change in the
                    // selection can alter their order numbers. Only badges still on screen are
                    // touched, and off-screen cells get their numbers when next bound.
                    updateSelectionState(view);
                }
            }
        });
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(View.inflate(activity, R.layout.photo_i_piece, null));
    }


    @Override
    public int getItemCount() {
        if (images == null) {
            return 0;
        }

        return images.size();
    }

    /**
     * Badges currently showing a selection. Kept so a toggle can renumber every visible selected
     * badge without rebinding the whole grid.
     */
    private Set<TextView> selectedViews = new HashSet<>();

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((ImageViewHolder)holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView selectionBadge;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView)itemView.findViewById(R.id.photo_image);
            selectionBadge = (TextView)itemView.findViewById(R.id.always_selected_checkout_bar);
        }
    }

}
