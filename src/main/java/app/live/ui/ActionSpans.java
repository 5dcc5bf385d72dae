/*
 * Builds two styled renderings of a one-line action notice on top of LazyTextPair. buildFirst
 * colors each part with ForegroundColorSpan and can end with a tappable label; buildSecond draws
 * the same parts with OutlineSpan and has no tap target. Both fill a fresh SpannableStringBuilder
 * in a fixed order: optional image, optional badge chip, optional name, then the fixed main label.
 * They read the public fields, so the caller must set those fields before either build runs.
 * Sizes, colors and drawables come from the DanmuTheme singleton held in config.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * Action / tip message display model.
 * <p>
 * A {@link LazyTextPair} made of:
 * <ol>
 *   <li>Leading image icon — {@code styleType == 1} selects the primary drawable,
 *       otherwise the secondary drawable from {@link DanmuTheme}.</li>
 *   <li>An optional badge chip when {@code showIcon == 1}.</li>
 *   <li>Name label text — with a suffix and color chosen by {@code styleType}.</li>
 *   <li>Main label text.</li>
 * </ol>
 * <p>
 * When {@code clickable} is set, the first rendering also appends a clickable label that
 * posts a {@link ClickAction} through the hosting context.
 */

public class ActionSpans extends LazyTextPair {
    /**
     * The four labels are read once, when the class is initialized, and shared by every instance,
     * so the application must already be reachable through AppContextHolder at that point.
     */
    private final static String mainLabel = AppContextHolder.getApplication()
            .getString(2131692216);
    private final static String titleLabel = AppContextHolder.getApplication()
            .getString(2131695526);
    private final static String defaultLabel = AppContextHolder.getApplication()
            .getString(2131695508);
    private final static String moreLabel = AppContextHolder.getApplication()
            .getString(2131692191);
    /**
     * Read only by buildFirst: when true, that rendering ends with moreLabel, which posts a
     * ClickAction on tap.
     */
    public boolean clickable;

    public String name;

    /**
     * A value of 1 adds the leading image, as does styleType 1; it does not add the badge chip.
     */
    public int showBadge;

    /**
     * A value of 1 picks the primary drawable, the title-colored name and titleLabel as the name
     * suffix; any other value picks the secondary drawable, the default color and defaultLabel.
     */
    public int styleType;
    public int index;

    /**
     * A value of 1 adds the orange badge chip from appendBadge, not the leading image.
     */
    public int showIcon;

    /**
     * Copied from DanmuTheme.smallGap when the instance is created; it is passed to the badge
     * padding and, doubled, to the image span.
     */
    int padding = DanmuTheme.smallGap;


    /**
     * Captured once per instance, so every append step reads the same theme object.
     */
    final DanmuTheme config = DanmuTheme.getInstance();

