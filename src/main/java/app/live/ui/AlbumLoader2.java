/*
 * Builds the album list for a media picker from Android's MediaStore. It counts every image and
 * video into a combined album, then scans image rows and video rows, fetching a cover and row
 * count for each bucket. It adds a clip album when video edit sessions exist. Finally it posts the
 * list to the callback through BackgroundExecutor and empties the map. The albums map, allAlbum,
 * clipAlbum and unnamedCounter are shared by all these steps, and loadAlbums fixes the order they
 * must run in.
 */
package app.live.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.boxing.model.entity.AlbumEntity;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumLoader2 {
    private static final String emptyAlbumName;
    private static final String allImagesName;
    private static final String unnamedBucketKey;
    /**
     * loadAlbumCover compares its mediaType argument only with imageMediaType, so any value other
     * than 0 selects the video URI.
     */
    private static int imageMediaType = 0;
    private static int videoMediaType = 1;
    private static String clipBucketId;
    /**
     * Supplies ids for albums that have no bucket id. obtainAlbum also increments it when the
     * folder name is empty, so an album missing both takes id "1" and leaves the counter at 3.
     */
    private int unnamedCounter = 1;

    /**
     * Keyed by bucket id and filled by loadAlbumCover. deliverAlbums reads it and then clears it,
     * so a later loadAlbums starts from an empty map.
     */
    private Map<String, AlbumEntity> albums;
    private AlbumEntity allAlbum;
    private AlbumEntity clipAlbum;
    private Context context;

    static {
        emptyAlbumName = StringDecoder.decode(new byte[]{});
        allImagesName = StringDecoder.decode(new byte[]{});
        unnamedBucketKey = StringDecoder.decode(new byte[]{});
        clipBucketId = String.valueOf(Integer.MAX_VALUE);
    }

    public AlbumLoader2(Context context) {
        this.context = context;
        albums = new ParamMap2();
        allAlbum = AlbumEntity.a();
    }

    /**
     * Sets allAlbum.a to the image row count and then adds the video row count, so 120 images and
     * 30 videos give 150. If the image query returns null, the earlier value of a is kept. Both
     * cursors are closed in finally, so a failing video query still closes the image cursor.
     */
    private void countAllMedia(ContentResolver resolver) {
        Cursor imageCursor = null;
        Cursor videoCursor = null;
        try {
            imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{StringDecoder.decode(new byte[]{})}, null, null, null);
            if (imageCursor != null) allAlbum.a = imageCursor.getCount();

            videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{StringDecoder.decode(new byte[]{})}, null, null, null);
            if (videoCursor != null) allAlbum.a += videoCursor.getCount();

        } finally {
            if (imageCursor != null) imageCursor.close();
            if (videoCursor != null) videoCursor.close();
        }
    }

    /**
     * Queries the image or video URI filtered by buildSelectionArgs(bucketId), and adds the first
     * row to result.e as the cover. If the bucket is already mapped, the row count is added to
     * that entry's a. Otherwise it becomes result.a and result is stored. A bucket with 8 images
     * and then 2 videos ends with a = 10.
     */
    private void loadAlbumCover(ContentResolver resolver, String bucketId, AlbumEntity result, int mediaType) {
        String[] projection = new String[]{"", StringDecoder.decode(new byte[]{})};
        String selection = StringDecoder.decode(new byte[]{});
        String[] selectionArgs = buildSelectionArgs(bucketId);
        String order = StringDecoder.decode(new byte[]{});
        String displayName;
        String thumbPath;
        Cursor cursor = resolver.query(mediaType == AlbumLoader2.imageMediaType ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, order);
        try {
            // With a null cursor or no rows, result is neither changed nor stored, so that bucket
            // is left out of the delivered list.
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                thumbPath = cursor.getString(cursor.getColumnIndex(""));
                result.e.add(new ImageMedia(thumbPath, displayName));
                if (result.e.size() > 0) {
                    if (albums.get(bucketId) != null) {
                        albums.get(bucketId).a += cursor.getCount();
                    } else {
                        result.a = cursor.getCount();
                        albums.put(bucketId, result);
                    }
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Copies the map's values into a new list, so clearing the map afterwards does not touch the
     * posted list. If the clip album is inserted first, allAlbum.e comes from the clip album.
     * Otherwise it comes from the first bucket album. The final order is allAlbum, the clip album
     * when its count is above zero, then the bucket albums.
     */
    private void deliverAlbums(@NonNull AlbumCallback callback) {
        if (albums == null) {
            postAlbums(callback, null);
        }
        List<AlbumEntity> albumList = new ArrayList<>();
        for (Map.Entry<String, AlbumEntity> entry : albums.entrySet()) {
            albumList.add(entry.getValue());
        }
        // the combined album goes first, followed by the clip album when it has items
        if (albumList.size() > 0 && albumList.get(0) != null) {
            if (clipAlbum != null && clipAlbum.a > 0) {
                albumList.add(0, clipAlbum);
            }
            allAlbum.e = albumList.get(0).e;
            albumList.add(0, allAlbum);
        }
        postAlbums(callback, albumList);
        clearAlbums();
    }

    /**
     * The callback runs on a task given to BackgroundExecutor, not on the caller's thread.
     */
    private void postAlbums(@NonNull final AlbumCallback callback, final List<AlbumEntity> albums) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onAlbumsLoaded(albums);
            }
        });
    }

    /**
     * When at least one session exists, the clip album uses the first clip's thumbnail, or its
     * video path if the thumbnail is empty, and its count is the number of sessions. deliverAlbums
     * includes it only if it is already set by the time deliverAlbums runs.
     */
    private void loadClipAlbum() {
        new VideoSessionLoader().load(context, new VideoSessionLoader.SessionCallback() {
            @Override
            public void onSessionsLoaded(List<VideoClipEditSession> clips) {
                if (!clips.isEmpty()){
                    clipAlbum = obtainAlbum(context.getString(R.string.boxing_gif_clip_folder_name), clipBucketId);
                    clipAlbum.e.add(new ImageMedia(clipBucketId, TextUtils.isEmpty(clips.get(0).getThumbPath())?clips.get(0).getVideoPath():clips.get(0).getThumbPath()));
                    clipAlbum.a = clips.size();
                }
            }
        });
    }

    /**
     * Visits every image row. For each row it gets or creates an entity and fetches a cover keyed
     * by that row's bucket value. Rows with an empty bucket value get an entity but no cover
     * query, so they are never mapped.
     */
    private void scanImageAlbums(ContentResolver resolver){
        Cursor cursor = null;
        String[] projection = new String[]{StringDecoder.decode(new byte[]{}),StringDecoder.decode(new byte[]{})};
        String selection = StringDecoder.decode(new byte[]{});
        String order = StringDecoder.decode(new byte[]{});
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, order);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String bucketName = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                    AlbumEntity albumEntity = obtainAlbum(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})))
                            , bucketName);
                    if (!TextUtils.isEmpty(bucketName)) loadAlbumCover(resolver, bucketName, albumEntity, imageMediaType);
                    if (cursor.isLast()) break;
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private void clearAlbums() {
        if (albums != null) albums.clear();
    }

    /**
     * For a non-empty bucketId, returns the mapped entity if there is one. Otherwise it builds a
     * new entity whose c is the bucket id or the counter and whose d is the folder name or a fixed
     * default. A new entity is stored only if its e list is already non-empty; storing is
     * otherwise left to loadAlbumCover.
     */
    @NonNull
    private AlbumEntity obtainAlbum(String folderName, String bucketId) {
        AlbumEntity albumEntity = null;
        if (!TextUtils.isEmpty(bucketId)) {
            albumEntity = albums.get(bucketId);
        }
        if (albumEntity == null) {
            albumEntity = new AlbumEntity();
            if (!TextUtils.isEmpty(bucketId)) {
                albumEntity.c = bucketId;
            } else {
                albumEntity.c = String.valueOf(unnamedCounter);
                unnamedCounter ++;
            }
            if(!TextUtils.isEmpty(folderName)){
                albumEntity.d = folderName;
            } else {
                albumEntity.d = StringDecoder.decode(new byte[]{});
                unnamedCounter ++;
            }
            if (albumEntity.e.size() > 0) albums.put(bucketId, albumEntity);
        }
        return albumEntity;
    }

    /**
     * Same pass as scanImageAlbums against the video URI. A bucket already mapped by the image
     * pass gets its video count added to the existing entry.
     */
    private void scanVideoAlbums(ContentResolver resolver) {
        Cursor cursor = null;
        String[] projection = new String[]{StringDecoder.decode(new byte[]{}),StringDecoder.decode(new byte[]{})};
        String selection = StringDecoder.decode(new byte[]{});
        String order = StringDecoder.decode(new byte[]{});

        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, null, order);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String bucketName = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{})));
                    AlbumEntity albumEntity = obtainAlbum(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}))), bucketName);
                    if (!TextUtils.isEmpty(bucketName))
                        loadAlbumCover(resolver, bucketName, albumEntity, videoMediaType);
                    if (cursor.isLast()) break;
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * The queries run on the calling thread and only the callback is posted. Counting and both
     * scans must come before deliverAlbums, because it reads and then clears the map.
     */
    public void loadAlbums(@NonNull ContentResolver resolver, @NonNull AlbumCallback callback) {
        countAllMedia(resolver);
        scanImageAlbums(resolver);
        scanVideoAlbums(resolver);
        loadClipAlbum();
        deliverAlbums(callback);
    }


    /**
     * Returns five arguments, bucketId first and then four fixed values. They must match the
     * placeholders in loadAlbumCover's selection.
     */
    public String[] buildSelectionArgs(String bucketId) {
        return new String[]{bucketId, StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})};
    }
}
