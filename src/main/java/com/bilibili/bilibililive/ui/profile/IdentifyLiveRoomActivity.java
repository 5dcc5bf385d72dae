package com.bilibili.bilibililive.ui.profile;

public class IdentifyLiveRoomActivity {
}
