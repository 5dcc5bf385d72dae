/*
 * Shows the cached images as PhotoItems behind a camera cell at position 0 and lets the user tick
 * photos while selection mode is on. Each PhotoItem holds its own selected flag, and
 * getSelectedPhotos collects the ticked items in list order. Every photo holder the adapter
 * creates is kept in a set, so setSelectionMode and clearSelection can repaint check icons
 * directly instead of waiting for a rebind. The camera holder is recorded when position 0 is
 * bound, and setSelectionMode uses it, so that bind must come first.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoGridAdapter extends RecyclerView.Adapter {
    private List<PhotoItem> photos;
    private Context context;
    private LayoutInflater inflater;
    private PhotoGridListener listener;
    /**
     * Holders created for photo cells (type 2); nothing removes them, so the set grows with each
     * holder the RecyclerView creates.
     */
    private final Set<PhotoViewHolder> holders = new HashSet<>();
    /**
     * The holder most recently bound at position 0.
     */
    private PhotoViewHolder cameraHolder;
    /**
     * While true, taps tick photos and the camera cell ignores taps.
     */
    private boolean selectionMode = false;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // 读取该用户所有图片到memory
        loadPhotos();
    }

    /**
     * Turns an adapter position into a photo, e.g. position 2 gives photos.get(1); position 0
     * gives null.
     */
    private PhotoItem getPhoto(int position) {
        return position == 0 ? null : photos.get(position - 1);
    }

    /**
     * Each load creates new PhotoItems, so every photo starts unselected.
     */
    private void loadPhotos() {
        List<FileItem> files = ImageFileUtils.listImages(this.context);
        photos = new ArrayList<>(files.size());
        for (FileItem file : files) {
            photos.add(new PhotoItem(file.getFile()));
        }
    }

    /**
     * Call this after new images are saved; all current ticks are lost because every item is
     * recreated.
     */
    public void reloadPhotos() {
        loadPhotos();
        notifyDataSetChanged();
    }

    /**
     * Resets the flags and repaints every tracked holder at once, with no rebind.
     */
    private void clearSelection() {
        for (PhotoItem item : photos) {
            item.selected = false;
        }
        for (PhotoViewHolder holder : holders) {
            holder.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the camera cell and type 2 a photo cell.
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
        PhotoViewHolder holder = new PhotoViewHolder(
                inflater.inflate(R.layout.photo_picker_cell, parent, false));
        // Only photo holders join the set, so mode changes never touch the camera cell's check
        // icon.
        if (viewType == 2) {
            holders.add(holder);
        }
        return holder;
    }

    public void setListener(PhotoGridListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((PhotoViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindItem(PhotoViewHolder holder, int i) {
        if (getItemViewType(i) == 1) {
            // Records the camera holder for setSelectionMode to use.
            holder.image.setImageResource(R.drawable.ic_camera_grid);
            cameraHolder = holder;
        } else {
            // Repaints the tick from the item's flag, so a recycled holder shows the state of its
            // new photo.
            ImageLoader2.getInstance().displayUri(Uri.fromFile(getPhoto(i).getFile()).toString(),
                    holder.image);
            holder.setChecked(getPhoto(i).selected);
        }
    }

    /**
     * PhotoItem extends FileItem, so ticked items go into the result directly, in display order.
     */
    public List<FileItem> getSelectedPhotos() {
        List<FileItem> selectedList = new ArrayList<>();
        for (PhotoItem photo : photos) {
            if (photo.selected) {
                selectedList.add(photo);
            }
        }
        return selectedList;
    }


    /**
     * Needs position 0 to have been bound, since cameraHolder is used as is; a disabled image
     * delivers no clicks, so onClick's camera check is a second guard.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // 模式变更之后禁用拍照
        cameraHolder.image.setEnabled(!selectionMode);
        // 更新每个holder的勾选图标
        for (PhotoViewHolder holder : holders) {
            // INVISIBLE keeps the icon's space, so cells keep their layout when the mode changes.
            holder.checkIcon.setVisibility(selectionMode ? View.VISIBLE : View.INVISIBLE);
        }
        // 清理选中的img
        if (!selectionMode) {
            clearSelection();
        }
    }


    public interface PhotoGridListener {

        void onSelectionChanged();

        void onCameraClick();
    }

    /**
     * Adds a mutable selected flag, which is the only record of a photo's tick.
     */
    static class PhotoItem extends FileItem {
        boolean selected = false;

        PhotoItem(File file) {
            super(file);
        }
    }

    @Instrumented
    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView image;
        ImageView checkIcon;
        GradientDrawable checkBackground;

        PhotoViewHolder(View itemView) {
            super(itemView);
            this.image = (SimpleDraweeView) itemView.findViewById(R.id.image);
            // Only the image view listens for clicks, so onClick receives that view.
            image.setOnClickListener(this);
            this.checkIcon = (ImageView) itemView.findViewById(R.id.check_icon);
            // The check icon's background must be a GradientDrawable, or creating the holder fails
            // on this cast.
            this.checkBackground = (GradientDrawable) checkIcon.getBackground();
        }

        void setChecked(boolean checked) {
            // mutate gives this view its own drawable state, so recoloring one cell doesn't
            // recolor others built from the same resource.
            GradientDrawable bg = (GradientDrawable) checkBackground.mutate();
            bg.setColor(checked ?
                    ThemeHelper.getThemeColor() :
                    0x66000000);
            // Resource 0 clears the tick image for unchecked cells.
            checkIcon.setImageResource(checked ? R.drawable.ic_tick : 0);
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, PhotoGridAdapter.class);
            // A tap on position 0 opens the camera only outside selection mode.
            if (getAdapterPosition() == 0) {
                // 相机
                if (!selectionMode) {
                    listener.onCameraClick();
                }
                return;
            }

            // Outside selection mode, taps on photos do nothing; inside it, a tap flips the flag
            // and repaints only this holder, without notifying the adapter.
            if (selectionMode && v == image) {
                PhotoItem photo = getPhoto(getAdapterPosition());
                photo.selected = !photo.selected;
                setChecked(photo.selected);
                listener.onSelectionChanged();
            }
        }
    }
}
