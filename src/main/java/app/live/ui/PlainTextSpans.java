/*
 * Renders a short level-tagged line as an optional level image, then the optional message text in
 * the level's color, then a fixed label. buildFirst uses ForegroundColorSpan and buildSecond uses
 * OutlineSpan with a black outline. Both look up the drawable and color from DanmuTheme by
 * iconType on each call, so a level with no drawable simply drops the image.
 */
package app.live.ui;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Plain message text display model.
 * <p>
 * A simple 3-part {@link LazyTextPair}:
 * <ol>
 *   <li>Leading image icon — resolved from {@link DanmuTheme} level drawables
 *       via {@code iconType}.</li>
 *   <li>Message text — colored by the level color of {@code iconType}, or the theme
 *       accent color when that is 0.</li>
 *   <li>A fixed label.</li>
 * </ol>
 */

public class PlainTextSpans extends LazyTextPair {
    /**
     * Resolved once when the class is initialized and shared by every instance; both build methods
     * append it last.
     */
    private final static String label = AppContextHolder.getApplication()
            .getString(2131692216);
    public boolean highlighted;
    public String text;
    public int iconType;
    public long userId;

    @Override
    CharSequence buildFirst() {
        int padding = DanmuTheme.smallGap;
        SpannableStringBuilder builder = new SpannableStringBuilder();

        DanmuTheme theme = DanmuTheme.getInstance();
        // Both the image and the text color come from iconType, so one value sets the look of the
        // first two parts.
        Drawable imgIcon = theme.getLevelDrawable(this.iconType);
        int colorForImg = theme.getLevelColor(this.iconType);

        if (imgIcon != null) {
            // A text height of 0 or less falls back to halfIconSize, giving a square image.
            int size = theme.getTextHeight() > 0 ? theme.getTextHeight() : DanmuTheme.halfIconSize;
            builder.append("/img");
            imgIcon.setBounds(0, 0, size, size);
            // The span starts at 0; this is exact only because the builder is new and "/img" is
            // its first content.
            builder.setSpan(new ScaledImageSpan(imgIcon, 4.0f, padding * 2), 0, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("  ");
        }

        if (!TextUtils.isEmpty(this.text)) {
            // The leading space is inside the color span, and so are the text's characters. The
            // two spaces after it are not.
            String text = " " + this.text;
            builder.append(text);
            // A level color of 0 counts as "no color" and falls back to the theme accent color.
            builder.setSpan(
                    new ForegroundColorSpan(colorForImg != 0 ? colorForImg : theme.getAccentColor()),
                    builder.length() - text.length(),
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("  ");
        }

        builder.append(label);
        // The fixed label takes the theme's background color value as its text color.
        builder.setSpan(new ForegroundColorSpan(theme.getBackgroundColor()),
                builder.length() - label.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    CharSequence buildSecond() {
        // Same three parts and rules as buildFirst; only the spans differ.
        int padding = DanmuTheme.smallGap;
        SpannableStringBuilder builder = new SpannableStringBuilder();

        DanmuTheme theme = DanmuTheme.getInstance();
        Drawable imgIcon = theme.getLevelDrawable(this.iconType);
        int colorForImg = theme.getLevelColor(this.iconType);

        if (imgIcon != null) {
            int size = theme.getTextHeight() > 0 ? theme.getTextHeight() : DanmuTheme.halfIconSize;
            builder.append("/img");
            imgIcon.setBounds(0, 0, size, size);
            builder.setSpan(new ScaledImageSpan(imgIcon, 4.0f, padding * 2), 0, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("  ");
        }

        if (!TextUtils.isEmpty(this.text)) {
            String text = " " + this.text;
            builder.append(text);
            // The text is filled with the level color, or the accent color when the level color is
            // 0, and outlined in black at width tinyGap.
            builder.setSpan(new OutlineSpan(
                            colorForImg != 0 ? colorForImg : theme.getAccentColor(),
                            0xFF000000,
                            DanmuTheme.tinyGap),
                    builder.length() - text.length(),
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("  ");
        }

        builder.append(label);
        // In this rendering the label is always white with a black outline, whatever the theme.
        builder.setSpan(new OutlineSpan(
                        0xFFFFFFFF,
                        0xFF000000,
                        DanmuTheme.tinyGap),
                builder.length() - label.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }
}
