/*
 * Shows one styled toast at a time. createToast cancels the previous toast, still reachable
 * through a weak reference, then builds a new toast around a padded TextView and records it.
 * showToast sets the text and places the toast near the top of the screen.
 */
package app.live.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastHelper {
    /**
     * Held weakly so that a toast can be garbage-collected once the system no longer uses it. When
     * it has been collected, no cancel is needed.
     */
    private static WeakReference<Toast> lastToast;

    /**
     * Returns null for a null context, and in that case no toast is cancelled.
     */
    private static Toast createToast(Context context) {
        if (context == null) {
            return null;
        }
        if (lastToast != null) {
            Toast toast = lastToast.get();
            if (toast != null) {
                toast.cancel();
            }
        }
        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        textView.setBackgroundDrawable(AndroidCompat.getDrawableCompat(context, R.drawable.bg_toast));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // -1 is 0xFFFFFFFF, opaque white. In setTextSize, unit 2 is TypedValue.COMPLEX_UNIT_SP, so
        // the text is 14 sp.
        textView.setTextColor(-1);
        textView.setTextSize(2, 14.0f);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
        // Horizontal padding is dp_20 and vertical padding is half of it. For example, 40 px gives
        // 40, 20, 40, 20.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        toast.setView(textView);
        lastToast = new WeakReference<>(toast);
        return toast;
    }

    public static void showToast(Context context, String text) {
        Toast toast = createToast(context);
        ((TextView) toast.getView()).setText(text);
        // Gravity 49 is TOP | CENTER_HORIZONTAL (48 | 1), and the toast sits dp_130 below the top
        // edge.
        toast.setGravity(49, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_130));
        toast.show();
    }
}