    /**
     * Each span offset is computed as length() minus the appended text's length, so the span
     * covers exactly that text whatever came before. The trailing two spaces stay unstyled and
     * separate the chip from the next part.
     */
    private void appendBadge(SpannableStringBuilder builder) {
        String link = AppContextHolder.getApplication()
                .getString(2131692446);
        builder.append(link);
        RoundedBackgroundSpan.SpanStyle linkStyle =
                new RoundedBackgroundSpan.SpanStyle(0xFFFFA340, 0xFFFFFFFF);
        linkStyle.setPadding(DanmuTheme.innerSize, padding, DanmuTheme.innerSize, padding);
        linkStyle.textSize = config.getIconHeight();
        builder.setSpan(new RoundedBackgroundSpan(
                linkStyle), builder.length() - link.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("  ");
    }

    // ── Second-pass rendering ────────────────────────────────────────

    private void appendNameLabel(SpannableStringBuilder builder, boolean title) {
        // Name label with a suffix chosen by styleType.
        {
            // If the chosen suffix is empty, no space is added, so name "Ann" gives just "Ann";
            // otherwise it gives "Ann" plus a space plus the suffix.
            String suffix = this.styleType == 1 ? titleLabel : defaultLabel;
            String label = this.name + (TextUtils.isEmpty(suffix) ? "" : " " + suffix);

            builder.append(label);
            // The fill is 0xFFE79545 when title is true and 0xFFFF7299 otherwise, with a black
            // outline of width tinyGap; the span stops before the two trailing spaces.
            builder.setSpan(new OutlineSpan(
                            title ? 0xFFE79545 : 0xFFFF7299,
                            0xFF000000,
                            DanmuTheme.tinyGap),
                    builder.length() - label.length(),
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("  ");
        }
    }

    // Adds a leading image icon.
    private void appendIconImage(SpannableStringBuilder builder) {
        Drawable drawable = null;
        {

            // When the chosen drawable is null, nothing at all is appended, and the rest of the
            // line starts at offset 0.
            if (this.styleType == 1) {
                drawable = this.config.getPrimaryDrawable();
            } else {
                drawable = this.config.getSecondaryDrawable();
            }

        }
        if (drawable != null) {
            // The text height is used when it is positive; otherwise halfIconSize is used. For
            // example, a text height of 0 gives a square of halfIconSize by halfIconSize.
            int size = this.config.getTextHeight() > 0 ? this.config.getTextHeight() : DanmuTheme.halfIconSize;
            builder.append("/img");
            drawable.setBounds(0, 0, size, size);
            // The span starts at 0, not at the placeholder's own offset. That is correct only
            // because both build methods call this first on an empty builder, so 0 to length() is
            // exactly "/img".
            builder.setSpan(new ScaledImageSpan(drawable, 0, 2 * padding), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("  ");
        }

    }

    /**
     * Same text and colors as appendNameLabel, but as a plain ForegroundColorSpan with no outline,
     * for the first rendering.
     */
    private void appendNameColor(SpannableStringBuilder builder, boolean b) {

        // Name label with colored text and a suffix chosen by styleType.
        {
            String suffix = this.styleType == 1 ? titleLabel : defaultLabel;
            String label = this.name + (TextUtils.isEmpty(suffix) ? "" : " " + suffix);
            builder.append(label);
            builder.setSpan(new ForegroundColorSpan(
                            b ? 0xFFE79545 : 0xFFFF7299),
                    builder.length() - label.length(),
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("  ");
        }
    }

    @Override
    CharSequence buildFirst() {
        // The image shows when either showBadge or styleType is 1. The same flags decide the name
        // color, so buildFirst and buildSecond lay out identical parts.
        boolean hasIconImg = this.showBadge == 1 || this.styleType == 1;

        boolean titleColor = this.styleType == 1;
        boolean hasLink = this.showIcon == 1;

        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (hasIconImg) {
            appendIconImage(builder);
        }

        if (hasLink) {

            appendBadge(builder);
        }
        // A null or empty name skips the whole name part, including its suffix, so appendNameColor
        // never sees a null name.
        if (!TextUtils.isEmpty(this.name)) {
            appendNameColor(builder, titleColor);
        }
        builder.append(mainLabel);
        // The main label is colored with the theme's background color value, and the span covers
        // only the label.
        builder.setSpan(new ForegroundColorSpan(config.getBackgroundColor()), builder.length() - mainLabel.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (clickable) {
            // The span offsets come from moreLabel's length alone, so the two leading spaces get
            // neither the accent color nor the click target.
            builder.append("  " + moreLabel);
            builder.setSpan(new ForegroundColorSpan( config.getAccentColor()), builder.length() - moreLabel.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    Context context = widget.getContext();
                    // The tap does nothing unless the view's context implements CommentHost. Where
                    // it does, the event goes to that host's event bus.
                    if (context == null || !(context instanceof CommentHost)) {
                        return;
                    }
                    ((CommentHost) context).getEventBus().post(new ClickAction());
                }
            }, builder.length() - moreLabel.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;

    }

    @Override
    protected CharSequence buildSecond() {
        boolean hasIconImg = this.showBadge == 1 || this.styleType == 1;

        boolean titleColor = this.styleType == 1;
        boolean hasLink = this.showIcon == 1;

        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (hasIconImg) {
            appendIconImage(builder);
        }

        if (hasLink) {

            appendBadge(builder);
        }
        if (!TextUtils.isEmpty(this.name)) {
            appendNameLabel(builder, titleColor);
        }
        builder.append(mainLabel);
        // The main label is white with a black outline of width tinyGap. Unlike buildFirst, this
        // rendering never adds the clickable label.
        builder.setSpan(new OutlineSpan(
                        0xFFFFFFFF,
                        0xFF000000,
                        DanmuTheme.tinyGap),
                builder.length() - mainLabel.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }


    /**
     * Carries no data; listeners on the host's event bus react to its type alone.
     */
    public static class ClickAction {
    }

}
