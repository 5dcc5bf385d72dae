package com.bilibili.bililive.im.communication;

import android.app.Activity;
import android.content.Intent;
import com.bilibili.bililive.im.notice.NoticesActivity;

/** The question asked before the user leaves group chats (nothing in the code gives its content). */
public class StopGroupQuestionActivity extends NoticesActivity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, StopGroupQuestionActivity.class));
    }
}
