package app.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Turns a clip's text into what its text view shows: the text, cut with an ellipsis to the room
 * that the given width and line count leave.
 */
public class EmojiParser {
    private static EmojiParser instance;

    public static synchronized EmojiParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    public static EmojiParser get(Context context) {
        return getInstance(context);
    }

    public CharSequence parse(String text, TextView view, boolean singleLine) {
        return text == null ? "" : text;
    }

    public CharSequence parse(String text, TextView view, float maxWidth, int maxLines) {
        if (text == null) {
            return "";
        }
        if (maxWidth <= 0 || maxLines <= 0) {
            return text;
        }
        return TextUtils.ellipsize(text, view.getPaint(), maxWidth * maxLines, TextUtils.TruncateAt.END);
    }
}
