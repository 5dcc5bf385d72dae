/*
 * Builds the album list from the device's MediaStore images and videos plus saved video drafts.
 * load runs every step in a fixed order on the calling thread. countMedia fills the combined
 * total, and loadImageAlbums and loadVideoAlbums walk bucket rows, calling loadCover to register
 * buckets in the shared albums map with a cover and a count. loadDraftAlbum fills videoDraftAlbum,
 * and deliverAlbums turns the map into a list, prepends the draft and combined entries, posts it
 * and clears the map. allImagesAlbum and videoDraftAlbum persist across loads, while albums is
 * emptied after each delivery.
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

public class AlbumLoader {
    private static final String firstText = StringCodec.decode(new byte[]{});
    private static final String secondText = StringCodec.decode(new byte[]{});
    private static final String thirdText = StringCodec.decode(new byte[]{});
    /**
     * The values 0 and 1 line up with the type == 0 test in loadCover, which picks the image URI
     * for 0 and the video URI for anything else.
     */
    private static int imageType = 0;
    private static int videoType = 1;
    /**
     * Integer.MAX_VALUE as text, "2147483647". It serves both as the draft album's bucket key and
     * as its cover's media id, far above the ids nextAlbumId hands out from 1.
     */
    private static String allAlbumId = String.valueOf(Integer.MAX_VALUE);
    private Context context;
    /**
     * Combined entry placed first in every non-empty delivery. countMedia rewrites its field a,
     * and deliverAlbums gives it the media list of whichever album is first at that point.
     */
    private AlbumEntity allImagesAlbum;
    private AlbumEntity videoDraftAlbum;
    /**
     * Keyed by bucket id. loadCover fills it and clearAlbums empties it after each delivery, so a
     * following load starts from an empty map.
     */
    private Map<String, AlbumEntity> albums;
    /**
     * Counter for albums whose bucket id is empty. It starts at 1 and is not reset between loads.
     */
    private int nextAlbumId = 1;

    public AlbumLoader(Context context) {
        this.context = context;
        albums = new ParamMap2();
        allImagesAlbum = AlbumEntity.a();
    }

    /**
     * Returns the registered album for a non-empty bucket id, or a fresh AlbumEntity otherwise. An
     * empty id never matches, so each such row yields a new album whose c comes from nextAlbumId;
     * for example, counter 4 with a non-empty name gives "4" and leaves the counter at 5. A
     * missing name falls back to a decoded default, and the album goes into albums here only when
     * its e is already non-empty; otherwise registration is left to loadCover.
     */
    @NonNull
    private AlbumEntity getOrCreateAlbum(String bucketName, String bucketId) {
        AlbumEntity album = TextUtils.isEmpty(bucketId) ? null : albums.get(bucketId);
        if (album == null) {
            album = new AlbumEntity();
            if (!TextUtils.isEmpty(bucketId)) {
                album.c = bucketId;
            } else {
                album.c = String.valueOf(nextAlbumId);
                ++nextAlbumId;
            }
            if (!TextUtils.isEmpty(bucketName)) {
                album.d = bucketName;
            } else {
                album.d = StringCodec.decode(new byte[]{});
                ++nextAlbumId;
            }
            if (album.e.size() > 0) {
                albums.put(bucketId, album);
            }
        }
        return album;
    }

    // The default album counts all images and videos together
    private void countMedia(ContentResolver cr) {
        Cursor imageCursor;
        Cursor videoCursor;
        imageCursor = null;
        videoCursor = null;
        // Both cursors are closed in finally even if the second query throws. The total is image
        // rows plus video rows, so 120 images and 8 videos set a to 128. A null image cursor
        // leaves a at its previous value before videos are added.
        try {
            imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{StringCodec.decode(new byte[]{})}, null, null, null);
            if (imageCursor != null) {
                allImagesAlbum.a = imageCursor.getCount();
            }
            videoCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{StringCodec.decode(new byte[]{})}, null, null, null);
            if (videoCursor != null) {
                allImagesAlbum.a += videoCursor.getCount();
            }
        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
    }

    /**
     * Uses the image URI for type 0 and the video URI otherwise, filtered by a selection whose
     * arguments come from buildProjection, and takes the first row as a cover appended to album.e.
     * The row count is added to the album already registered under bucketId, or the passed album
     * is registered with it. A bucket seen for 10 images and then 3 videos therefore ends with 13.
     * A null or empty cursor leaves everything untouched.
     */
    private void loadCover(ContentResolver cr, String bucketId, AlbumEntity album, int type) {
        Cursor cursor = cr.query(type == 0 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"", StringCodec.decode(new byte[]{})}, StringCodec.decode(new byte[]{}), buildProjection(bucketId), StringCodec.decode(new byte[]{}));
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String mediaPath = cursor.getString(cursor.getColumnIndex(StringCodec.decode(new byte[]{})));
                String mediaId = cursor.getString(cursor.getColumnIndex(""));
                album.e.add(new ImageMedia(mediaId, mediaPath));
                if (album.e.size() > 0) {
                    if (albums.get(bucketId) != null) {
                        albums.get(bucketId).a += cursor.getCount();
                    } else {
                        album.a = cursor.getCount();
                        albums.put(bucketId, album);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies the map's values into a list. When the first entry is non-null, it prepends the draft
     * album (if its a is positive) and then the combined album, which takes the media list of
     * whatever is first at that moment. Buckets A and B with two drafts give [combined, drafts, A,
     * B], with the combined entry showing the draft cover. With no buckets the list is posted
     * empty. The list holds its own references, so clearAlbums afterwards does not empty it.
     */
    private void deliverAlbums(@NonNull AlbumCallback callback) {
        if (albums == null) {
            postAlbums(callback, null);
        }
        List albumModels = new ArrayList<AlbumEntity>();
        for (Map.Entry entry : albums.entrySet()) {
            albumModels.add((AlbumEntity) entry.getValue());
        }
        if (albumModels.size() > 0 && albumModels.get(0) != null) {
            if (videoDraftAlbum != null && videoDraftAlbum.a > 0) {
                albumModels.add(0, videoDraftAlbum);
            }
            allImagesAlbum.e = ((AlbumEntity) albumModels.get(0)).e;
            albumModels.add(0, allImagesAlbum);
        }
        postAlbums(callback, albumModels);
        clearAlbums();
    }

    /**
     * Hands the call to BackgroundExecutor instead of running it inline, so onAlbumsLoaded may run
     * after clearAlbums and on that executor's thread.
     */
    private void postAlbums(@NonNull final AlbumCallback callback, final List<AlbumEntity> list) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onAlbumsLoaded(list);
            }
        });
    }

    /**
     * DraftLoader invokes the callback before loadDrafts returns, so videoDraftAlbum is set before
     * load reaches deliverAlbums. Only a non-empty draft list touches it: the cover is the first
     * draft's thumbnail path, or its video path when that is empty, and a becomes the draft count.
     * An empty list keeps whatever a previous load left.
     */
    private void loadDraftAlbum() {
        DraftLoader loader = new DraftLoader();
        loader.loadDrafts(context, new DraftLoader.DraftsCallback() {
            @Override
            public void onDraftsLoaded(final List<VideoClipEditSession> drafts) {
                if (!drafts.isEmpty()) {
                    videoDraftAlbum = getOrCreateAlbum(context.getString(R.string.caption_sv_drafts_folder), allAlbumId);
                    videoDraftAlbum.e.add(
                            new ImageMedia(
                                    allAlbumId,
                                    TextUtils.isEmpty(drafts.get(0).getThumbPath()) ? drafts.get(0).getVideoPath() : drafts.get(0).getThumbPath()
                            )
                    );
                    videoDraftAlbum.a = drafts.size();
                }
            }
        });
    }

    /**
     * Rows with an empty bucket id still pass through getOrCreateAlbum but skip loadCover, so they
     * get no cover or count here. The isLast break stops on the same row where moveToNext would
     * return false.
     */
    private void loadImageAlbums(ContentResolver cr) {
        String bucketId;
        String bucketName;
        boolean isLast;
        AlbumEntity holder;
        Cursor query = null;
        try {
            String[] projection = new String[]{StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{})};
            query = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, StringCodec.decode(new byte[]{}), null, StringCodec.decode(new byte[]{}));
            if (query != null && query.moveToFirst()) {
                do {
                    bucketId = query.getString(query.getColumnIndex(StringCodec.decode(new byte[]{})));
                    bucketName = query.getString(query.getColumnIndex(StringCodec.decode(new byte[]{})));
                    holder = getOrCreateAlbum(bucketName, bucketId);
                    if (!TextUtils.isEmpty(bucketId)) {
                        loadCover(cr, bucketId, holder, imageType);
                    }
                    isLast = query.isLast();
                    if (isLast) {
                        break;
                    }
                } while (query.moveToNext());
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    private void clearAlbums() {
        if (albums != null) {
            albums.clear();
        }
    }

    /**
     * Same walk over the video URI. Running after the image pass lets loadCover add video counts
     * onto buckets that pass already registered.
     */
    private void loadVideoAlbums(ContentResolver cr) {
        boolean isLast;
        String bucketId;
        String bucketName;
        AlbumEntity holder;
        Cursor query = null;
        try {
            String[] projection = new String[]{StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{})};
            query = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, StringCodec.decode(new byte[]{}), null, StringCodec.decode(new byte[]{}));
            if (query != null && query.moveToFirst()) {
                do {
                    bucketId = query.getString(query.getColumnIndex(StringCodec.decode(new byte[]{})));
                    bucketName = query.getString(query.getColumnIndex(StringCodec.decode(new byte[]{})));
                    holder = getOrCreateAlbum(bucketName, bucketId);
                    if (!TextUtils.isEmpty(bucketId)) {
                        loadCover(cr, bucketId, holder, videoType);
                    }
                    isLast = query.isLast();
                    if (isLast) {
                        break;
                    }
                } while (query.moveToNext());
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Every step blocks the caller, and only the final callback is posted. loadDraftAlbum must
     * precede deliverAlbums, which reads videoDraftAlbum and then empties albums.
     */
    public void load(@NonNull ContentResolver cr, @NonNull AlbumCallback callback) {
        countMedia(cr);
        loadImageAlbums(cr);
        loadVideoAlbums(cr);
        loadDraftAlbum();
        deliverAlbums(callback);
    }

    /**
     * loadCover passes the result as its selection arguments: index 0 holds the bucket id and the
     * other four slots are decoded constants.
     */
    public String[] buildProjection(String bucketId) {
        return new String[]{bucketId, StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{})};
    }
}
