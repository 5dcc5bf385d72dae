package com.bilibili.music.app.context;

import android.support.v4.app.FragmentActivity;

/** The music pages' host activity: the code only hands its class to the music notification. */
public class MusicFragmentLoaderActivity extends FragmentActivity {
}
