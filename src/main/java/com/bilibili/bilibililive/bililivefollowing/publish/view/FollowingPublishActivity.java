package com.bilibili.bilibililive.bililivefollowing.publish.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import java.util.ArrayList;

import app.live.ui.Emoji;

/** Writes a following post: its text, with picked phrases and emoji put in where the cursor stands. */
public class FollowingPublishActivity extends AppCompatActivity {
    static final String EXTRA_FROM_CLIP = "from_clip";

    private EditText textInput;

    /** Posted when media are picked for the post being written. */
    public static class MediaSelectEvent {
        public final ArrayList<?> medias;

        public MediaSelectEvent(ArrayList<?> medias) {
            this.medias = medias;
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, FollowingPublishActivity.class);
    }

    public static Intent createIntent(Context context, boolean fromClip) {
        return createIntent(context).putExtra(EXTRA_FROM_CLIP, fromClip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textInput = new EditText(this);
        setContentView(textInput);
    }

    public void onTextSelected(String text) {
        textInput.getText().insert(Math.max(textInput.getSelectionStart(), 0), text);
    }

    public void onEmojiClick(Emoji emoji) {
        onTextSelected(String.valueOf(emoji));
    }
}
