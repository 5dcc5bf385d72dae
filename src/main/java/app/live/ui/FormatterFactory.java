package app.live.ui;

import android.content.Context;

/** Texts for a setting's value: a format string, with its own one at the highest and at the lowest position. */
public final class FormatterFactory {
    private FormatterFactory() {
    }

    public interface Formatter {
        String format(float progress, Object[] args);
    }

    /** Format strings by resource id: the usual one, the one at the highest position and the one at the lowest (0: none). */
    public static Formatter create(final Context context, final int formatRes, final int maxRes, final int minRes) {
        return new Formatter() {
            @Override
            public String format(float progress, Object[] args) {
                int res = formatRes;
                if (progress >= 1.0F && maxRes != 0) {
                    res = maxRes;
                } else if (progress <= 0.0F && minRes != 0) {
                    res = minRes;
                }
                return String.format(context.getString(res), args);
            }
        };
    }
}
