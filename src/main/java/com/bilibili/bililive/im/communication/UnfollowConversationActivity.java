package com.bilibili.bililive.im.communication;

import com.bilibili.bililive.im.notice.NoticesActivity;

/** The conversations with users the user doesn't follow (nothing in the code gives its content). */
public class UnfollowConversationActivity extends NoticesActivity {
}
