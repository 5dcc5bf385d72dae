package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;

import java.util.List;

/** Reads the saved clip drafts and hands them over. */
public class VideoSessionLoader {
    public interface SessionCallback {
        void onSessionsLoaded(List<VideoClipEditSession> sessions);
    }

    public void load(Context context, SessionCallback callback) {
        callback.onSessionsLoaded(VideoClipEditSession.readFromDraft(context));
    }
}
