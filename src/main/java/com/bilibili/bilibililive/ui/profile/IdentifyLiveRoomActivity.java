package com.bilibili.bilibililive.ui.profile;

import app.live.ui.BaseActivity;

/** The live room identification screen, opened when the user has no streaming room yet. */
public class IdentifyLiveRoomActivity extends BaseActivity {
}
