/*
 * Reads a video file's duration through the platform MediaMetadataRetriever and returns the raw
 * metadata string, which holds milliseconds.
 */
package app.live.ui;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class VideoMetadataReader {

    /**
     * 视频时长
     */
    public static String extractVideoDuration(String path) throws IOException {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(path);
        return metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }
}
