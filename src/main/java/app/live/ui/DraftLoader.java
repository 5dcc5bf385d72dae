/*
 * Reads saved video edit sessions, adjusts their durations and passes the list to the callback
 * before returning.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;

import java.util.List;

public class DraftLoader {
    public interface DraftsCallback {
        void onDraftsLoaded(final List<VideoClipEditSession> list);
    }

    public void loadDrafts(Context context, DraftsCallback callback) {
        final List<VideoClipEditSession> sessions = VideoClipEditSession.readFromDraft(context);
        for (VideoClipEditSession session : sessions) {
            session.readVideoDuration();
            int videoDurationSeconds = session.getVideoDurationSeconds();
            // Values strictly between 9500 and 10000 are raised to 10000, so 9700 becomes 10000
            // while 9500 and 10000 stay as read.
            if (videoDurationSeconds > 9500 && videoDurationSeconds < 10000) {
                session.setVideoDurationSeconds(10000);
            }
        }
        // With a null callback the sessions are read and adjusted but then dropped.
        if (callback != null) {
            callback.onDraftsLoaded(sessions);
        }
    }
}
