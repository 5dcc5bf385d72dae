package com.bilibili.bililive.videoliveplayer.ui.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.live.ui.ChatListFragment;

/**
 * A chat room's screen, as LiveChatRouter opens it: the room's letters (ChatListFragment), with the route's
 * extras as the fragment's arguments.
 */
public class LiveChatRoomActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ChatListFragment fragment = new ChatListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
