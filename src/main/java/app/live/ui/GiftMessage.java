/*
 * Turns a received gift into three styled lines built from the same fields: user name, action
 * text, gift name with an optional cached image, and the count. buildFirst colors the parts with
 * theme colors, buildSecond draws them with OutlineSpan, and buildFullText gives most parts a
 * single color loaded from a resource. fromGift copies the network gift object into these public
 * fields, and each build method then reads them in the same order on a fresh
 * SpannableStringBuilder. The gift image is looked up in GiftDrawableCache by giftId on every
 * build and is drawn only while its bitmap is present and not recycled.
 */
package app.live.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSendGift;

public class GiftMessage extends LazyTextPair {
    public String userName;
    public String giftAction;
    public int giftId;
    public String giftName;
    public int giftNum;
    public String randomNum;

    public int superFlag;

    public long userId;

    /**
     * Returns null for a null gift. superFlag falls back to 0 when the gift has no effect object,
     * so no field is read from a missing mGiftEffect.
     */
    public static GiftMessage fromGift(BiliLiveSendGift gift) {
        if (gift == null) {
            return null;
        }
        GiftMessage item = new GiftMessage();
        item.userName = gift.mUserName;
        item.giftAction = gift.mGiftAction;
        item.giftId = gift.mGiftId;
        item.giftName = gift.mGiftName;
        item.giftNum = gift.mGiftNum;
        item.randomNum = gift.mRandomNum;
        item.superFlag = gift.mGiftEffect != null ? gift.mGiftEffect.mSuper : 0;
        item.userId = gift.mUserId;

        return item;
    }

    // ── Second-pass rendering ────────────────────────────────────────

