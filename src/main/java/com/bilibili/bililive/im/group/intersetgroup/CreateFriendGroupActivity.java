package com.bilibili.bililive.im.group.intersetgroup;

import android.content.Context;
import android.content.Intent;
import com.bilibili.bililive.im.notice.NoticesActivity;

/** Makes a friends' group with the given settings (nothing in the code gives its content). */
public class CreateFriendGroupActivity extends NoticesActivity {
    public static Intent getIntent(Context context, com.bilibili.bilibililive.im.entity.GroupConfig config) {
        return new Intent(context, CreateFriendGroupActivity.class);
    }
}
