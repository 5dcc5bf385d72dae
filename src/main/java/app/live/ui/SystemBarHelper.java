/*
 * Paints behind translucent system bars by adding plain views to a window's decor view, sized from
 * measurements gathered by the nested Config. The constructor decides translucency from the theme
 * and the window flags and measures the bars. It drops navigation-bar handling when no navigation
 * bar is found, then adds a status bar view, a navigation bar view, or both. Those views start
 * transparent and hidden; setStatusBarVisible and setStatusBarResource later show and colour the
 * status view. A static override, read once from PlayerSettings, can force one navigation-bar
 * decision inside Config.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class SystemBarHelper {
    /**
     * Filled once by the static block below. This declaration comes first in the source, so its
     * null initializer runs before that block and does not overwrite the stored value.
     */
    private static String navBarOverride = null;
    private final Config config;
    private Window window;
    private View statusBarView;
    private View navBarView;
    private boolean statusBarVisible;
    private boolean translucentStatus;
    private boolean translucentNav;

    @TargetApi(19)
    public SystemBarHelper(Activity activity) {
        this(activity, activity.getWindow());
    }

    public SystemBarHelper(Context context, Window window) {
        this.window = window;
        ViewGroup activityContent = (ViewGroup) this.window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Theme attributes give the first answer; the window flags checked below can only turn
            // each value on, never off.
            TypedArray attributes = context.obtainStyledAttributes(new int[] {
                    android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation
            });
            try {
                translucentStatus = attributes.getBoolean(0, false);
                translucentNav = attributes.getBoolean(1, false);
            } finally {
                attributes.recycle();
            }

            WindowManager.LayoutParams winParams = this.window.getAttributes();
            if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                translucentStatus = true;
            }
            if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
                translucentNav = true;
            }
        }

        config = new Config(context, translucentStatus, translucentNav);
        // Without a measured navigation bar, no nav view is added and the status view gets no
        // right margin.
        if (!config.hasNavBar()) {
            translucentNav = false;
        }

        if (translucentStatus) {
            addStatusBarView(context, activityContent);
        }
        if (translucentNav) {
            addNavBarView(context, activityContent);
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Runs once per process when the class loads. Below KitKat the override stays null, so
            // only system values decide in hasPermanentMenuKey2.
            navBarOverride = PlayerSettings.get(StringDecoder.decode(new byte[]{}), null);
        }
    }


    private void addStatusBarView(Context context, ViewGroup mActivityContent) {
        // Reuses a view with this id if one is already in the decor, so several helpers on one
        // window share one status view. A reused view keeps its old size and margin.
        statusBarView = mActivityContent.findViewById(2131296587);
        if (statusBarView != null) {
            return;
        }
        statusBarView = new View(context);
        statusBarView.setId(2131296587);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        // Leaves room for the right-hand nav view that addNavBarView creates in the same
        // non-tablet case.
        if (translucentNav && !config.isTablet()) {
            params.rightMargin = config.getNavBarWidth();
        }
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(0);// 状态栏背景色设置为透明色
        // Stays hidden until setStatusBarVisible(true) is called.
        statusBarView.setVisibility(View.GONE);
        mActivityContent.addView(statusBarView);
    }

    private void addNavBarView(Context context, ViewGroup mActivityContent) {
        // 查找NavBarView，如果没有，就new一个
        navBarView =  mActivityContent.findViewById(R.id.nav_bar_view);
        if (navBarView != null) {
            return;
        }
        navBarView = new View(context);
        navBarView.setId(R.id.nav_bar_view);
        FrameLayout.LayoutParams params;
        // isTablet is also true in portrait, so a portrait phone gets a full-width strip at the
        // bottom. Only a landscape screen below 600dp gets the right-hand strip.
        if (config.isTablet()) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config.getNavBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            params = new FrameLayout.LayoutParams(config.getNavBarWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }
        navBarView.setLayoutParams(params);
        navBarView.setBackgroundColor(0);// 导航栏背景色设置为透明色
        navBarView.setVisibility(View.GONE);
        mActivityContent.addView(navBarView);
    }

    public Config getConfig() {
        return config;
    }


    @SuppressLint("NewApi")
    public void setStatusBarResource(int resource) {
        // Both this method and setStatusBarVisible act only when translucentStatus is set, because
        // statusBarView is created only then and is null otherwise.
        if (translucentStatus) {
            statusBarView.setBackgroundResource(resource);
        }
    }

    public void setStatusBarVisible(boolean visible) {
        // The flag is stored even when no status view exists.
        statusBarVisible = visible;
        if (translucentStatus) {
            statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Measures the bars once, at construction, from resources, theme and display. Every getter
     * returns these stored final values, so a later rotation or theme change is not reflected.
     */
    public static final class Config {

        private static final String primaryKey = StringDecoder.decode(new byte[]{});
        private static final String secondaryKey = StringDecoder.decode(new byte[]{});
        private static final String tertiaryKey = StringDecoder.decode(new byte[]{});
        private static final String quaternaryKey = StringDecoder.decode(new byte[]{});
        private static final String quinaryKey = StringDecoder.decode(new byte[]{});

        private final boolean translucentStatus;
        private final boolean translucentNav;
        private final float smallestWidthDp;
        private final int statusBarHeight;
        private final int actionBarHeight;
        private final boolean navBarPresent;
        private final int navBarHeight;
        private final int navBarWidth;

        private Config(Context context, boolean translucentStatus, boolean translucentNav) {
            Resources res = context.getResources();
            this.translucentStatus = translucentStatus;
            this.translucentNav = translucentNav;
            boolean isPortrait = (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            // The orientation is captured here and feeds isTablet, even though the field is
            // declared at the end of the class.
            this.portrait = isPortrait;

            smallestWidthDp = getSmallestWidthDp(res); // 获取短边

            statusBarHeight = getDimenByName(res, StringDecoder.decode(new byte[]{}));
            actionBarHeight = getActionBarHeight(context);
            navBarHeight = getNavBarHeightFromSystem(context);
            navBarWidth = getNavBarWidthFromSystem(context);
            // The bar counts as present only when a positive height was measured, so below API 19
            // it is always absent.
            this.navBarPresent = navBarHeight > 0;
        }



        @SuppressLint("NewApi")
        private float getSmallestWidthDp(Resources resources) {
            DisplayMetrics config = resources.getDisplayMetrics();
            // Example: 1080 by 1920 pixels at density 3.0 is 360 by 640 dp, so 360 is returned in
            // either orientation.
            float widthDp = config.widthPixels / config.density;
            float heightDp = config.heightPixels / config.density;
            return Math.min(widthDp, heightDp); // 返回短边
        }

        /**
         * @param resources 资源管理器
         * @param key       资源key
         * @return 高度 像素值
         */
        private int getDimenByName(Resources resources, String key) {
            int resourceId = resources.getIdentifier(key, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            // getIdentifier returns 0 for an unknown name, which maps to a height of 0 rather than
            // an exception.
            return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
        }

        @TargetApi(14)
        private int getActionBarHeight(Context context) {
            int result = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                TypedValue tv = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
                result = context.getResources().getDimensionPixelSize(tv.resourceId);
            }
            return result;
        }

        @TargetApi(14)
        private int getNavBarHeightFromSystem(Context context) {
            // The height comes from the system resources, not the app's, and only when
            // hasNavigationBar finds screen space taken by system decoration.
            if (Build.VERSION.SDK_INT < 19 || !hasNavigationBar(context)) {
                return 0;
            }
            int id = Resources.getSystem().getIdentifier(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            if (id > 0) {
                return Resources.getSystem().getDimensionPixelSize(id);
            }
            return 0;
        }

        @TargetApi(14)
        private int getNavBarWidthFromSystem(Context context) {
            Resources res = context.getResources();
            // The width depends on hasPermanentMenuKey2 rather than on the display comparison used
            // for the height, so the two tests can disagree.
            return Build.VERSION.SDK_INT < 14 || !hasPermanentMenuKey2(context) ? 0 :
                    getDimenByName(res, StringDecoder.decode(new byte[]{}));
        }

        @TargetApi(14)
        private boolean hasPermanentMenuKey2(Context context) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier(StringDecoder.decode(new byte[]{}), "bool", StringDecoder.decode(new byte[]{}));
            // The static override applies only when this system bool exists: "1" forces false, "0"
            // forces true, and otherwise the resource value decides.
            if (resourceId != 0) {
                boolean configValue = res.getBoolean(resourceId);
                if ("1".equals(navBarOverride)) {
                    return false;
                } else if ("0".equals(navBarOverride)) {
                    return true;
                } else {
                    return configValue;
                }
            } else {
                //若不存在该项，直接返回
                return !ViewConfiguration.get(context).hasPermanentMenuKey();
            }
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }


        public int getTopInset(boolean withActionBar) {
            // Example: a translucent status bar of 72px plus an action bar of 168px gives 240.
            // Without translucency, only the 168 remains when the action bar is requested.
            return (translucentStatus ? statusBarHeight : 0) + (withActionBar ? actionBarHeight : 0);
        }

        public boolean isTablet() {
            // True for a shortest side of at least 600dp, and also for any portrait orientation
            // captured at construction.
            return (smallestWidthDp >= 600 || portrait);
        }

        @TargetApi(17)
        public boolean hasNavigationBar(Context context) {
            WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}));
            Display display = windowManager.getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            Point realSize = getRealDisplaySize(context);

            // Longer sides are compared, so orientation does not matter. For example, a real size
            // of 1080x2340 against an app area of 1080x2208 gives true.
            return Math.max(realSize.y, realSize.x) > Math.max(size.y, size.x);
        }

        public Point getRealDisplaySize(Context context) {
            Point size = new Point();
            WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}));
            Display display = windowManager.getDefaultDisplay();

            // API 17 and later use the public getRealSize, and API 14 to 16 call two decoded
            // raw-size getters by reflection. Otherwise, or when reflection fails, the app area is
            // returned, which makes hasNavigationBar return false.
            if (Build.VERSION.SDK_INT >= 17) {
                //新版
                display.getRealSize(size);
            } else if (Build.VERSION.SDK_INT >= 14) {
                //旧版
                try {
                    Method getRawH = Display.class.getMethod(StringDecoder.decode(new byte[]{}));
                    Method getRawW = Display.class.getMethod(StringDecoder.decode(new byte[]{}));
                    size.x = (Integer) getRawW.invoke(display);
                    size.y = (Integer) getRawH.invoke(display);
                } catch (Exception e) {
                    display.getSize(size);
                }
            } else {
                //低版本
                display.getSize(size);
            }
            return size;
        }

        /**
         * should navigation bar present
         */
        public boolean hasNavBar() {
            return navBarPresent;
        }

        /**
         * get navigation bar height
         */
        public int getNavBarHeight() {
            return navBarHeight;
        }

        /**
         * get navigation bar width
         */
        public int getNavBarWidth() {
            return navBarWidth;
        }

        private final boolean portrait;

    }
}
