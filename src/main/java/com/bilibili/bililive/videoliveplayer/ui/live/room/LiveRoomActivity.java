package com.bilibili.bililive.videoliveplayer.ui.live.room;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/** The live room: one room's player, its info and its tabs; the room's danmaku goes to the registered controllers. */
public class LiveRoomActivity extends AppCompatActivity {
    static final String EXTRA_ROOM_ID = "room_id";
    static final String EXTRA_FROM = "from";

    private final List<Object> controllers = new ArrayList<>();

    public static Intent createIntent(Context context, int roomId, int from) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    public String getRoomId() {
        return String.valueOf(getIntent().getIntExtra(EXTRA_ROOM_ID, 0));
    }

    /** Registers a controller of the room's danmaku (a DanmuListener, e.g. the history banner's scheduler). */
    public void registerController(Object controller) {
        if (!controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    public void showChestLotteryAward(int awardIndex) {
    }
}
