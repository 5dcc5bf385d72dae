/*
 * Show and hide use the context's InputMethodManager and do nothing on a null context or view;
 * show requests focus for the view first.
 */
package app.live.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Stand-in for the widget library's soft keyboard helper: shows or hides the input method for a view. */
public class KeyboardUtils {

    protected KeyboardUtils() {
    }

    private static InputMethodManager manager(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftInput(Context context, View view, int flags) {
        InputMethodManager imm = manager(context);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, flags);
        }
    }

    public static void showKeyboard(Context context, View view, int flags) {
        showSoftInput(context, view, flags);
    }

    public static void hideSoftInput(Context context, View view, int flags) {
        InputMethodManager imm = manager(context);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
        }
    }

    public static void hideKeyboard(Context context, View view, int flags) {
        hideSoftInput(context, view, flags);
    }

    public static void hide(Context context, View view, int flags) {
        hideSoftInput(context, view, flags);
    }
}
