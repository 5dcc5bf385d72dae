/*
 * Keeps one clip session as a JSON file named by its session key, inside a folder under the app's
 * private files dir. saveToDraft stamps the edit time and writes the file. read loads one key, and
 * readFromDraft loads every file and sorts them newest first. Both go through readFile, which is
 * the exact inverse of toJsonString, so the two must keep the same keys. readVideoDuration can
 * refresh the stored duration from the video before a save.
 */
package com.bilibili.bilibililive.bililivefollowing.publish.model;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An exported clip waiting to be edited and published: its video, description and duration. Drafts
 * are kept as one JSON file each, named by the session key, in the app's draft folder.
 */
public class VideoClipEditSession {
    /**
     * Sub-folder of getFilesDir(), so drafts stay until deleted and are not cleared as cache.
     */
    private static final String DRAFT_DIR = "clip_drafts";

    private String sessionKey;
    private String videoPath;
    private String thumbPath;
    /**
     * Starts as "" so toJsonString never writes a null desc for a new session; readFile falls back
     * to "" the same way.
     */
    private String desc = "";
    private long editTimeMillis;
    /**
     * Whole seconds: readVideoDuration truncates the retriever's milliseconds, so 61999 ms is
     * stored as 61.
     */
    private int videoDurationSeconds;
    /**
     * Kept only so it round-trips through the JSON under the key "from".
     */
    private int from;

    public VideoClipEditSession(String sessionKey, String videoPath) {
        this.sessionKey = sessionKey;
        this.videoPath = videoPath;
    }

    private static File draftDir(Context context) {
        return new File(context.getFilesDir(), DRAFT_DIR);
    }

    /** The draft saved under this key, or null when there is none. */
    public static VideoClipEditSession read(Context context, String sessionKey) {
        // A null or empty key returns null before any file is looked up.
        if (TextUtils.isEmpty(sessionKey)) {
            return null;
        }
        return readFile(new File(draftDir(context), sessionKey));
    }

    /** Every saved draft, the last edited first. */
    public static List<VideoClipEditSession> readFromDraft(Context context) {
        List<VideoClipEditSession> sessions = new ArrayList<>();
        // listFiles gives null when the folder does not exist yet (nothing ever saved), and the
        // result is then an empty list.
        File[] files = draftDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                VideoClipEditSession session = readFile(file);
                // Files that fail to read or parse come back null from readFile and are left out,
                // so one broken draft does not hide the others.
                if (session != null) {
                    sessions.add(session);
                }
            }
        }
        Collections.sort(sessions, new Comparator<VideoClipEditSession>() {
            @Override
            public int compare(VideoClipEditSession s1, VideoClipEditSession s2) {
                // Arguments are reversed (s2 before s1) to get descending order, so the newest
                // edit comes first; Long.compare avoids the overflow a subtraction cast to int
                // could give.
                return Long.compare(s2.editTimeMillis, s1.editTimeMillis);
            }
        });
        return sessions;
    }

    private static VideoClipEditSession readFile(File file) {
        try {
            // Decoded as UTF-8, the charset saveToDraft writes with.
            JSONObject json = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            VideoClipEditSession session = new VideoClipEditSession(json.getString("key"), json.getString("video"));
            session.thumbPath = json.getString("thumb");
            // A draft written without "desc" still reads back as "" and not null.
            session.desc = json.containsKey("desc") ? json.getString("desc") : "";
            // fastjson's getLongValue and getIntValue give 0 for a missing key, so older files
            // without these keys still load.
            session.editTimeMillis = json.getLongValue("edit_time");
            session.videoDurationSeconds = json.getIntValue("duration");
            session.from = json.getIntValue("from");
            return session;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public void saveToDraft(Context context) throws IOException {
        File dir = draftDir(context);
        // The folder is created on first save; if that fails the method throws before anything is
        // written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Stamped before serializing so the saved file carries this save's time, which
        // readFromDraft sorts on.
        editTimeMillis = System.currentTimeMillis();
        // Named by sessionKey, so saving the same session again overwrites its one draft file.
        Files.write(new File(dir, sessionKey).toPath(), toJsonString().getBytes(StandardCharsets.UTF_8));
    }

    public void deleteFromDraft(Context context) {
        // The boolean result is ignored: deleting a draft that was never saved is a silent no-op.
        new File(draftDir(context), sessionKey).delete();
    }

    /**
     * Keys here must match those readFile reads; renaming one makes existing drafts lose that
     * value on load.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        json.put("key", sessionKey);
        json.put("video", videoPath);
        json.put("thumb", thumbPath);
        json.put("desc", desc);
        json.put("edit_time", editTimeMillis);
        json.put("duration", videoDurationSeconds);
        json.put("from", from);
        return json.toJSONString();
    }

    /** Reads the duration from the video file; it stays as it was when the file can't be read. */
    public void readVideoDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A bad or missing path throws a RuntimeException here, which the catch below turns
            // into "keep the old duration".
            retriever.setDataSource(videoPath);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (millis != null) {
                // extractMetadata gives milliseconds as text; integer division truncates, for
                // example "61999" becomes 61.
                videoDurationSeconds = (int) (Long.parseLong(millis) / 1000);
            }
        } catch (RuntimeException e) {
            // unreadable video: keep the stored duration
        } finally {
            try {
                // Released in finally so the native retriever is freed on every path; a failure
                // while releasing is swallowed so it cannot replace the outcome above.
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getDesc() {
        return desc;
    }

    public long getEditTimeMillis() {
        return editTimeMillis;
    }

    public int getVideoDurationSeconds() {
        return videoDurationSeconds;
    }

    public void setVideoDurationSeconds(int videoDurationSeconds) {
        this.videoDurationSeconds = videoDurationSeconds;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
