/*
 * Detects the soft keyboard by reading the window's visible display frame on every global layout
 * pass of the decor view. The first height seen becomes the baseline. Later, a shrink or growth of
 * more than 200 pixels counts as the keyboard showing or hiding: it is passed to the listener with
 * the size of the change, logged, and becomes the new baseline. The listener is read on each pass,
 * so it can be set or replaced any time after construction.
 */
package app.live.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;

import tv.danmaku.android.log.BLog;

/**
 * 监听当前键盘是否弹出的工具类
 *
 */
public class KeyboardVisibilityWatcher {
    private static final String tag = StringDecoder.decode(new byte[] {});

    private View decorView;
    /**
     * Zero means no baseline has been recorded yet.
     */
    private int lastHeight;
    private KeyboardListener listener;

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);
    }

    public KeyboardVisibilityWatcher(Window window) {
        decorView = window.getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int height = r.height();
                        if (lastHeight == 0) {
                            lastHeight = height;
                        }
                        else if (lastHeight != height) {
                            int heightDiff = lastHeight - height;
                            // Changes of 200 pixels or less leave the baseline alone, so small
                            // steps add up. For example, a baseline of 1800 followed by 1700 is
                            // ignored, then 1550 reports shown with 250.
                            if (heightDiff > 200) {
                                if (listener != null) listener.onKeyboardShown(lastHeight - height);
                                BLog.d(StringDecoder.decode(new byte[] {}),
                                        StringDecoder.decode(new byte[] {}) + (lastHeight - height));
                                lastHeight = height;
                            } else if (height - lastHeight > 200) {
                                if (listener != null) listener.onKeyboardHidden(height - lastHeight);
                                BLog.d(StringDecoder.decode(new byte[] {}),
                                        StringDecoder.decode(new byte[] {}) + (height - lastHeight));
                                lastHeight = height;
                            }
                        }
                    }
                });
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }
}
