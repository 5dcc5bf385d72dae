package app.live.ui;

import java.util.Locale;

/** Formats a price in yuan for the pay dialogs: two decimals, trailing zeros dropped. */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    public static String format(float amount) {
        String text = String.format(Locale.US, "%.2f", amount);
        return text.replaceAll("\\.?0+$", "");
    }

    public static String formatPrice(float amount) {
        return format(amount);
    }
}
