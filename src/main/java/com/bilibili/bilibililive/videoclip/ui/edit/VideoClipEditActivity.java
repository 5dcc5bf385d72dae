/*
 * Builds the intents that open the clip editor, with the session carried as its JSON string under
 * "session".
 */
package com.bilibili.bilibililive.videoclip.ui.edit;

import android.content.Context;
import android.content.Intent;

import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;

import app.live.ui.BaseActivity;

/** The clip editor, opened on a recorded or drafted clip. */
public class VideoClipEditActivity extends BaseActivity {
    /**
     * Opens the editor with a tag name and a description under "tag" and "desc"; session must not
     * be null, since its JSON is taken here.
     */
    public static Intent createIntent(Context context, VideoClipEditSession session, String tagName, String description) {
        return new Intent(context, VideoClipEditActivity.class).putExtra("session", session.toJsonString())
                .putExtra("tag", tagName).putExtra("desc", description);
    }

    /**
     * Opens the editor with only a "from" extra beside the session, and no tag or description.
     */
    public static Intent createIntent(Context context, VideoClipEditSession session, String from) {
        return new Intent(context, VideoClipEditActivity.class).putExtra("session", session.toJsonString()).putExtra("from", from);
    }
}
