package com.bilibili.bililive.im.friend;

import android.content.Context;
import android.content.Intent;
import com.bilibili.bililive.im.notice.NoticesActivity;

/** Finds users by the query typed in the chat home's search box. */
public class SearchFriendActivity extends NoticesActivity {
    public static Intent getIntent(Context context, String query, boolean fromContacts) {
        return new Intent(context, SearchFriendActivity.class).putExtra("query", query).putExtra("from_contacts", fromContacts);
    }
}
