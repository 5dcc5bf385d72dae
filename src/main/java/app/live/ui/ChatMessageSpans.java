package app.live.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import tv.danmaku.android.log.BLog;

/**
 * A styled chat message display model.
 * <p>
 * Builds a {@link CharSequence} pair from the raw message fields.
 *
 * <h3>First rendering ({@link #buildFirst()})</h3>
 * Plain-color fill of the body text.
 *
 * <h3>Second rendering ({@link #buildSecond()})</h3>
 * Filled + outlined body text via {@link OutlineSpan}, one span per character
 * (surrogate pairs are kept together).
 *
 * <h3>Layout components</h3>
 * <ul>
 *   <li><b>Icon</b> — primary or secondary theme drawable, shown when
 *       {@code rank == 1} or {@code iconType == 1}.</li>
 *   <li><b>Label</b> — a text chip shown when {@code highlight == 1} or {@code bold == 1}.</li>
 *   <li><b>Tag</b> — {@code tagText} and {@code price} in a {@link BadgeSpan}.</li>
 *   <li><b>Nickname</b> — rendered via {@link TitleDrawableCache}.</li>
 *   <li><b>Count badge</b> — when no nickname is present and {@code count > 0}.</li>
 *   <li><b>Colon-text</b> — {@code colorText} + ":" in the resolved color, followed by
 *       the message content.</li>
 * </ul>
 * When {@code level > 0}, only the level 3 image (for level 3), the colon-text and the
 * content are shown.
 */

public class ChatMessageSpans extends LazyTextPair {

    public String content;
    public int highlight;
    public int bold;

    public String colorHex;

    public String tagText;
    public int tagColor;

    public int price;

    public String nickname;
    public String colorText;
    public int badgeColor;
    public int iconType;
    public int count;
    public int level;

    // When 1, forces the icon to appear.
    public int rank;

    private int padding = DanmuTheme.smallGap;

    // ── Color resolution ─────────────────────────────────────────────

    /**
     * Resolve text color.
     * <ol>
     *   <li>If {@code colorHex} is non-empty and parseable by {@link Color#parseColor(String)},
     *       use it.</li>
     *   <li>If {@code colorHex} is non-empty but malformed, log it, reset it to {@code ""}
     *       and resolve again.</li>
     *   <li>If {@code colorHex} is empty and {@code level} is 1 or 2, use the level's
     *       fixed color.</li>
     *   <li>Otherwise use {@code defaultColor}.</li>
     * </ol>
     */
    private int resolveColor(int defaultColor) {

        if (!TextUtils.isEmpty(this.colorHex)) {
            try {
                return Color.parseColor(this.colorHex);
            } catch (IllegalArgumentException e) {
                BLog.d(flr.a(new byte[]{}));
                this.colorHex = "";
                return resolveColor(defaultColor);
            }
        } else if (level > 0) {

            if (this.level == 1) {
                return 0xFFB25AC1;
            } else if (this.level == 2) {
                return 0xFFE91E63;
            }
        }

        return defaultColor;
    }

    // ── First-pass rendering ──────────────────────────────────────────

    private void appendIcon(SpannableStringBuilder builder) {
        Drawable drawable = null;
        if (iconType == 1) {
            drawable = DanmuTheme.getInstance().getPrimaryDrawable();
        } else {
            drawable = DanmuTheme.getInstance().getSecondaryDrawable();
        }

        if (drawable != null) {
            int size = DanmuTheme.getInstance().getTextHeight() > 0 ? DanmuTheme.getInstance().getTextHeight() : DanmuTheme.halfIconSize;
            builder.append("/img");
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new ScaledImageSpan(drawable, 0, 2 * padding), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("  ");
        }
    }

