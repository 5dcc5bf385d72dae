package app.live.ui;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Simple single-color text model.
 * <p>
 * A non-layered {@link LazyTextPair} that renders the supplied string;
 * both renderings are the same.
 */

public class TextSpans extends LazyTextPair {
    private String text;

    public TextSpans(String text) {
        this.text = text;
    }

    @Override
    CharSequence buildFirst() {

        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(this.text);
        builder.setSpan(new ForegroundColorSpan(0xFFFF7299), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    CharSequence buildSecond() {
        return buildFirst();
    }
}
