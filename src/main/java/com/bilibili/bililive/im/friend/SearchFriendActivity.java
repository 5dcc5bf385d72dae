package com.bilibili.bililive.im.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** Finds users by the query typed in the chat home's search box. */
public class SearchFriendActivity extends Activity {
    public static Intent getIntent(Context context, String query, boolean fromContacts) {
        return new Intent(context, SearchFriendActivity.class).putExtra("query", query).putExtra("from_contacts", fromContacts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getTitle());
        setContentView(view);
    }
}
