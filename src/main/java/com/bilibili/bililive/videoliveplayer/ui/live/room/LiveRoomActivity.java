package com.bilibili.bililive.videoliveplayer.ui.live.room;

import android.support.v7.app.AppCompatActivity;

public class LiveRoomActivity extends AppCompatActivity {
}
