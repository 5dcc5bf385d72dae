/*
 * Supplies shared visual resources for danmu rows: pixel sizes derived from a 32dp base, theme
 * colours, icon dimensions and lazily decoded badge bitmaps. One instance is created when the
 * class loads, and its constructor decodes the two coin drawables. init(Context) fills colours and
 * sizes from the current theme. Getters fall back to app resources while a field is still 0, and
 * each drawable getter decodes again when its cached bitmap is missing or recycled.
 */
package app.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

public class DanmuTheme {

    /**
     * Everything below comes from this by integer halving, so truncation compounds: if iconSize
     * came out as 64, half is 32, quarter 16, eighth 8, innerSize 8 - 2 = 6, smallGap 4, tinyGap
     * 2, and rowHeight and rowWidth 32 + 8 = 40.
     */
    public static final int iconSize = (int) ResourceUtils.dpToPx(AppContext2.getInstance().getApplication(), 32.0F);

    public static final int halfIconSize = iconSize / 2;

    public static final int quarterIconSize = halfIconSize / 2;

    public static final int eighthIconSize = quarterIconSize / 2;

    public static final int innerSize = eighthIconSize - eighthIconSize / 4;

    public static final int smallGap = eighthIconSize / 2;

    public static final int tinyGap = smallGap / 2;

    public static final int rowHeight = halfIconSize + eighthIconSize;

    public static final int rowWidth = halfIconSize + eighthIconSize;
    /**
     * Created eagerly at class load, so both coin bitmaps are decoded the first time the class is
     * touched.
     */
    private static DanmuTheme instance = new DanmuTheme();
    private BitmapDrawable primaryDrawable;
    private BitmapDrawable secondaryDrawable;
    private BitmapDrawable levelOneDrawable;
    private BitmapDrawable levelTwoDrawable;
    private BitmapDrawable levelThreeDrawable;
    private int backgroundColor;
    private int textColor;
    private int accentColor;
    private int iconWidth;
    private int iconHeight;
    private int textHeight;

    private DanmuTheme() {
        getSecondaryDrawable();
        getPrimaryDrawable();
    }

    public static DanmuTheme getInstance() {
        return instance;
    }

    /**
     * Levels 1, 2 and 3 each have their own cached bitmap, decoded again if missing or recycled;
     * any other level returns null.
     */
    public Drawable getLevelDrawable(int level) {
        Resources res = AppContext2.getInstance().getApplication().getResources();
        if (level == 1) {
            if (levelOneDrawable == null || levelOneDrawable.getBitmap() == null || levelOneDrawable.getBitmap().isRecycled()) {
                levelOneDrawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.im_list_black_num_6));
            }
            return levelOneDrawable;
        } else if (level == 2) {
            if (levelTwoDrawable == null || levelTwoDrawable.getBitmap() == null || levelTwoDrawable.getBitmap().isRecycled()) {
                levelTwoDrawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.im_list_black_num_5));
            }
            return levelTwoDrawable;
        } else if (level == 3) {
            if (levelThreeDrawable == null || levelThreeDrawable.getBitmap() == null || levelThreeDrawable.getBitmap().isRecycled()) {
                levelThreeDrawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.im_list_black_num_4));
            }
            return levelThreeDrawable;
        }
        return null;
    }

    /**
     * Must run before getTextHeight returns anything but 0; until then the colour getters use
     * resource fallbacks.
     */
    public void init(Context context) {
        final boolean nightTheme = ThemeHelper.isNightTheme();
        backgroundColor = ColorUtils3.getAttrColor(context, android.R.attr.textColorPrimary);
        if (nightTheme) {
            // In night theme the secondary text colour is a fixed constant instead of the theme
            // attribute.
            textColor = 0x7F999999;
        } else {
            textColor = ColorUtils3.getAttrColor(context, android.R.attr.textColorSecondary);
        }
        accentColor = ColorUtils3.getColor(context, R.color.colorAccent);
        iconWidth = context.getResources().getDimensionPixelSize(2131165945);
        iconHeight = context.getResources().getDimensionPixelSize(2131165946);

        TextPaint paint = new TextPaint();
        // Text size comes from the same dimension resource as iconWidth; textHeight is the
        // truncated font height at that size.
        paint.setTextSize(context.getResources().getDimension(2131165945));
        Paint.FontMetrics fm = paint.getFontMetrics();
        textHeight = (int) (fm.descent - fm.ascent);
    }

    public int getBackgroundColor() {
        // 0 means init has not stored a colour or the attribute resolved to 0, so the card
        // background resource is used; the text and accent getters follow the same rule.
        if (backgroundColor == 0) {
            return AppContext2.getInstance().getApplication().getResources().getColor(R.color.daynight_color_background_card);
        } else {
            return backgroundColor;
        }
    }

    public int getLevelColor(int level) {
        if (level == 1) {
            return Color.parseColor(StringDecoder.decode(new byte[]{}));
        } else if (level == 2) {
            return Color.parseColor(StringDecoder.decode(new byte[]{}));
        } else if (level == 3) {
            return Color.parseColor(StringDecoder.decode(new byte[]{}));
        }
        return 0;
    }

    public int getTextColor() {
        if (textColor == 0) {
            return AppContext2.getInstance().getApplication().getResources().getColor(R.color.daynight_color_text_items);
        } else {
            return textColor;
        }
    }

    public int getAccentColor() {
        if (accentColor == 0) {
            return AppContext2.getInstance().getApplication().getResources().getColor(R.color.daynight_color_theme_base);
        } else {
            return accentColor;
        }
    }

    public int getIconWidth() {
        // Loaded from resources when init has not run.
        if (iconWidth == 0) {
            iconWidth = AppContext2.getInstance().getApplication().getResources().getDimensionPixelSize(2131165945);
        }
        return iconWidth;
    }

    public int getIconHeight() {
        if (iconHeight == 0) {
            iconHeight = AppContext2.getInstance().getApplication().getResources().getDimensionPixelSize(2131165946);
        }
        return iconHeight;
    }

    public int getTextHeight() {
        // 0 until init runs, with no fallback.
        return textHeight;
    }

    public Drawable getPrimaryDrawable() {
        // A recycled bitmap cannot be drawn, so it is decoded again; callers may then get a new
        // instance.
        if (primaryDrawable == null || primaryDrawable.getBitmap() == null || primaryDrawable.getBitmap().isRecycled()) {
            Resources resources = AppContextHolder.getApplication().getResources();
            primaryDrawable = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.live_ic_gold));
        }
        return primaryDrawable;
    }

    public Drawable getSecondaryDrawable() {
        if (secondaryDrawable == null || secondaryDrawable.getBitmap() == null || secondaryDrawable.getBitmap().isRecycled()) {
            Resources resources = AppContext2.getInstance().getApplication().getResources();
            secondaryDrawable = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.live_ic_silver));
        }
        return secondaryDrawable;
    }

}
