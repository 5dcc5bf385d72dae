/*
 * Checks whether the app may draw over other windows and, through a dialog, sends the user to a
 * settings screen where that can be granted. canDrawOverlays uses the system API from Android 6.0,
 * a reflective app-op query on KitKat to Lollipop, and reports true on older releases. The
 * dialog's positive button picks one opener from the SDK level and the RomTypeChecker predicates.
 * Most openers build an intent with FLAG_ACTIVITY_NEW_TASK and hand it to launchIfResolvable,
 * which either starts it or shows the failure toast. Everything is static and no mutable state is
 * shared.
 */
package app.live.ui;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import java.lang.reflect.Method;

/**
 * Проверка разрешения на показ поверх других окон и переход
 * в настройки, где его можно выдать.
 */
public class OverlayPermissionHelper {

    private static final String PRIVATE_CONSTANT = StringDecoder.decode(new byte[]{});

    public static final String PUBLIC_CONSTANT = StringDecoder.decode(new byte[]{});

    /**
     * Показывает диалог с объяснением и кнопкой перехода
     * в настройки разрешений.
     */
    public static void showPermissionDialog(final Context context) {
        // The dialog is built and shown at once. Each button does its work and then dismisses the
        // dialog itself. The negative button records a preference, and the positive one only
        // navigates.
        new AppAlertDialog.AlertDialogBuilder(context)
                .setTitle(R.string.overlay_permission_title)
                .setMessage(R.string.overlay_permission_message)
                .setPositiveButton(R.string.a_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        // From Android 6.0 there are only two outcomes: the vendor screen when
                        // isAppOverlayRom() is true, otherwise the standard system screen. The
                        // longer vendor chain is consulted only on older releases.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (RomTypeChecker.isAppOverlayRom()) {
                                openAppOverlaySettings(context);
                            } else {
                                openOverlaySettings(context);
                            }
                        } else {
                            // The predicates are tried top to bottom and the first true one wins.
                            // A device for which both isLegacyPermissionRom() and
                            // isAppOverlayRom() return true therefore opens the legacy screen, so
                            // reordering branches changes which screen a device gets.
                            if (RomTypeChecker.isLegacyPermissionRom()) {
                                openLegacyPermissionSettings(context);
                            } else if (RomTypeChecker.isAppOverlayRom()) {
                                openAppOverlaySettings(context);
                            } else if (RomTypeChecker.isComponentFallbackRom()) {
                                openComponentWithFallback(context);
                            } else if (RomTypeChecker.isFirstVendorRom()) {
                                openFirstVendorSettings(context);
                            } else if (RomTypeChecker.isSecondVendorRom()) {
                                openSecondVendorSettings(context);
                            } else if (RomTypeChecker.isThirdVendorRom()) {
                                openThirdVendorSettings(context);
                            } else if (RomTypeChecker.isFourthVendorRom()) {
                                openFourthVendorSettings(context);
                            } else if (RomTypeChecker.isActionSettingsRom()) {
                                openVendorSettingsByAction(context);
                            } else if (RomTypeChecker.isFifthVendorRom()) {
                                openFifthVendorSettings(context);
                            } else if (RomTypeChecker.isSixthVendorRom()) {
                                openSixthVendorSettings(context);
                            } else {
                                // No predicate matched, so the user sees only the toast and the
                                // dialog is still closed below.
                                Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
                            }
                        }
                        // Reached on every path, including after a failure toast, so retrying
                        // requires showing the dialog again.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.a_hide, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        // Stores false under the decoded key in the default preferences. apply()
                        // updates the in-memory value immediately and writes to disk in the
                        // background.
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .edit()
                                .putBoolean(StringDecoder.decode(new byte[]{}), false)
                                .apply();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Starts the intent if some activity can handle it, otherwise shows an error toast.
     */
    private static void launchIfResolvable(Context context, Intent intent) {
        // Checking resolution first lets an unmatched intent end in a toast instead of an
        // exception. startActivity can still throw, for example when the target activity is not
        // exported. Every exit leaves either a started activity or exactly one failure toast.
        if (canResolveIntent(intent, context)) {
            try {
                context.startActivity(intent);
                return;
            } catch (Exception ignored) {
                Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
                return;
            }
        }
        Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
    }

