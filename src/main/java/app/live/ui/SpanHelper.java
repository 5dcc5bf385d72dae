package app.live.ui;

import android.text.SpannableStringBuilder;

/**
 * Appends text that carries a span (a link, a color) to a spannable builder.
 */
public final class SpanHelper {
    private SpanHelper() {
    }

    public static SpannableStringBuilder appendSpan(CharSequence text, Object span, int flags, SpannableStringBuilder builder) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(span, start, builder.length(), flags);
        return builder;
    }
}
