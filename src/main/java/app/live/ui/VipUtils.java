/*
 * Styles VIP names: bold default typeface and the theme's primary color, resolved through a compat
 * helper.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;

import com.bilibili.lib.account.model.VipExtraUserInfo;

public class VipUtils {

    public static Typeface getVipTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    @ColorInt
    public static int getVipTextColor(Context context) {
        return AndroidCompat.getColorCompat(context, R.color.live_theme_color_primary);
    }

    /**
     * False for a null info object as well as for a VIP state that is not effective.
     */
    public static boolean isVip(VipExtraUserInfo vip) {
        return vip != null && vip.isEffectiveVip();
    }
}
