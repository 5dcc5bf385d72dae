package app.live.ui;

import android.content.res.Resources;

/** The icon of a category that has no cover: one placeholder icon for every category. */
public final class CategoryIconResolver {
    private CategoryIconResolver() {
    }

    public static int getIconRes(Resources resources, int tid) {
        return R.drawable.bangumi_category_icon;
    }
}
