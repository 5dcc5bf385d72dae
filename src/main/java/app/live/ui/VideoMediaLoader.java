/*
 * Loads videos from the external MediaStore in pages of 1000 rows, either all of them or only
 * those that match a search query. load hands off to queryPage, which runs one paged query and
 * turns each row into a FollowVideoMedia. It then runs countVideos for the total without paging
 * and posts the list and the total to the callback through BackgroundExecutor. The selections,
 * arguments, sort orders and column names come from StringDecoder.decode.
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

public class VideoMediaLoader implements MediaLoader<VideoMedia> {
    private static final String PRIMARY_VALUE = StringDecoder.decode(new byte[]{});
    private static final String SECONDARY_VALUE = StringDecoder.decode(new byte[]{});
    /**
     * Shared by countVideos and queryPage, so both queries request the same columns.
     */
    private static String[] projection = new String[]{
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

    /**
     * Count total videos
     *
     * @param resolver    Content resolver
     * @param searchQuery search query
     * @param flag        If true should get all videos directly, otherwise only count videos which matched to searchQuery
     * @return total videos
     */
    private int countVideos(ContentResolver resolver, String searchQuery, boolean flag) {
        // The cursor is closed in finally, both after counting and when the query throws.
        Cursor cursor = null;
        try {
            // flag true is the empty-search case, where only the decoded argument is bound;
            // otherwise searchQuery is bound as the first argument, as queryPage does. Neither
            // sort order carries the offset and count suffix, so getCount spans all pages.
            if (flag) {
                String[] selectionArgs = new String[]{StringDecoder.decode(new byte[]{})};
                String labelSelection = StringDecoder.decode(new byte[]{});
                String order = StringDecoder.decode(new byte[]{});
                cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, labelSelection, selectionArgs, order);
            } else {
                String[] selectionArgs = new String[]{searchQuery, StringDecoder.decode(new byte[]{})};
                String selection = StringDecoder.decode(new byte[]{});
                String order = StringDecoder.decode(new byte[]{});
                cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, order);
            }
            // A null cursor counts as zero videos.
            int videoNums = 0;
            if (cursor != null) {
                videoNums = cursor.getCount();
            }
            return videoNums;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void postResult(@NonNull final MediaLoadCallback<VideoMedia> callback, final List<VideoMedia> medias, final int totalCount) {
        // The callback is not called inline; it runs when BackgroundExecutor runs this Runnable.
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onMediaLoaded(medias, totalCount);
            }
        });
    }

    private void queryPage(ContentResolver resolver, int page, String searchQuery, @NonNull MediaLoadCallback<VideoMedia> callback) {
        Cursor cursor;
        List<VideoMedia> medias = new ArrayList<>();
        // A null or empty searchQuery selects the unfiltered query. The same value is passed to
        // countVideos as its flag, so the total uses the same filter as the page.
        boolean isEmptyQuery = TextUtils.isEmpty(searchQuery);
        if (isEmptyQuery) {
            String[] selectionArgs = new String[]{StringDecoder.decode(new byte[]{})};
            String labelSelection = StringDecoder.decode(new byte[]{});
            // An offset and a row count are appended to the sort string: page 2 appends 2000 ,
            // 1000, so each page holds up to 1000 rows starting at page times 1000.
            String order = StringDecoder.decode(new byte[]{}) + (page * 1000) + " , " + 1000;
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, labelSelection, selectionArgs, order);
        } else {
            String[] selectionArgs = new String[]{searchQuery, StringDecoder.decode(new byte[]{})};
            String selection = StringDecoder.decode(new byte[]{});
            String order = StringDecoder.decode(new byte[]{}) + (page * 1000) + " , " + 1000;
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, order);
        }
        try {
            // A null cursor or a result with no rows posts an empty list with total 0 and skips
            // the count query; finally still closes the cursor.
            if (cursor == null || !cursor.moveToFirst()) {
                postResult(callback, medias, 0);
                return;
            }
            // The total is counted only when this page has rows, by a second query without paging.
            int totalCount = countVideos(resolver, searchQuery, isEmptyQuery);
            do {
                // Each column index is looked up by its decoded name on every row.
                String path = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                String bucketId = cursor.getString(cursor.getColumnIndex(""));
                String bucketName = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                String displayName = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                String thumbnailPath = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                String longitude = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                String latitude = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                String mediaType = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                // The value read into latitude is parsed as the media duration. An empty value
                // leaves the duration unset, and a non-numeric value is sent to ErrorReporter
                // while the media is still added.
                boolean hasValue = true;
                FollowVideoMedia media = new FollowVideoMedia(new VideoMedia.a(bucketId, path).e(displayName).c(thumbnailPath).d(longitude).a(bucketName).b(latitude), mediaType);
                if (TextUtils.isEmpty(latitude)) {
                    hasValue = false;
                }
                if (hasValue) {
                    try {
                        media.setDuration(Long.parseLong(latitude));
                    } catch (NumberFormatException e) {
                        ErrorReporter.report(e);
                    }
                }
                medias.add(media);
            } while (cursor.moveToNext());
            // The whole page goes out in a single callback, together with the total from
            // countVideos.
            postResult(callback, medias, totalCount);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void load(ContentResolver contentResolver, int page, String searchQuery, MediaLoadCallback<VideoMedia> callback) {
        queryPage(contentResolver, page, searchQuery, callback);
    }
}
