/*
 * Adds a clickable span to text, and puts a drawable to the left of a TextView's text.
 */
package app.live.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.widget.TextView;

public class TextSpanUtils {

    public static SpannableStringBuilder buildSpannable(String text, int start, int end, ClickableSpan clickableSpan) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // The span runs from start to the text's end, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside it. start must lie within the text, or setSpan throws.
        spannable.setSpan(clickableSpan, start,
                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 为 TextView 设置drawableLeft 图片
     */
    public static void setCompoundDrawableRes(TextView view, @DrawableRes int drawableId) {
        Resources resources = view.getContext().getResources();
        Drawable drawable = resources.getDrawable(drawableId);
        if (drawable != null) {
            setCompoundDrawable(view, drawable);
        }
    }

    /**
     * 为 TextView 设置drawableLeft 图片
     */
    public static void setCompoundDrawable(TextView view, Drawable drawable) {
        // setCompoundDrawables uses the drawable's current bounds, so these are set to its minimum
        // size first. The top, right and bottom slots are cleared to null.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }


}