    private void appendUserLabel(SpannableStringBuilder builder) {
        //username
        {
            // The colon is part of the span, so it gets the same pink fill and black outline as
            // the name. The two trailing spaces do not.
            String name = this.userName + ":";

            builder.append(name);
            builder.setSpan(
                    new OutlineSpan(
                            0xFFFF7299,
                            0xFF000000,
                            DanmuTheme.tinyGap),
                    builder.length() - name.length(),
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("  ");
        }
    }

    private void appendGiftAction(SpannableStringBuilder builder) {
        // No separator follows, so the gift name appended next runs directly after the action
        // text.
        builder.append(this.giftAction);
        builder.setSpan(new OutlineSpan(0xFFFFFFFF, 0xFF000000, DanmuTheme.tinyGap), builder.length() - this.giftAction.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void appendGiftImage(SpannableStringBuilder builder) {
        // Both branches below append the gift name with the same white-on-black outline; the cache
        // result matters only for the image step after them.
        BitmapDrawable drawable = GiftDrawableCache.getInstance().getDrawable(this.giftId);
        if (drawable == null) {
            String name = "" + this.giftName + "";
            builder.append(name);
            builder.setSpan(
                    new OutlineSpan(
                            0xFFFFFFFF,
                            0xFF000000,
                            DanmuTheme.tinyGap),
                    builder.length() - name.length(),
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(this.giftName);

            builder.setSpan(new OutlineSpan(0xFFFFFFFF, 0xFF000000, DanmuTheme.tinyGap), builder.length() - this.giftName.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The image is added only when the cached drawable still holds a live bitmap, because
        // drawing a recycled bitmap makes Android's canvas throw.
        if (drawable != null && null != drawable.getBitmap() && !drawable.getBitmap().isRecycled()) {
            builder.append(flr.a(new byte[]{}));
            drawable.setBounds(0, 0, DanmuTheme.rowHeight, DanmuTheme.rowWidth);
            // The span covers the last four characters in the builder, so it lines up with the
            // text appended just before it only if that text ends in at least four characters.
            builder.setSpan(new CenteredImageSpan(drawable, 4.0f), builder.length() - 4, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }
    }

    private void appendGiftNum(SpannableStringBuilder builder) {
        // Written as a decimal string; the callers only reach this when giftNum is above 0.
        String num = "" + this.giftNum;
        builder.append(num);
        builder.setSpan(new OutlineSpan(
                0xFFFFFFFF,
                0xFF000000,
                DanmuTheme.tinyGap), builder.length() - num.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE

        );
    }

    private void appendUserName(SpannableStringBuilder builder) {
        String colorName = this.userName + ":";

        builder.append(colorName);
        // In the first rendering the user name and colon use the theme accent color, followed by
        // two plain spaces.
        builder.setSpan(new ForegroundColorSpan(DanmuTheme.getInstance().getAccentColor()), builder.length() - colorName.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("  ");
    }

    private void appendGiftActionText(SpannableStringBuilder builder) {
        // The action text is drawn in the theme's background color value, used here as a text
        // color.
        int bg = DanmuTheme.getInstance().getBackgroundColor();
        builder.append(this.giftAction);
        builder.setSpan(new ForegroundColorSpan(bg), builder.length() - this.giftAction.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void appendGiftNameAndImage(SpannableStringBuilder builder) {
        BitmapDrawable drawable = GiftDrawableCache.getInstance().getDrawable(this.giftId);
        int bgColor = DanmuTheme.getInstance().getBackgroundColor();
        // With no cached drawable, the name is colored with the accent color. With a drawable, it
        // uses the background color, and the image follows if its bitmap is live.
        if (drawable == null) {
            String name = "" + this.giftName + "";
            builder.append(name);
            builder.setSpan(
                    new ForegroundColorSpan(
                            DanmuTheme.getInstance().getAccentColor()),
                    builder.length() - name.length(),
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(this.giftName);

            builder.setSpan(new ForegroundColorSpan(bgColor), builder.length() - this.giftName.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (drawable != null && null != drawable.getBitmap() && !drawable.getBitmap().isRecycled()) {
            builder.append(flr.a(new byte[]{}));
            drawable.setBounds(0, 0, DanmuTheme.rowHeight, DanmuTheme.rowWidth);
            builder.setSpan(new CenteredImageSpan(drawable, 4.0f), builder.length() - 4, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }
    }

    /**
     * Appends the gift count, not the name, colored with the theme background color.
     */
    private void appendGiftNameText(SpannableStringBuilder builder) {
        int bg = DanmuTheme.getInstance().getBackgroundColor();
        String num = "" + this.giftNum;
        builder.append(num);
        builder.setSpan(new ForegroundColorSpan(bg), builder.length() - num.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public CharSequence buildFirst() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Each part is skipped when its field is empty or, for the count, not positive. For
        // example, userName "A", giftAction "sent", giftName "Rose" with no cached image and
        // giftNum 3 give "A:" plus two spaces, then "sentRose3".
        if (!TextUtils.isEmpty(this.userName)) {
            appendUserName(builder);
        }
        if (!TextUtils.isEmpty(this.giftAction)) {
            appendGiftActionText(builder);
        }
        if (!TextUtils.isEmpty(this.giftName)) {
            appendGiftNameAndImage(builder);
        }
        if (this.giftNum > 0) {
            appendGiftNameText(builder);
        }

        return builder;
    }

    @Override
    protected CharSequence buildSecond() {
        // Same order and skip rules as buildFirst, with every part outlined in black. Only the
        // user label ends in two spaces.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(this.userName)) {
            appendUserLabel(builder);
        }
        if (!TextUtils.isEmpty(this.giftAction)) {
            appendGiftAction(builder);
        }
        if (!TextUtils.isEmpty(this.giftName)) {

            appendGiftImage(builder);
        }
        if (this.giftNum > 0) {
            appendGiftNum(builder);
        }
        return builder;
    }

    public CharSequence buildFullText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The color is read from resources on each call, through the context from
        // AppContextProvider.
        int FULL_TEXT_DEFAULT_COLOR = ResourceUtils.getColor(AppContextProvider.getInstance().getContext(), 2131100715);
        // Username
        if (!TextUtils.isEmpty(this.userName)) {
            // Unlike the other two renderings, the user name here has no trailing colon.
            builder.append(this.userName);
            builder.setSpan(new ForegroundColorSpan(FULL_TEXT_DEFAULT_COLOR),
                    builder.length() - this.userName.length(), builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("  ");
        }

        // Gift action
        if (!TextUtils.isEmpty(this.giftAction)) {
            builder.append(this.giftAction);
            builder.setSpan(new ForegroundColorSpan(FULL_TEXT_DEFAULT_COLOR),
                    builder.length() - this.giftAction.length(), builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Gift name with image
        BitmapDrawable drawable = GiftDrawableCache.getInstance().getDrawable(this.giftId);
        // With no cached drawable, the name falls back to the accent color instead of the resource
        // color.
        if (!TextUtils.isEmpty(this.giftName)) {
            if (drawable == null) {
                String name = "" + this.giftName + "";
                builder.append(name);
                builder.setSpan(new ForegroundColorSpan(DanmuTheme.getInstance().getAccentColor()),
                        builder.length() - name.length(),
                        builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.append(this.giftName);
                builder.setSpan(new ForegroundColorSpan(FULL_TEXT_DEFAULT_COLOR),
                        builder.length() - this.giftName.length(), builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // This check sits outside the giftName check, so a live cached image is appended even when
        // giftName is empty.
        if (drawable != null && null != drawable.getBitmap() && !drawable.getBitmap().isRecycled()) {
            builder.append(flr.a(new byte[]{}));
            drawable.setBounds(0, 0, DanmuTheme.rowHeight, DanmuTheme.rowWidth);
            builder.setSpan(new CenteredImageSpan(drawable, 4.0f),
                    builder.length() - 4, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }

        // Gift num
        if (this.giftNum > 0) {
            // Omitted for a count of 0 or less, matching buildFirst and buildSecond.
            String num = "" + this.giftNum;
            builder.append(num);
            builder.setSpan(new ForegroundColorSpan(FULL_TEXT_DEFAULT_COLOR),
                    builder.length() - num.length(), builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }
}
