/*
 * Lists the device's images, newest first, in a grid fragment and keeps the images the user
 * toggles, in the order they were picked. Each open instance registers itself in a static list of
 * weak references. This lets finishAll close every picker at once, and onDestroy drops the
 * instance's own entry along with any cleared ones.
 */
package com.bilibili.bililive.painting.imagepicker;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import com.bilibili.bililive.painting.imagepicker.model.LocalImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.live.ui.BaseActivity;
import app.live.ui.ImageGridFragment;
import app.live.ui.ImagePickerAdapter;

/**
 * Picks pictures for a painting: the device's images in a grid; a tap on an image's badge selects
 * or drops it.
 */
public class PaintingImageActivity extends BaseActivity implements ImagePickerAdapter.ImageSelectListener {
    /**
     * Weak references let finishAll reach open pickers without keeping destroyed ones in memory.
     * The list is static, so it is shared by all instances.
     */
    private static final List<WeakReference<PaintingImageActivity>> OPENED = new ArrayList<>();

    /**
     * Holds the picks in the order they were tapped. getSelectedImages hands out this same list,
     * not a copy.
     */
    private final ArrayList<LocalImage> selectedImages = new ArrayList<>();

    /** Closes every picker still open, once the pictures are published. */
    public static void finishAll() {
        for (WeakReference<PaintingImageActivity> ref : OPENED) {
            PaintingImageActivity activity = ref.get();
            if (activity != null) {
                activity.finish();
            }
        }
        // All entries are cleared, including those of pickers that were already gone.
        OPENED.clear();
    }

    @Override
    protected void onDestroy() {
        // The list is walked backwards so that removing an entry does not skip the one after it.
        // Cleared references are pruned at the same time.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            PaintingImageActivity activity = OPENED.get(i).get();
            if (activity == null || activity == this) {
                OPENED.remove(i);
            }
        }
        super.onDestroy();
    }

    public List<LocalImage> getSelectedImages() {
        return selectedImages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OPENED.add(new WeakReference<>(this));
        FrameLayout content = new FrameLayout(this);
        // The generated id gives the fragment transaction a container to add into.
        content.setId(android.view.View.generateViewId());
        setContentView(content);
        ImageGridFragment fragment = new ImageGridFragment();
        fragment.setImages(queryImages());
        fragment.setListener(this);
        // commitNow adds the fragment at once, not on a later pass.
        getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
    }

    private List<LocalImage> queryImages() {
        List<LocalImage> images = new ArrayList<>();
        // Only the id and file-path columns are read, so getString(0) is the id and getString(1)
        // is the path. Rows come newest-modified first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the grid empty instead of failing.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    LocalImage image = new LocalImage();
                    image.setId(cursor.getString(0));
                    image.setPath(cursor.getString(1));
                    images.add(image);
                }
            } finally {
                cursor.close();
            }
        }
        return images;
    }

    @Override
    public void onImageToggled(LocalImage image) {
        // Images are matched by path, so another LocalImage object with the same path counts as
        // already picked. With [a.jpg, b.jpg], toggling a.jpg leaves [b.jpg], and toggling c.jpg
        // then gives [b.jpg, c.jpg].
        int index = image.indexIn(selectedImages);
        if (index >= 0) {
            selectedImages.remove(index);
        } else {
            selectedImages.add(image);
        }
    }

    @Override
    public void onImagePreview(LocalImage currentImage, List<LocalImage> previewables, int index) {
    }
}
