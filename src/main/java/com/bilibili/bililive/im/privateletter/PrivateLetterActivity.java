package com.bilibili.bililive.im.privateletter;

import android.content.Context;
import android.content.Intent;
import com.bilibili.bililive.im.notice.NoticesActivity;

/** The private letters (nothing in the code gives its content). */
public class PrivateLetterActivity extends NoticesActivity {
    public static Intent getIntent(Context context) {
        return new Intent(context, PrivateLetterActivity.class);
    }
}
