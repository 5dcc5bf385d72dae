package com.bilibili.bililive.videoliveplayer.ui.live.room;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.live.ui.DanmuListener;

/** The live room: one room's player, its info and its tabs; the room's danmaku goes to the registered listeners. */
public class LiveRoomActivity extends AppCompatActivity {
    static final String EXTRA_ROOM_ID = "room_id";
    static final String EXTRA_FROM = "from";

    private final List<DanmuListener> danmuListeners = new ArrayList<>();

    public static Intent createIntent(Context context, int roomId, int from) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    public String getRoomId() {
        return String.valueOf(getIntent().getIntExtra(EXTRA_ROOM_ID, 0));
    }

    public void registerController(DanmuListener listener) {
        if (!danmuListeners.contains(listener)) {
            danmuListeners.add(listener);
        }
    }

    public void showChestLotteryAward(int awardIndex) {
    }
}
