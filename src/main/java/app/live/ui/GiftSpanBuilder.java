/*
 * Turns a gift name and count, mapped from JSON fields by fastjson, into plain text and an
 * image-span version of that text. getText builds a repeated character pattern for each of the
 * three known gift names. buildSpannable builds the matching spannable by placing a scaled icon
 * over each character of that text. For a non-empty name outside the three, both getText and
 * buildSpannable return null, and hasText reports whether getText produced anything.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.alibaba.fastjson.annotation.JSONField;

public class GiftSpanBuilder {
    @JSONField(name = "giftName")
    public String giftName;
    @JSONField(name = "num")
    public int count;

    /**
     * Rounds dp times the density to the nearest pixel; for example, 22 dp at density 3.0 gives
     * (int)(66.5) = 66 px.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Decodes the resource and scales it to exactly the requested pixel size, with width and
     * height scaled independently. For example, a 32 by 44 bitmap sized to 48 by 66 uses a factor
     * of 1.5 on each axis. The final true argument turns on bitmap filtering.
     */
    private Drawable createScaledDrawable(Context aContext, int resId, int wPixel, int hPixel) {
        Bitmap iconBitmap = BitmapFactory.decodeResource(aContext.getResources(), resId);
        Bitmap result = null;
        if (iconBitmap != null) {
            int origWidth = iconBitmap.getWidth();
            int origHeight = iconBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(((float) wPixel) / origWidth, ((float) hPixel) / origHeight);
            result = Bitmap.createBitmap(iconBitmap, 0, 0, origWidth, origHeight, matrix, true);
        }
        return new BitmapDrawable(aContext.getResources(), result);
    }

    private String buildBlankText(int count) {
        StringBuffer textBuff = new StringBuffer("");
        for (int i = 0; i < count; ++i) {
            textBuff.append("");
        }
        return textBuff.toString();
    }

    /**
     * Draws the same 16 by 22 dp icon over every character of the text, one ImageSpan per
     * single-character range.
     */
    private SpannableStringBuilder buildFlagSpan(Context aContext) {
        SpannableStringBuilder result = null;
        int wPixel = dpToPx(aContext, 16);
        int hPixel = dpToPx(aContext, 22);
        Drawable mainIcon = createScaledDrawable(aContext, 2131232862, wPixel, hPixel);
        mainIcon.setBounds(0, 0, wPixel, hPixel);
        String text = getText();
        result = new SpannableStringBuilder(text);
        // Span i covers the range from i - 1 to i, so a 6-character text gets 6 icons.
        for (int i = 1; i <= text.length(); ++i) {
            result.setSpan(new ImageSpan(mainIcon), i - 1, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Starts with "233" and appends "333" count - 1 times. Count 3 gives "233333333" (9
     * characters), and a count of 1 or less leaves just "233".
     */
    private String buildPattern233(int count) {
        StringBuffer textBuff = new StringBuffer("233");
        while (--count > 0) {
            textBuff.append("333");
        }
        return textBuff.toString();
    }

    /**
     * The first character gets the main icon and every later character gets the second icon, so
     * "233333" renders as one main icon followed by five of the other.
     */
    private SpannableStringBuilder buildTwoIconSpan(Context aContext) {
        SpannableStringBuilder result = null;
        int wPixel = dpToPx(aContext, 16);
        int hPixel = dpToPx(aContext, 22);
        Drawable mainIcon = createScaledDrawable(aContext, 2131232860, wPixel, hPixel);
        mainIcon.setBounds(0, 0, wPixel, hPixel);
        Drawable subIcon = createScaledDrawable(aContext, 2131232861, wPixel, hPixel);
        subIcon.setBounds(0, 0, wPixel, hPixel);
        String text = getText();
        result = new SpannableStringBuilder(text);
        result.setSpan(new ImageSpan(mainIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 2; i <= text.length(); ++i) {
            result.setSpan(new ImageSpan(subIcon), i - 1, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Unlike the 233 pattern, this appends one block per unit of count. Count 2 gives "666666666"
     * (9 characters), and count 0 gives "666".
     */
    private String buildPattern666(int count) {
        StringBuffer textBuff = new StringBuffer("666");
        while (count > 0) {
            textBuff.append("666");
            --count;
        }
        return textBuff.toString();
    }

    /**
     * Uses the same per-character layout as buildFlagSpan, but with a wider 26 by 22 dp icon.
     */
    private SpannableStringBuilder buildLargeIconSpan(Context aContext) {
        SpannableStringBuilder result = null;
        int wPixel = dpToPx(aContext, 26);
        int hPixel = dpToPx(aContext, 22);
        Drawable mainIcon = createScaledDrawable(aContext, 2131232863, wPixel, hPixel);
        mainIcon.setBounds(0, 0, wPixel, hPixel);
        String text = getText();
        result = new SpannableStringBuilder(text);
        for (int i = 1; i <= text.length(); ++i) {
            result.setSpan(new ImageSpan(mainIcon), i - 1, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Each builder calls getText itself, so the spannable reflects the giftName and count current
     * at the time of the call.
     */
    public SpannableStringBuilder buildSpannable(Context aContext) {
        switch (giftName) {
            case "233":
                return buildTwoIconSpan(aContext);
            case "666":
                return buildFlagSpan(aContext);
            case "FFF":
                return buildLargeIconSpan(aContext);
        }
        return null;
    }

    /**
     * True for the three known names; false for an empty or unknown name.
     */
    public boolean hasText() {
        return getText() != null;
    }

    public String getText() {
        String text = null;
        // Returning early on an empty or null name matters, because a switch on a null String
        // throws.
        if (TextUtils.isEmpty(giftName)) {
            return text;
        }
        switch (giftName) {
            case "233":
                text = buildPattern233(count);
                break;
            case "666":
                text = buildPattern666(count);
                break;
            case "FFF":
                text = buildBlankText(count);
                break;
        }
        return text;
    }

}
