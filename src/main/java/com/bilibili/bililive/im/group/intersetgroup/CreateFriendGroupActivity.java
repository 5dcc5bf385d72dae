package com.bilibili.bililive.im.group.intersetgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** Makes a friends' group with the given settings (nothing in the code gives its content). */
public class CreateFriendGroupActivity extends Activity {
    public static Intent getIntent(Context context, com.bilibili.bilibililive.im.entity.GroupConfig config) {
        return new Intent(context, CreateFriendGroupActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getTitle());
        setContentView(view);
    }
}