    private void appendContent(SpannableStringBuilder builder, int entType) {

        // Next is message body.
        {
            builder.append(this.content);
            int contentColor = entType == 1 || entType == 2 ? 0xFF333333 : DanmuTheme.getInstance().getBackgroundColor();
            builder.setSpan(new ForegroundColorSpan(contentColor), builder.length() - this.content.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void appendLabel(SpannableStringBuilder builder, boolean isHighlight) {
        String label = isHighlight ? AppContextHolder.getApplication().getString(2131689857)
                : AppContextHolder.getApplication().getString(2131692446);
        builder.append(label);
        RoundedBackgroundSpan.SpanStyle ss = new RoundedBackgroundSpan.SpanStyle(
                0xFFFFA340,
                0xFFFFFFFF);
        ss.setPadding(DanmuTheme.innerSize, padding, DanmuTheme.innerSize, padding);
        ss.textSize = DanmuTheme.getInstance().getIconHeight();
        builder.setSpan(new BorderDrawable(ss), builder.length() - label.length(),
                builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("  ");
    }

    // Tag text followed by the price, both inside one badge.
    private void appendTag(SpannableStringBuilder builder) {
        int bgColor = 0xFFB85671;
        bgColor = ColorUtils2.withFallbackColor(tagColor, bgColor);

        String tagStr = NumberFormatUtils.truncateToWidth(tagText, 7);
        String tagContent = tagStr + " ";
        String suffixstr = " " + NumberFormatUtils.formatCount(price);
        String tagLine = tagContent + suffixstr;
        builder.append(tagContent);
        builder.append(suffixstr);

        BadgeSpan.SpanStyle ss = new BadgeSpan.SpanStyle(bgColor, 0xFFFFFFFF,
                tagContent.length());
        ss.fontSize = DanmuTheme.getInstance().getIconHeight();
        ss.setPadding(DanmuTheme.innerSize, padding, DanmuTheme.innerSize, padding);
        builder.setSpan(new BadgeSpan(ss),
                builder.length() - tagLine.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("  ");
    }

    private void appendCount(SpannableStringBuilder builder) {
        // Fallback: show count with badgeColor background.
        int bgColor = 0xFFD4CD;
        bgColor = ColorUtils2.withFallbackColor(badgeColor, bgColor);

        String text = "" + NumberFormatUtils.formatCount(count);
        builder.append(text);

        RoundedTagSpan.SpanStyle ss = new RoundedTagSpan.SpanStyle(bgColor, bgColor);
        ss.setPadding(DanmuTheme.innerSize, padding, DanmuTheme.innerSize, padding);
        ss.textSize = DanmuTheme.getInstance().getIconHeight();
        builder.setSpan(new RoundedTagSpan(
                ss), builder.length() - text.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("  ");
    }

    private void appendTitle(SpannableStringBuilder builder) {

        String colored = this.colorText + ":";
        builder.append(colored);
        builder.setSpan(new ForegroundColorSpan(
                        resolveColor(DanmuTheme.getInstance().getTextColor())),
                builder.length() - colored.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("  ");
    }

    private void appendImage(SpannableStringBuilder builder) {

        {
            Drawable drawable = null;
            {
                drawable = DanmuTheme.getInstance().getLevelDrawable(3);
            }
            if (drawable != null) {
                int size = DanmuTheme.getInstance().getTextHeight() > 0 ? DanmuTheme.getInstance().getTextHeight() : DanmuTheme.halfIconSize;
                builder.append("/img");
                drawable.setBounds(0, 0, size, size);
                builder.setSpan(new ScaledImageSpan(drawable, 0, 2 * padding), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append("  ");
            }

        }

    }

    @Override
    public CharSequence buildFirst() {

        boolean showIcon = this.rank == 1 || this.iconType == 1;

        boolean isHighlight = this.highlight == 1;
        boolean isBold = this.bold == 1;
        boolean hasTag =
                !TextUtils.isEmpty(this.tagText);
        boolean hasCountCircle = this.count > 0;
        boolean hasUserImage = this.nickname != null && this.nickname.isEmpty() == false;
        int entType = this.level;

        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (entType <= 0) {

            //icon
            if (showIcon) {
                appendIcon(builder);
            }
            //label
            if (isHighlight || isBold) {
                appendLabel(builder,isHighlight);
            }
            //tag
            {

                if (hasTag) {
                    appendTag(builder);
                }

            }
            //title -> nickname
            {
                if (hasUserImage) {
                    TitleDrawableCache.getInstance().appendTitle(builder, nickname);
                    builder.append("  ");
                } else if (hasCountCircle) {
                    // Fallback: show count badge.
                    appendCount(builder);
                }

            }
        } else if (entType == 3) {
            appendImage(builder);
        }
        if (!TextUtils.isEmpty(this.colorText)) {
            appendTitle(builder);
        }

        if (this.content != null && !TextUtils.isEmpty(this.content.trim())) {
            appendContent(builder, entType);
        }


        return builder;

    }

    // ── Second-pass rendering ────────────────────────────────────────


    private void appendTitleSpan(SpannableStringBuilder builder) {

            String colored = this.colorText + ":";
            builder.append(colored);
            builder.setSpan(new ForegroundColorSpan(
                            resolveColor(0xFFFFFFFF)),
                    builder.length() - colored.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("  ");
        }



    // Adds per-character outlined text with multi-byte surrogate awareness.
    private void appendContentSpans(SpannableStringBuilder builder) {
        builder.append(this.content);
        boolean styled_entType = 1 == this.level || 2 == this.level;
            if (styled_entType) {
                builder.setSpan(new ForegroundColorSpan(0xFF333333),
                        builder.length() - this.content.length(),
                        builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                int textLength = this.content.length();
                int textStart = builder.length() - this.content.length();
                int i = 0;
                while (i < textLength) {
                    char ch = this.content.charAt(i);
                    int clusterLen = 1;
                    if (Character.isHighSurrogate(ch) && i + 1 < textLength) {
                        char next = this.content.charAt(i + 1);
                        if (Character.isLowSurrogate(next)) {
                            clusterLen = 2;
                        }
                    }
                    int spanStart = textStart + i;
                    int spanEnd = Math.min(spanStart + clusterLen, textStart + textLength);
                    builder.setSpan(
                            new OutlineSpan(0xFFFFFFFF, 0xFF000000, DanmuTheme.tinyGap),
                            spanStart, spanEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i += clusterLen;
                }
            }
    }

    @Override
    public CharSequence buildSecond() {
        boolean showIcon = this.rank == 1 || this.iconType == 1;

        boolean isHighlight = this.highlight == 1;
        boolean isBold =this.bold == 1;
        boolean hasTag =
                !TextUtils.isEmpty(this.tagText);
        boolean hasCountCircle = this.count > 0;
        boolean hasUserImage = this.nickname != null && this.nickname.isEmpty() == false;
        int entType = this.level;

        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (entType <= 0) {

            //icon
            if (showIcon) {
                appendIcon(builder);
            }
            //label
            if (isHighlight || isBold) {
                appendLabel(builder,isHighlight);
            }
            //tag
            {

                if (hasTag) {
                    appendTag(builder);
                }

            }
            //title -> nickname
            {
                if (hasUserImage) {
                    TitleDrawableCache.getInstance().appendScaledTitle(builder, nickname);
                    builder.append("  ");
                } else if (hasCountCircle) {
                    // Fallback: show count badge.
                    appendCount(builder);
                }

            }
        } else if (entType == 3) {
            appendImage(builder);
        }
        if (!TextUtils.isEmpty(this.colorText)) {
            appendTitleSpan(builder);
        }

        if (this.content != null && !TextUtils.isEmpty(this.content.trim())) {
            appendContentSpans(builder);
        }

        return builder;

    }


}