    /**
     * Checks if SYSTEM_ALERT_WINDOW is granted.
     */
    public static boolean canDrawOverlays() {
        // Below KitKat no check is made at all and permission is reported as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(AppContextHolder.getApplication());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkOverlayOp();
        }
        return true;
    }

    /**
     * A null intent gives false without touching the PackageManager. MATCH_DEFAULT_ONLY counts
     * only activities that declare the DEFAULT category, which is what an implicit startActivity
     * can reach.
     */
    private static boolean canResolveIntent(Intent intent, Context context) {
        return intent != null
                && context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Queries the overlay app-op (24) for the current uid via reflection.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkOverlayOp() {
        try {
            // Every failure here ends in false: a missing service, a reflection error, or unboxing
            // a null result (a NullPointerException caught below).
            Object service = AppContextHolder.getApplication().getSystemService(StringDecoder.decode(new byte[]{}));
            if (service == null) return false;
            Method method = service.getClass().getMethod(
                    StringDecoder.decode(new byte[]{}),
                    Integer.TYPE, Integer.TYPE, String.class
            );
            // A method that does not exist surfaces from getMethod as NoSuchMethodException, which
            // the catch below turns into false.
            if (method == null) return false;
            Object result = method.invoke(
                    service,
                    24,
                    Binder.getCallingUid(),
                    AppContextHolder.getApplication().getPackageName()
            );
            // A mode other than MODE_ALLOWED still counts as granted unless isStrictOpsRom() is
            // true. For example, MODE_IGNORED yields true on a non-strict device and false on a
            // strict one.
            if ((int) result == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
            if (!RomTypeChecker.isStrictOpsRom()) {
                return true;
            }
            return false;
        } catch (Exception ignored) {}
        return false;
    }

    private static void openSixthVendorSettings(Context context) {
        // Each vendor opener targets one activity by explicit package and class name and relies on
        // launchIfResolvable for the existence check and the toast.
        Intent intent = new Intent();
        intent.setClassName(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})
        );
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an Activity,
        // such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIfResolvable(context, intent);
    }

    private static void openFifthVendorSettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})
        );
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIfResolvable(context, intent);
    }

    private static void openVendorSettingsByAction(Context context) {
        Intent intent = new Intent();
        // The intent is implicit, so any activity declaring this action with the DEFAULT category
        // can match. If several match, the system may show a chooser.
        intent.setAction(StringDecoder.decode(new byte[]{}));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIfResolvable(context, intent);
    }

    private static void openFourthVendorSettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})
        );
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIfResolvable(context, intent);
    }

    private static void openThirdVendorSettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})
        );
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIfResolvable(context, intent);
    }

    private static void openSecondVendorSettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})
        );
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIfResolvable(context, intent);
    }

    /**
     * Overlay settings screen for Android 6.0+, action looked up on Settings by reflection.
     */
    private static void openOverlaySettings(Context context) {
        // getDeclaredField throws when the field is absent on this release, and get(null) reads it
        // as a static. Both failures, and a failing start, end in the catch below because this
        // path skips the resolution check.
        try {
            Intent intent = new Intent(
                    Settings.class.getDeclaredField(StringDecoder.decode(new byte[]{})).get(null).toString()
            );
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The data URI is the decoded prefix followed by this app's package name.
            intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}) + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception ignored) {
            Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
        }
    }

    private static void openFirstVendorSettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})
        );
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIfResolvable(context, intent);
    }

    /**
     * Permission screen opened by action and category with the package name as extra.
     */
    private static void openLegacyPermissionSettings(Context context) {
        // Matching needs an activity that declares both this action and this category. The extra
        // carries this app's package name.
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(new byte[]{}));
        intent.addCategory(StringDecoder.decode(new byte[]{}));
        intent.putExtra(StringDecoder.decode(new byte[]{}), context.getPackageName());
        launchIfResolvable(context, intent);
    }

    /**
     * Settings activity for this package.
     */
    private static void openAppOverlaySettings(Context context) {
        // The explicit class name fixes the target, and the action given to the constructor is
        // still delivered with the intent.
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}));
        intent.setClassName(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})
        );
        intent.putExtra(StringDecoder.decode(new byte[]{}), context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIfResolvable(context, intent);
    }

    /**
     * Component intent with fallback components on failure.
     */
    private static void openComponentWithFallback(Context context) {
        // The first component is started only if it resolves; otherwise the second is started
        // without a check.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{})
            ));
            if (canResolveIntent(intent, context)) {
                context.startActivity(intent);
            } else {
                intent.setComponent(new ComponentName(
                        StringDecoder.decode(new byte[]{}),
                        StringDecoder.decode(new byte[]{})
                ));
                context.startActivity(intent);
            }
        } catch (SecurityException ex) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{})
            ));
            // An exception thrown by this start is not caught by the sibling handlers and
            // propagates to the dialog's click listener.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{})
            ));
            context.startActivity(intent);
        } catch (Exception ex) {
            // Any other failure ends in the usual toast.
            Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
        }
    }
}
