/*
 * Gives back a description's text for a text view to show, unchanged, or an empty string when it
 * is null; instances come only from create or getInstance, and each call makes a new one.
 */
package app.live.ui;

import android.content.Context;
import android.widget.TextView;

/** Turns a painting's description into what its text view shows. */
public class RichTextParser {
    private final Context context;

    private RichTextParser(Context context) {
        this.context = context;
    }

    public static RichTextParser create(Context context) {
        return new RichTextParser(context);
    }

    public static RichTextParser getInstance(Context context) {
        return create(context);
    }

    public CharSequence parse(String text, TextView view) {
        return text == null ? "" : text;
    }
}
