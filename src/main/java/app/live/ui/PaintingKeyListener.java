/*
 * A stateless key listener shared through one static instance passes every key event straight to
 * PaintingEditActivity.handleKey, whose return value tells the view whether the event was
 * consumed.
 */
package app.live.ui;

import android.view.KeyEvent;
import android.view.View;

import com.bilibili.bililive.painting.edit.PaintingEditActivity;

public final class PaintingKeyListener implements View.OnKeyListener {

    public static final View.OnKeyListener INSTANCE = new PaintingKeyListener();

    private PaintingKeyListener() {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return PaintingEditActivity.handleKey(v, keyCode, event);
    }
}
