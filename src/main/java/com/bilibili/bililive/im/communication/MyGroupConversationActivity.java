package com.bilibili.bililive.im.communication;

import com.bilibili.bililive.im.notice.NoticesActivity;

/** The conversations of the user's groups (nothing in the code gives its content). */
public class MyGroupConversationActivity extends NoticesActivity {
}
