/*
 * Keeps one lazily made TextView and adds it to the window manager as a small top-left window that
 * never takes focus. setMessage and show both call init first, so they work in either order. The
 * overlay flag picks a window type drawn over other apps instead of one in the app's own window.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/** A small window over other apps while the screen is streamed, showing a message (the room's title). */
public class FloatWindow {
    private final Context context;
    private final boolean overlay;
    private TextView messageView;

    public FloatWindow(Context context, boolean overlay) {
        this.context = context;
        this.overlay = overlay;
    }

    public void init() {
        if (messageView == null) {
            messageView = new TextView(context);
        }
    }

    public void setMessage(String message) {
        init();
        messageView.setText(message);
    }

    public void show() {
        init();
        // A view with a parent is already in a window, and the window manager refuses a second
        // addView of it, so a repeated show does nothing.
        if (messageView.getParent() != null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, overlay ? overlayType() : WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(messageView, params);
    }

    /**
     * Android O and later accept only TYPE_APPLICATION_OVERLAY for such windows, and older
     * versions use TYPE_PHONE.
     */
    static int overlayType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }
}
