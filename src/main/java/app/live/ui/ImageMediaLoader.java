/*
 * Queries the media store on the calling thread for each image's id and path, newest first,
 * filtering by bucket only when an id is given. It walks the rows of the requested page and drops
 * those the callback reports as missing. The list and the cursor's full row count are then posted
 * through BackgroundExecutor to onMediaLoaded.
 */
package app.live.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one page (1000 rows) of the device's images, newest first, all of them or one album's, leaving out
 * rows whose file is missing; hands them and the total count to the callback on the main thread.
 */
public class ImageMediaLoader implements MediaLoader<ImageMedia> {
    private static final int PAGE_SIZE = 1000;
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

    @Override
    public void load(ContentResolver resolver, int page, String bucketId, final MediaLoadCallback<ImageMedia> callback) {
        // A null or empty bucket id means no selection, so every image is counted.
        boolean all = TextUtils.isEmpty(bucketId);
        final List<ImageMedia> medias = new ArrayList<>();
        int count = 0;
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                all ? null : MediaStore.Images.Media.BUCKET_ID + "=?", all ? null : new String[]{bucketId},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        try {
            if (cursor != null) {
                // The total counts every matching row, not just this page, and includes rows later
                // dropped as missing.
                count = cursor.getCount();
                // Page 2 reads rows 2000 to 2999. moveToPosition fails past the last row, which
                // ends a short final page early; columns 0 and 1 follow PROJECTION's order.
                for (int i = page * PAGE_SIZE; i < (page + 1) * PAGE_SIZE && cursor.moveToPosition(i); i++) {
                    String path = cursor.getString(1);
                    if (!callback.isPathMissing(path)) {
                        medias.add(new ImageMedia(cursor.getString(0), path));
                    }
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if isPathMissing throws; a null
            // cursor still delivers an empty list with total 0.
            if (cursor != null) {
                cursor.close();
            }
        }
        final int total = count;
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onMediaLoaded(medias, total);
            }
        });
    }
}
