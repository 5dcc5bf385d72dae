/*
 * Loads one page of up to 1000 videos from MediaStore, either across all buckets or within a
 * single bucket. Each row is turned into a FollowVideoMedia. The page is posted to the callback
 * through BackgroundExecutor together with the total number of matching rows. load passes straight
 * to queryVideos, which runs the paged query and then countVideos, using the same filter and
 * projection without the paging clause.
 */
package app.live.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bilibili.bilibililive.bililivefollowing.publish.model.FollowVideoMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;

import java.util.ArrayList;
import java.util.List;

public class VideoLoader2 implements MediaLoader<VideoMedia> {

    private static final String sortOrderClause = StringDecoder.decode(new byte[]{});
    private static final String selectionClause = StringDecoder.decode(new byte[]{});
    /**
     * Shared by the page query and the count query. Columns are read by name through
     * getColumnIndex, so their order in the array does not affect reads.
     */
    private static String[] videoProjection = {
            StringDecoder.decode(new byte[]{}),
            "",
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})};

    @Override
    public void load(ContentResolver resolver, int loaderId, String bucketId, MediaLoadCallback<VideoMedia> callback) {
        queryVideos(resolver, loaderId, bucketId, callback);
    }

    /**
     * Uses the same URI, projection and filter as queryVideos, with no offset or limit. It returns
     * the row count, or 0 when the query returns null.
     */
    private int countVideos(ContentResolver resolver, String bucketId, boolean loadAll) {
        Cursor cursor = null;
        try {
            if (loadAll){
                cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,videoProjection,StringDecoder.decode(new byte[]{})
                        ,new String[]{StringDecoder.decode(new byte[]{})},StringDecoder.decode(new byte[]{}));
            } else {
                cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,videoProjection,
                        StringDecoder.decode(new byte[]{}),
                        new String[]{bucketId,StringDecoder.decode(new byte[]{})},StringDecoder.decode(new byte[]{}));
            }
            return cursor != null ? cursor.getCount() : 0;
        } finally {
            if (cursor != null) cursor.close();
        }
    }


    private void deliverVideos(@NonNull final MediaLoadCallback<VideoMedia> callback, final List<VideoMedia> videoList, final int count) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onMediaLoaded(videoList, count);
            }
        });
    }

    /**
     * An empty or null bucketId selects every video. Otherwise the filter takes bucketId as its
     * first argument.
     */
    private void queryVideos(ContentResolver resolver, int loaderId, String bucketId, @NonNull MediaLoadCallback<VideoMedia> callback) {
        Cursor cursor = null;
        List<VideoMedia> videoList = new ArrayList<>();
        boolean loadAll = TextUtils.isEmpty(bucketId);
        try {
            // pages of 1000 rows, offset by the loader id
            if (loadAll){
                // The sort argument ends with "offset , 1000". For loaderId 2 that is "2000 ,
                // 1000", so the page covers rows 2001 to 3000.
                cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,videoProjection,StringDecoder.decode(new byte[]{})
                        ,new String[]{StringDecoder.decode(new byte[]{})}
                        ,new StringBuilder().append(StringDecoder.decode(new byte[]{})).append(1000 * loaderId).append(" , ").append(1000).toString());
            } else {
                cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,videoProjection,
                        StringDecoder.decode(new byte[]{}),
                        new String[]{bucketId,StringDecoder.decode(new byte[]{})}
                ,new StringBuilder().append(StringDecoder.decode(new byte[]{})).append(1000 * loaderId).append(" , ").append(1000).toString());
            }
            // An empty page is delivered as an empty list with count 0, and the count query is
            // skipped.
            if (cursor == null || !cursor.moveToFirst()) {
                deliverVideos(callback, videoList, 0);
                return;
            }
            // Counts every matching row, not just this page. With 2500 matches and loaderId 2, the
            // page holds 500 videos and the count is 2500.
            int totalCount = countVideos(resolver,bucketId,loadAll);
            // Column indices are looked up once, before the loop over rows.
            int bucketIdColumn = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}));
            int displayNameColumn = cursor.getColumnIndex("");
            int mimeTypeColumn = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}));
            int videoWidthColumn = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}));
            int videoHeightColumn = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}));
            int videoSizeColumn = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}));
            int durationColumn = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}));
            int orientationColumn = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}));
            do {
                String id = cursor.getString(bucketIdColumn);
                String bucketName = cursor.getString(displayNameColumn);
                String type = cursor.getString(mimeTypeColumn);
                String width = cursor.getString(videoWidthColumn);
                String height = cursor.getString(videoHeightColumn);
                String size = cursor.getString(videoSizeColumn);
                String duration = cursor.getString(durationColumn);
                String orientation = cursor.getString(orientationColumn);
                FollowVideoMedia video = new FollowVideoMedia(new VideoMedia.a(bucketName, id).e(width).c(height)
                        .d(size).a(type).b(duration), orientation);
                // An empty duration skips parsing. A non-numeric duration is reported, and the
                // video is still added without setDuration.
                if (!TextUtils.isEmpty(duration)) {
                    try {
                        video.setDuration(Long.parseLong(duration));
                    } catch (NumberFormatException e) {
                        ErrorReporter.report(e);
                    }
                }
                videoList.add(video);
            } while (cursor.moveToNext());
            deliverVideos(callback, videoList, totalCount);
        } finally {
            // Also runs after the early return above, so the page cursor is always closed.
            if (cursor != null) cursor.close();
        }
    }
}
