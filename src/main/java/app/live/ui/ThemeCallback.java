package app.live.ui;

import android.graphics.drawable.Drawable;

/** The colours and mode of the program's theme, as the start hands them to {@link ThemeHelper}. */
public interface ThemeCallback {
    int primaryColor();

    int primaryDarkColor();

    int accentColor();

    int textColor();

    int tintColor();

    Drawable icon();

    boolean isNightMode();
}
