/*
 * Reads a media file's duration metadata with MediaMetadataRetriever and returns the raw string,
 * in milliseconds.
 */
package app.live.ui;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class MediaMetadataUtils {
    public static String extractDuration(String filePath) throws IOException{
        MediaMetadataRetriever mr = new MediaMetadataRetriever();
        mr.setDataSource(filePath);
        return mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }
}
