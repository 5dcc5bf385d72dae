/*
 * Wires a module named "live" into the app at startup. onInit casts the given context to
 * Application, initializes the router module, and then runs initLive. initLive sets up the shared
 * app context and network monitoring, then registers callbacks for theme colors, login dialogs and
 * the record entrance window. Each callback captures the same Application. Colors, drawables and
 * the night-mode flag are looked up on every callback call rather than cached.
 */
package app.live.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bilibili.bililive.videoliveplayer.ui.widget.RecordEntranceWindow;

public class LiveInitializer2 extends ModuleInitializer {
    private static final String RESERVED_TEXT = StringDecoder.decode(new byte[]{});
    private static final String SPARE_TEXT = StringDecoder.decode(new byte[]{});

    @Override
    public void onInit(@NonNull Context context, @Nullable String s) {
        // Any context that is not an Application throws ClassCastException here, before either
        // initializer runs.
        Router3.module("live").init((Application) context);
        initLive((Application) context);
    }

    public static void initLive(Application app) {
        AppContext.init(app, null, false, 2131233417, "live");
        // 注册网络变化监听
        NetworkMonitor3.getInstance().register(app);
        // 颜色设置等主题相关的设施
        ThemeHelper.setThemeCallback(new ThemeCallback() {


            @Override
            public int primaryColor() {
                return ColorUtils3.getColor(app, 2131100685);
            }

            @Override
            public int primaryDarkColor() {
                return ColorUtils3.getColor(app, 2131100686);

            }

            @Override
            public int accentColor() {
                // Returns the same value as primaryColor, so the accent and primary colors stay
                // identical.
                return ColorUtils3.getColor(app, 2131100685);

            }

            @Override
            public int textColor() {
                return ColorUtils3.getColor(app, 2131100859);

            }

            @Override
            public int tintColor() {
                return ColorUtils3.getColor(app, 2131100692);
            }

            @Override
            public Drawable icon() {
                return ResourceUtils.getDrawable(app, 2131232794);
            }

            @Override
            public boolean isNightMode() {
                return isNightModeEnabled();
            }

            // Re-reads private preferences from the captured Application on every call, so a
            // changed setting shows up on the next isNightMode call.
            public boolean isNightModeEnabled() {
                // A null app reports day mode instead of failing on the preferences lookup.
                if (app == null) return false;
                SharedPreferences spf = app.getSharedPreferences(StringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE);
                // A missing entry reads as 2, and only an exact 1 means night mode. For example,
                // 0, 2 or no entry all give false.
                int value = spf.getInt(StringDecoder.decode(new byte[]{}), 2);
                return value == 1;
            }
        });

        LoginNavigator.setDialogCallback(new DialogCallback() {
            @Override
            public void showDialog(Activity activity, int resourceId) {
                // Skips the dialog when there is no activity or it is already finishing, so no
                // dialog is attached to an activity that is closing.
                if (activity == null || activity.isFinishing()) return;
                LiveRouter.showAlertDialogById(activity, resourceId);
            }

            @Override
            public void showDialog(android.support.v4.app.Fragment fragment, int resourceId){
                // A detached fragment (no activity) or one whose activity is finishing gets no
                // dialog. The checks run left to right, so isFinishing is never called on a null
                // activity.
                if(fragment == null ||  fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;
                LiveRouter.showFragmentDialog(fragment, resourceId);
            }
        });

        // 设置默认图片地址
        ImageUrls.init(app);
        // 设置录播悬浮层内部跳转
        RecordEntranceWindow.setEntranceCallback(new RecordEntranceWindow.EntranceCallback() {
            @Override
            public void openDefault(Activity activity) {
                // Each entrance callback ignores a null activity, so nothing is navigated to,
                // reported or tracked.
                if (activity == null) return;
                LiveNavigation.openDefault(activity);
            }

            @Override
            public void showTip(Activity activity) {
                if (activity == null) return;
                // The report is sent before the tip dialog opens and carries the version name from
                // AppContext, which initLive initialized first.
                Analytics3.report(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), AppContext.getVersionName());
                LiveRouter.showTipDialog(activity);
            }

            @Override
            public void openHome(Activity activity) {
                if (activity == null) return;
                // Tracking runs only after the navigation call returns, so an exception thrown
                // there skips the event.
                LiveNavigation.openHome(activity);
                // 埋点
                Analytics2.track(
                        new AnalyticsEvent.Builder()
                                .setName(StringDecoder.decode(new byte[]{}))
                                .build()
                );
            }
        });
    }
}
