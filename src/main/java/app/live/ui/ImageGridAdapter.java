/*
 * Shows a grid of LocalImage thumbnails behind a camera cell at position 0 and tracks an ordered
 * selection of up to six images. Image rows are shifted by one, so adapter position p shows
 * images.get(p - 1). Each cell's badge toggles the image's selection and shows its 1-based rank in
 * selectedImages. After every toggle the whole grid is redrawn, so all visible ranks stay current.
 * Camera taps, thumbnail taps, selection changes and the limit are reported through
 * ImageActionListener, and each callback is skipped when no listener is set.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bililive.painting.imagepicker.model.LocalImage;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.LinkedList;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {
    /**
     * Thumbnail size in pixels, converted from 118x160 dp once at construction.
     */
    private int thumbWidth;
    private int thumbHeight;
    private List<LocalImage> images;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The order of this list is the order of selection and decides the badge numbers.
     */
    private List<LocalImage> selectedImages = new LinkedList<>();
    private ImageActionListener listener;

    public ImageGridAdapter(Context context, List<LocalImage> images) {
        this.context = context;
        this.images = images;
        this.inflater = LayoutInflater.from(context);
        this.thumbWidth = DisplayUtils.dpToPx(this.context, 118f);
        this.thumbHeight = DisplayUtils.dpToPx(this.context, 160f);
    }

    /**
     * The image comes from the badge's tag, so the tag must be set first; e.g. when indexIn
     * returns 2 the badge is selected and shows 3, and an unselected image gets empty text.
     */
    private void updateBadge(final TextView badge) {
        final LocalImage image = (LocalImage) badge.getTag();
        // 更新状态
        int index = image.indexIn(selectedImages);
        if (index >= 0) {
            badge.setSelected(true);
            badge.setText(index + 1 + "");
        } else {
            badge.setSelected(false);
            badge.setText("");
        }
    }

    /**
     * Position 0 has its own view type, so this holder is never recycled for an image row; that is
     * why bindImageItem need not show the thumbnail again.
     */
    private void bindCameraItem(ImageViewHolder holder) {
        holder.badge.setVisibility(View.GONE);
        holder.cameraIcon.setVisibility(View.VISIBLE);
        holder.thumbnail.setVisibility(View.GONE);
        // 相机点击事件
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ImageGridAdapter.class);
                if (listener != null) {
                    listener.onCameraClick();
                }
            }
        });

    }

    /**
     * Takes the image index, already shifted down by one from the adapter position.
     */
    private void bindImageItem(ImageViewHolder holder, final int i) {
        LocalImage image = images.get(i);
        if (image != null) {
            holder.cameraIcon.setVisibility(View.GONE);
            holder.badge.setVisibility(View.VISIBLE);
            String thumbPath = image.getPath();
            // The container tag holds the index this holder last showed. After a badge toggle, the
            // full redraw binds index 4 again into a holder already tagged 4, and the load is
            // skipped.
            Integer currentPosition = (Integer) holder.container.getTag();
            // 只有holder绑定到其他位置时才重新加载缩略图
            if (currentPosition == null || currentPosition != i) {
                ImageLoader
                        .display(context, holder.thumbnail, thumbPath,
                        thumbWidth, thumbHeight, R.drawable.image_load_small, false);
            }
            // Removes any container click listener, so in image cells only the thumbnail and the
            // badge react.
            holder.container.setOnClickListener(null);
            // 设置Tag
            holder.badge.setTag(image);
            // Update badge状态
            updateBadge(holder.badge);
            // 点击缩略图
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ImageGridAdapter.class);
                    if (listener != null) {
                        // Reports the image index captured at bind time, not the adapter position.
                        listener.onImageClick(i);
                    }
                }
            });

            // badge点击事件选择或不选择
            holder.badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ImageGridAdapter.class);
                    // The image is read from the clicked badge's tag, the same source updateBadge
                    // uses.
                    LocalImage currentImage = (LocalImage) v.getTag();
                    int index = currentImage.indexIn(selectedImages);
                    // A selected image is removed, which moves every later rank down by one. A new
                    // image is added while fewer than 6 are selected. With 6 already chosen, the
                    // selection stays unchanged and onLimitReached is reported.
                    if (index >= 0) {
                        // 取消选择
                        selectedImages.remove(index);
                    } else if (selectedImages.size() < 6) {
                        // 选中该图片
                        selectedImages.add(currentImage);
                    } else {
                        // 数量超出限制
                        if (listener != null) {
                            listener.onLimitReached();
                        }
                    }
                    // 更新badge
                    updateBadge((TextView) v);
                    // Fires on every badge tap, including a tap that hit the limit and changed
                    // nothing.
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                    // 刷新
                    notifyDataSetChanged();
                }
            });
        }
        // Stored even for a null image, and compared on the next bind of this holder.
        holder.container.setTag(i);
    }

    @Override
    public int getItemCount() {
        // One extra cell for the camera entry at position 0.
        return images.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the camera cell and type 1 an image cell; both inflate the same layout.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.send_image_item, parent, false);
        return new ImageViewHolder(view);
    }

    public void setListener(ImageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ImageViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindItem(ImageViewHolder holder, int i) {
        if (getItemViewType(i) == 0) {
            bindCameraItem(holder);
        } else {
            // Turns the adapter position into an image index, e.g. position 1 binds images.get(0).
            i--;
            bindImageItem(holder, i);
        }
    }

    /**
     * Replaces the list by reference and redraws; the selection is not touched, so it can still
     * hold images that are missing from the new list.
     */
    public void setImages(List<LocalImage> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so a list taken earlier from getSelectedImages is emptied too.
     */
    public void clearSelection() {
        getSelectedImages().clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it show on the badges after the next
     * redraw.
     */
    public List<LocalImage> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Adopts the caller's list, which later badge taps change directly, so it must allow add and
     * remove.
     */
    public void setSelectedImages(List<LocalImage> selectedImages) {
        this.selectedImages = selectedImages;
        notifyDataSetChanged();
    }

    public List<LocalImage> getImages() {
        return images;
    }

    /**
     * Looks up the four views once for each inflated cell; container is found inside the inflated
     * item view by its id.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView cameraIcon;
        TextView badge;
        RelativeLayout container;

        public ImageViewHolder(View container) {
            super(container);
            this.container = (RelativeLayout) container.findViewById(R.id.container);
            this.thumbnail = (ImageView) container.findViewById(R.id.thumbnail);
            this.cameraIcon = (ImageView) container.findViewById(R.id.ic_camera);
            this.badge = (TextView) container.findViewById(R.id.selection_badge);
        }
    }

    /**
     * 选中图片一些回调
     */
    public interface ImageActionListener {
        /**
         * pos is the image index, already adjusted for the camera cell.
         */
        void onImageClick(int pos);

        void onCameraClick();

        void onSelectionChanged();

        void onLimitReached();
    }
}
