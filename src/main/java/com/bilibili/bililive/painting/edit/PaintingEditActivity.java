package com.bilibili.bililive.painting.edit;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

/**
 * The painting editor screen, opened with the publish option the user picked
 * (createIntent). The painting part fills in its content.
 */
public class PaintingEditActivity extends AppCompatActivity {
    public static final String EXTRA_OPTION = "option";

    public static Intent createIntent(Context context, int option) {
        return new Intent(context, PaintingEditActivity.class).putExtra(EXTRA_OPTION, option);
    }

    /** A step of the editor that is run later (DelayedAction). */
    public interface Action {
        void performAction();
    }

    /** Key events of the editor's fields: none is taken over here. */
    public static boolean handleKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
