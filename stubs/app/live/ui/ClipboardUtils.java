package app.live.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Stand-in for the maker's clipboard helper: puts plain text on the system clipboard. */
public class ClipboardUtils {
    public static void copy(Context context, CharSequence text) {
        copyText(context, text);
    }

    public static void copyText(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
