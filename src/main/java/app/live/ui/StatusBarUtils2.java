/*
 * Styles an activity's status and navigation bars across Android levels: it can make the bars
 * transparent, colour the status bar from a colour resource id, or switch the status bar to dark
 * icons. From Lollipop on, the window's own bar colours are used. On KitKat the status bar is made
 * translucent and a SystemBarHelper paints a view behind it. Dark icons are tried in a fixed
 * order: a reflected window method, then a reflected layout-params flag, then the public
 * light-status-bar flag on Marshmallow and later. The first that works decides the returned code.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils2 {

    /**
     * 设置透明状态栏或导航栏
     */
    @TargetApi(value = Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect when the translucent flag is clear and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both are arranged before the colours
            // are applied.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Content is laid out behind both bars, so the layout itself must leave room for them.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
    }


    /**
     * 设置状态栏颜色
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色资源 id
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(color));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Must run before the helper is built, because its constructor only adds the status
            // bar view when the window already carries FLAG_TRANSLUCENT_STATUS; without that view
            // the two calls below do nothing.
            setTransparentStatusBar(activity);
            SystemBarHelper tintManager = new SystemBarHelper(activity);
            tintManager.setStatusBarVisible(true);
            tintManager.setStatusBarResource(color);
            return;
        }
    }

    /**
     * @return 当前设备厂商是否为指定厂商
     */
    public static boolean isSpecialManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        return manufacturer.equalsIgnoreCase(StringDecoder.decode(new byte[]{}));
    }

    /**
     * @param window 需要设置的窗口
     * @return true表示设置成功，false表示失败
     */
    public static boolean setLayoutFlagByReflection(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams params = window.getAttributes();
                // A static mask is read from one decoded field and OR-ed into, or cleared from, an
                // instance flags field of the window's current params. Any failure, such as a
                // field this platform lacks, is swallowed and reported as false.
                Field maskField = WindowManager.LayoutParams.class.getDeclaredField(StringDecoder.decode(new byte[]{}));
                Field flagsField = WindowManager.LayoutParams.class.getDeclaredField(StringDecoder.decode(new byte[]{}));
                maskField.setAccessible(true);
                flagsField.setAccessible(true);
                int bits = maskField.getInt(null);
                int value = flagsField.getInt(params);
                if (dark) {
                    value |= bits;
                } else {
                    value &= ~bits;
                }
                flagsField.setInt(params, value);
                window.setAttributes(params);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * @param activity 需要设置的 activity
     * @return 设置方式，0表示未设置
     */
    public static int setStatusBarDarkMode(Activity activity) {
        int result = 0;
        //设置黑色字体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (setDarkModeFlagByReflection(activity.getWindow(), true)) {
                result = 1;
            } else if (setLayoutFlagByReflection(activity.getWindow(), true)) {
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This replaces every earlier system UI flag on the decor view, including those
                // set by setTransparentStatusBar, with only light-status-bar and fullscreen
                // layout.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                result = 3;
            }
        }
        // Any of the codes 1 to 3 leads to the same colour change; 0 leaves the bar colour
        // untouched.
        if (result >= 1) {
            StatusBarUtils.setStatusBarColor(activity, activity.getResources().getColor(2131100859));
        }
        return result;
    }


    /**
     * 设置状态栏字体图标为深色
     *
     * @param window 需要设置的窗口
     * @return true表示设置成功，false表示失败
     */
    public static boolean setDarkModeFlagByReflection(Window window, boolean dark) {
        boolean result = false;
        if (window == null) {
            return result;
        }
        Class clazz = window.getClass();
        try {
            // The flag class and the window method are both looked up by decoded names, and the
            // method is searched on the runtime window class with two int parameters. If any
            // lookup or call fails, the exception is dropped and false is returned.
            Class flagsClass = Class.forName(StringDecoder.decode(new byte[]{}));
            int flag = flagsClass.getField(StringDecoder.decode(new byte[]{})).getInt(flagsClass);
            Method flagMethod = clazz.getMethod(StringDecoder.decode(new byte[]{}), int.class, int.class);
            // The second argument is always the flag; the first is the flag to set it, or 0 to
            // clear it.
            if (dark) {
                //黑色字体
                flagMethod.invoke(window, flag, flag);
            } else {
                //清除黑色字体
                flagMethod.invoke(window, 0, flag);
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

}
