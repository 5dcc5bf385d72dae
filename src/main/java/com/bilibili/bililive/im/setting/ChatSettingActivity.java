package com.bilibili.bililive.im.setting;

import android.content.Context;
import android.content.Intent;
import com.bilibili.bililive.im.notice.NoticesActivity;

/** The chat settings (nothing in the code gives its content). */
public class ChatSettingActivity extends NoticesActivity {
    public static Intent getIntent(Context context) {
        return new Intent(context, ChatSettingActivity.class);
    }
}
