/*
 * Checks an activity's content view on every global layout and measures the soft keyboard as the
 * gap between the root view's height and the visible frame's bottom. It notifies the listener only
 * when that gap changes.
 */
package app.live.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

public class SoftKeyboardWatcher {

  public static void attachKeyboardListener(final Activity activity,
      final SoftKeyboardListener listener) {
    final View content = activity.findViewById(android.R.id.content);
    content.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
      // Starts at 0, so a first layout with no gap reports nothing.
      int keyboardHeight = 0;

      public void onGlobalLayout() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int heightDiff = content.getRootView().getHeight() - r.bottom;
        if (heightDiff != keyboardHeight) {
          keyboardHeight = heightDiff;
          // The keyboard counts as shown only when the gap exceeds a third of the visible width;
          // at 1080 px wide, a gap of 360 or less reports false.
          if (keyboardHeight <= r.width() / 3) listener.onKeyboardChanged(false, keyboardHeight);
          else listener.onKeyboardChanged(true, keyboardHeight);
        }
      }
    });
  }
}
