package com.bilibili.bililive.im.communication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** The question asked before the user leaves group chats (nothing in the code gives its content). */
public class StopGroupQuestionActivity extends Activity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, StopGroupQuestionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getTitle());
        setContentView(view);
    }
}
