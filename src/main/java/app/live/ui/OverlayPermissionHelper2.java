/*
 * Shows a dialog that asks the user to grant overlay permission, and on the positive button opens
 * one settings screen chosen by SDK level and RomVersionChecker flags, falling back to a toast
 * hint when nothing can be opened. Each launch helper builds an explicit-component or action
 * intent and mostly checks it with canResolveIntent before calling startActivity.
 * hasOverlayPermission reports the current state separately: Settings.canDrawOverlays on API 23+,
 * a reflective app-op query on API 19–22, and true below that. The caller's
 * OverlayPermissionCallback hears which button was used, and failures go to ErrorReporter,
 * CrashReport or a toast.
 */
package app.live.ui;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Overlay权限引导弹窗显示管理器
 */
public class OverlayPermissionHelper2 {
	private static final String KEY = StringDecoder.decode(new byte[]{});

	/**
	 * 显示悬浮窗权限引导弹窗
	 *
	 * @param context
	 */
	public static void showOverlayPermissionDialog(final Context context,
			final OverlayPermissionCallback callback) {
		// This try only covers building and showing the dialog; the click listeners run later, so
		// exceptions thrown inside them are not caught here.
		try {
			new AlertDialogBuilder(context).setMessage(R.string.overlay_permission_content)
					.setPositiveButton("", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// The click is recorded through ClickTracker before the callback or
							// any navigation runs.
							ClickTracker.onClick(dialogInterface, i);

							// The callback is invoked without a null check before the launch
							// attempt, so callback must be non-null, and onPositive fires even if
							// no settings page can be opened.
							callback.onPositive();

							try {
								// Below API 23 the flags are tested in this fixed order and the
								// first true one wins, so a device matching several flags uses the
								// earliest branch; if none match, only the toast hint is shown.
								if (Build.VERSION.SDK_INT < 23) {
									if (RomVersionChecker.usesActionWithCategory()) {
										launchActionWithCategory(context);
									} else if (RomVersionChecker.usesActionWithPackageExtra()) {
										launchActionWithPackageExtra(context);
									} else if (RomVersionChecker.usesComponentWithExceptionFallback()) {
										launchComponentWithExceptionFallback(context);
									} else if (RomVersionChecker.usesComponentWithFallback()) {
										launchComponentWithFallback(context);
									} else if (RomVersionChecker.usesComponentFive()) {
										launchComponentFive(context);
									} else if (RomVersionChecker.usesComponentFour()) {
										launchComponentFour(context);
									} else if (RomVersionChecker.usesComponentThree()) {
										launchComponentThree(context);
									} else if (RomVersionChecker.usesActionIntent()) {
										launchActionIntent(context);
									} else if (RomVersionChecker.usesComponentTwo()) {
										launchComponentTwo(context);
									} else if (RomVersionChecker.usesComponentOne()) {
										launchComponentOne(context);
									} else {
										Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
												show();
									}
								} else {
									// 部分ROM在API 23及以上仍使用自己的权限页面
									if (RomVersionChecker.usesActionWithPackageExtra()) {
										// On API 23+ only usesActionWithPackageExtra overrides the
										// standard overlay settings page.
										launchActionWithPackageExtra(context);
									} else {
										launchOverlaySettingsPage(context);
									}
								}
							} catch (Exception e) {
								// Exceptions from the launch helpers are reported here instead of
								// propagating, so the dismiss below still runs.
								ErrorReporter.report(e);
							}

							// The dialog is dismissed after the launch attempt, whatever its
							// outcome.
							dialogInterface.dismiss();
						}
					})
					.setOnCancelListener(new OnCancelListener() {
						public void onCancel(DialogInterface dialogInterface) {
							// Cancelling through back or a touch outside the dialog reports
							// onCancel3, which is distinct from the negative button's onNegative.
							callback.onCancel3();
						}
					})
					.setNegativeButton("", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							ClickTracker.onClick(dialogInterface, i);

							// The negative path only notifies the callback and closes the dialog;
							// no settings page is opened.
							callback.onNegative();

							dialogInterface.dismiss();
						}
					})
					.show();

		} catch (
				Exception e) {
			// The failure is wrapped in a RuntimeException whose message ends with the context's
			// class name, and the original exception is kept as its cause.
			CrashReport.postCatchedException(new RuntimeException(StringDecoder.decode(new byte[]{}) + context.getClass().getName(), e));
		}
	}

	/**
	 * 根据Android Build版本来确定Overlay权限状态
	 * 1. Android Build version >= {@linkplain Build.VERSION_CODES#M} using
	 * {@see Settings.canDrawOverlays(Context)}
	 * 2. Android Build version >= {@linkplain Build.VERSION_CODES#KITKAT} using
	 * reflection
	 * 3. Android Build version < {@linkplain Build.VERSION_CODES#KITKAT} return
	 * always true
	 *
	 * @return true:已经授权,false:没有授权
	 */
	public static boolean hasOverlayPermission() {

		// The application context from AppContextHolder is used, so this check does not need the
		// caller's context.
		if (Build.VERSION.SDK_INT >= 23)
			return Settings.canDrawOverlays(AppContextHolder.getApplication());

		// API 19–22 has no public check, so the answer comes from the reflective app-op query.
		if (Build.VERSION.SDK_INT >= 19)
			return checkOverlayOp();

		// Below API 19 the permission is treated as granted.
		return true;
	}

	/**
	 * Returns true only when at least one activity matches under MATCH_DEFAULT_ONLY, and false for
	 * a null intent; helpers call it before startActivity so an unmatched intent becomes a toast
	 * instead of an exception.
	 */
	private static boolean canResolveIntent(Intent intent, Context context) {
		if (intent == null) return false;

		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfos.size() > 0) return true;

		return false;
	}

	/**
	 * 4.4以上6.0以下才生效
	 *
	 * @return true:已经授权或无需校验，false:没有授权
	 */
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	private static boolean checkOverlayOp() {
		try {
			// If the system service lookup yields null, the permission is reported as not granted.
			Object object = AppContextHolder.getApplication().getSystemService(StringDecoder.decode(new byte[]{}));
			if (object == null)
				return false;

			Class localClass = object.getClass();
			// getMethod needs the exact parameter types (int, int, String); a mismatch throws
			// NoSuchMethodException, which the catch below turns into false.
			Class[] arrayOfClass = new Class[3];
			arrayOfClass[0] = Integer.TYPE;
			arrayOfClass[1] = Integer.TYPE;
			arrayOfClass[2] = String.class;
			Method method = localClass.getMethod(StringDecoder.decode(new byte[]{}), arrayOfClass);
			if (method == null)
				return false;

			Object[] arrayOfObject = new Object[3];
			// The arguments are a fixed op code, Binder.getCallingUid (this process's uid when not
			// handling an incoming binder call) and this package's name.
			arrayOfObject[0] = 24;
			arrayOfObject[1] = Binder.getCallingUid();
			arrayOfObject[2] = AppContextHolder.getApplication().getPackageName();
			int m = ((Integer) method.invoke(object, arrayOfObject)).intValue();
			// A mode other than MODE_ALLOWED still returns true when
			// RomVersionChecker.isOverlayOpReliable is false; for example, a denied mode on such a
			// ROM yields true, while on a reliable ROM it yields false.
			if (m != AppOpsManager.MODE_ALLOWED) {
				return !RomVersionChecker.isOverlayOpReliable();
			}
			return true;

		} catch (Exception ex) {
			// ignore
		}

		// Any reflection or invocation failure falls through to false, meaning not granted.
		return false;
	}

	/**
	 * Opens one explicit activity with FLAG_ACTIVITY_NEW_TASK, because the context may not be an
	 * activity; it shows the toast hint both when the intent does not resolve and when
	 * startActivity throws.
	 */
	private static void launchComponentOne(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClassName(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (canResolveIntent(intent, context)) {
				context.startActivity(intent);
			} else {
				Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
						show();
			}
		} catch (Exception e) {
			Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
					show();
		}
	}

	/**
	 * Same resolve-then-start pattern as launchComponentOne, with its own component.
	 */
	private static void launchComponentTwo(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClassName(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (canResolveIntent(intent, context)) {
				context.startActivity(intent);
			} else {
				Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
						show();
			}
		} catch (Exception e) {
			Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
					show();
		}
	}

	/**
	 * Uses an action without a component, so canResolveIntent succeeds if any installed activity
	 * handles that action.
	 */
	private static void launchActionIntent(Context context) {
		try {
			Intent intent = new Intent();
			intent.setAction(StringDecoder.decode(new byte[]{}));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (canResolveIntent(intent, context)) {
				context.startActivity(intent);
			} else {
				Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
						show();
			}
		} catch (Exception e) {
			Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
					show();
		}
	}

	/**
	 * Same resolve-then-start pattern with toast fallback, for its own component.
	 */
	private static void launchComponentThree(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClassName(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (canResolveIntent(intent, context)) {
				context.startActivity(intent);
			} else {
				Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
						show();
			}
		} catch (Exception e) {
			Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
					show();
		}
	}

	/**
	 * Same resolve-then-start pattern with toast fallback, for its own component.
	 */
	private static void launchComponentFour(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClassName(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (canResolveIntent(intent, context)) {
				context.startActivity(intent);
			} else {
				Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
						show();
			}
		} catch (Exception e) {
			Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
					show();
		}
	}

	/**
	 * Same resolve-then-start pattern with toast fallback, for its own component.
	 */
	private static void launchComponentFive(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClassName(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (canResolveIntent(intent, context)) {
				context.startActivity(intent);
			} else {
				Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
						show();
			}
		} catch (Exception e) {
			Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
					show();
		}
	}

	/**
	 * Reads a static String field of Settings by reflection and uses its value as the intent
	 * action, with a package URI built from a prefix plus this package name; there is no resolve
	 * check, so a missing field, a null value or an unhandled intent all end in the toast.
	 */
	private static void launchOverlaySettingsPage(Context context) {
		try {
			Field field = Settings.class.getDeclaredField(StringDecoder.decode(new byte[]{}));
			String action = field.get(null).toString();
			Intent intent = new Intent(action);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}) + context.getPackageName()));
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
					show();
		}
	}

	/**
	 * Tries two components in turn, reusing the same intent; there is no try block, so an
	 * exception from startActivity propagates to the dialog's catch and is reported instead of
	 * shown as a toast.
	 */
	private static void launchComponentWithFallback(Context context) {
		Intent intent = new Intent();
		intent.setClassName(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (canResolveIntent(intent, context)) {
			context.startActivity(intent);
			return;
		}

		intent.setClassName(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		if (canResolveIntent(intent, context)) {
			context.startActivity(intent);
			return;
		}

		Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
				show();
	}

	/**
	 * Combines an action, a category and a package-name extra, so an activity must declare both
	 * the action and the category to resolve; exceptions propagate to the caller.
	 */
	private static void launchActionWithCategory(Context context) {
		Intent intent = new Intent();
		intent.setAction(StringDecoder.decode(new byte[]{}));
		intent.addCategory(StringDecoder.decode(new byte[]{}));
		intent.putExtra(StringDecoder.decode(new byte[]{}), context.getPackageName());
		if (canResolveIntent(intent, context)) {
			context.startActivity(intent);
			return;
		}

		Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
				show();
	}

	/**
	 * The action and the explicit class are set together, so resolution requires that component to
	 * accept that action; the extra carries this package name.
	 */
	private static void launchActionWithPackageExtra(Context context) {
		Intent intent = new Intent(StringDecoder.decode(new byte[]{}));
		intent.setClassName(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		intent.putExtra(StringDecoder.decode(new byte[]{}), context.getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (canResolveIntent(intent, context)) {
			context.startActivity(intent);
			return;
		}

		Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
				show();
	}

	/**
	 * The first component is used if it resolves, otherwise the second is started unchecked; a
	 * SecurityException or ActivityNotFoundException from that leads to a third or fourth
	 * component, also started unchecked.
	 */
	private static void launchComponentWithExceptionFallback(Context context) {
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
			if (canResolveIntent(intent, context)) {
				context.startActivity(intent);
				return;
			}

			intent.setComponent(new ComponentName(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
			context.startActivity(intent);
		} catch (SecurityException e) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
			context.startActivity(intent);
		} catch (Exception e) {
			// Only exceptions other than the two handled above reach this toast; an exception
			// thrown inside those catch blocks propagates to the caller.
			Toast.makeText(context, R.string.overlay_permission_grant_hint, Toast.LENGTH_LONG).
					show();
		}
	}

    /**
     * Within this class, onPositive, onNegative and onCancel3 are invoked by the dialog's button
     * and cancel handlers.
     */
    public interface OverlayPermissionCallback {
        void onNegative();

        void onCancel3();

        void onDismiss();

        void onPositive();
    }

	/**
	 * Lets callers show the dialog when they do not need any of the callback events.
	 */
	public static class NoOpOverlayPermissionCallback implements OverlayPermissionCallback {

        @Override
        public void onNegative() {
            //no op
        }

        @Override
        public void onCancel3() {
            //no op
        }

        @Override
        public void onDismiss() {
            //no op
        }

        @Override
        public void onPositive() {
            //no op
        }
    }
}
