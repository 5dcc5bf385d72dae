package com.bilibili.music.app;

import android.support.v4.app.FragmentActivity;

/** The music home: the router's target for the music home route (its pages are not in this program). */
public class MainActivity extends FragmentActivity {
}
