package app.live.ui;

import android.content.ContentResolver;

/** Reads one page (1000 rows) of the device's media of one kind, all of them or one album's (bucket id). */
public interface MediaLoader<T> {
    void load(ContentResolver resolver, int page, String bucketId, MediaLoadCallback<T> callback);
}
