package com.bilibili.bililive.im.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** The chat's notices (nothing in the code gives its content); also the screen that the other chat shells extend: it shows their title. */
public class NoticesActivity extends Activity {
    public static Intent getIntent(Context context) {
        return new Intent(context, NoticesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getTitle());
        setContentView(view);
    }
}
