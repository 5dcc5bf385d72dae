package app.live.ui;

import android.content.Context;

/** The text of a comment just sent, as the list shows it until the server has it: the typed text, with emoticon names left for the list to draw. */
public class CommentTextFormatter {
    public static String format(Context context, String message) {
        return message;
    }
}
