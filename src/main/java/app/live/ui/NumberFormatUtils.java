/*
 * Static text helpers for the live UI: padding small numbers to two digits, shortening large
 * counts into ten-thousand or hundred-million units with one decimal, cutting a nickname to a
 * display width where CJK ideographs count double, and building a badge span from a nickname and a
 * level. setBadgeText ties together width truncation, padding and one BadgeSpan over the whole
 * text.
 */
package app.live.ui;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberFormatUtils {

    /**
     * Numbers below 10, negatives included, go through a two-digit pattern, so 5 becomes 05; other
     * numbers are returned unchanged.
     */
    public static String padTwoDigits(int number) {
        if (number < 10) {
            DecimalFormat df = new DecimalFormat("00");
            return df.format(Integer.valueOf(number));
        } else {
            return String.valueOf(number);
        }
    }

    public static String formatCount(long count) {
        // Type 1 selects the variant that adds a unit string for large counts.
        return formatCountWithUnit(count, 1);
    }

    public static String formatCountPlain(long count) {
        // Type 2 selects the variant that adds no unit string.
        return formatCountWithUnit(count, 2);
    }

    /**
     * 格式化数字, type 为1时带单位, 为2时不带单位
     */
    public static String formatCountWithUnit(long count, int type) {
        // Zero and negative counts return "0" before any formatting.
        if (count <= 0) {
            return "0";
        }
        NumberFormat currencyInstance;
        String string;
        // Below 10000 the count is formatted with a currency formatter without fraction digits,
        // and substring(1) drops the first character, which is the currency symbol in locales
        // where the symbol is one leading character.
        if (count < 10000) {
            currencyInstance = NumberFormat.getCurrencyInstance();
            currencyInstance.setMaximumFractionDigits(0);
            currencyInstance.setRoundingMode(RoundingMode.HALF_UP);
            string = currencyInstance.format(count);
            return StringFormatter.format("", new Object[]{string.substring(1, string.length())});
        } else if (count < 100000000L) {
            // Example: 123456 becomes 12.3456, and half-up rounding to one fraction digit gives
            // 12.3; the currency formatter also adds grouping, so 12345678 gives 1,234.6 where
            // comma grouping is used.
            float c = count / 10000f;
            double x = (double) c;
            currencyInstance = NumberFormat.getCurrencyInstance();
            currencyInstance.setMaximumFractionDigits(1);
            currencyInstance.setRoundingMode(RoundingMode.HALF_UP);
            string = currencyInstance.format(x);
            if (type == 1) {
                return StringFormatter.format((AppContextHolder.getApplication()
                        .getString(R.string.bili_app_mcoins_unit_wan)), new Object[]{
                        string.substring(1, string.length())});
            } else if (type == 2) {
                return StringFormatter.format((""), new Object[]{
                        string.substring(1, string.length())});
            }
            // Any type other than 1 or 2 falls back to the raw count as plain digits.
            return String.valueOf(count);
        } else {
            // At or above 100000000 the count is divided by 100000000, so 250000000 gives 2.5
            // before the unit is added.
            float c = count / 100000000f;
            double x = (double) c;
            currencyInstance = NumberFormat.getCurrencyInstance();
            currencyInstance.setMaximumFractionDigits(1);
            currencyInstance.setRoundingMode(RoundingMode.HALF_UP);
            string = currencyInstance.format(x);
            if (type == 1) {
                return StringFormatter.format((
                        AppContextHolder.getApplication().getString(R.string.bili_app_mcoins_unit_yi)),
                        new Object[]{string.substring(1, string.length())});
            } else if (type == 2) {
                return StringFormatter.format((""), new Object[]{
                        string.substring(1, string.length())});
            }
            return String.valueOf(count);
        }
    }

    /**
     * Adds 2 to the running width for each CJK ideograph and 1 for any other char, and stops
     * before the first char that would push the width past maxWidth. Example with maxWidth 7: "ab"
     * followed by three ideographs reaches widths 1, 2, 4, 6 and 8, so the result is "ab" and two
     * ideographs. Null input gives an empty string.
     */
    public static String truncateToWidth(String nickname, int maxWidth) {
        if (nickname == null) {
            return "";
        }
        char[] charArray = nickname.toCharArray();
        int len = 0;
        StringBuffer buffer = new StringBuffer();
        for (char ch : charArray) {
            if (isCjkChar(ch)) {
                len += 2;
            } else {
                len += 1;
            }
            if (len > maxWidth) {
                break;
            }
            buffer.append(ch);
        }
        return buffer.toString();
    }

    /**
     * Only the listed ideograph blocks count as wide. Kana, Hangul and full-width punctuation
     * count as width 1 in truncateToWidth.
     */
    public static boolean isCjkChar(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT;
    }

    public static void setBadgeText(TextView view, int color, String nickname, int level, int padding, int margin) {
        // A null view makes this a no-op.
        if (view == null) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        color = ColorUtils2.withFallbackColor(color, 0xffB85671);
        // The nickname is cut to width 7 and wrapped in spaces. The length of this segment is
        // passed to the span style below.
        String nickHolder = " " + truncateToWidth(nickname, 7) + " ";
        String levelStr = " " + NumberFormatUtils.padTwoDigits(level) + "";
        ssb.append(nickHolder).append(levelStr);
        BadgeSpan.SpanStyle style = new BadgeSpan.SpanStyle(color, Color.WHITE,
                BadgeSpan.SpanStyle.DEFAULT_RADIUS, BadgeSpan.SpanStyle.DEFAULT_STROKE, nickHolder.length());
        style.setPadding(padding, margin, padding, margin);
        style.fontSize = DanmuTheme.getInstance().getIconHeight();
        // One span covers the nickname and the level together, from 0 to the end of the text.
        ssb.setSpan(new BadgeSpan(style), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ssb, TextView.BufferType.SPANNABLE);
    }
}
