package app.live.ui;

/** The program's theme as the screens read it: its primary colour and whether night mode is on. */
public final class ThemeHelper {

    private static ThemeCallback callback;

    private ThemeHelper() {
    }

    public static void setThemeCallback(ThemeCallback themeCallback) {
        callback = themeCallback;
    }

    public static int getPrimaryColor() {
        return callback != null ? callback.primaryColor() : 0xfffb7299;
    }

    public static int getThemeColor() {
        return getPrimaryColor();
    }

    public static boolean isNightMode() {
        return callback != null && callback.isNightMode();
    }

    public static boolean isNightTheme() {
        return isNightMode();
    }

    public static boolean isDarkMode() {
        return isNightMode();
    }

    public static boolean isDarkTheme() {
        return isNightMode();
    }

    /** Icons are tinted with the theme colour in night mode only. */
    public static boolean shouldTintIcons() {
        return isNightMode();
    }
}
