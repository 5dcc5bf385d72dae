package com.bilibili.bililive.im.conversation;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * The chat conversation screen with a user (type 1) or a group (type 2). Its messages come from
 * the chat client, which is not in the build yet: the screen opens with its conversation's type and id.
 */
public class ConversationActivity extends FragmentActivity {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_RECEIVE_ID = "receive_id";

    public static Intent createIntent(Context context, int type, long receiveId) {
        return new Intent(context, ConversationActivity.class).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_RECEIVE_ID, receiveId);
    }

    public static Intent getIntent(Context context, int type, long receiveId) {
        return createIntent(context, type, receiveId);
    }
}
