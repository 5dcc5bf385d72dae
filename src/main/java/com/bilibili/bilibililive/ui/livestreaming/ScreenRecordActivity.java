/*
 * Offers only a factory for the Intent that opens this screen on a given room.
 */
package com.bilibili.bilibililive.ui.livestreaming;

import android.content.Context;
import android.content.Intent;

import com.bilibili.bilibililive.api.entity.LiveStreamingRoomInfo;

import app.live.ui.BaseActivity;

/** The screen recording (screen streaming) screen, opened on the streamer's room. */
public class ScreenRecordActivity extends BaseActivity {
    public static Intent createIntent(Context context, LiveStreamingRoomInfo roomInfo, boolean restricted) {
        // Puts the room's roomId under "room_id" and the flag under "restricted"; roomInfo must be
        // non-null, since roomId is read from it.
        return new Intent(context, ScreenRecordActivity.class).putExtra("room_id", roomInfo.roomId).putExtra("restricted", restricted);
    }
}
