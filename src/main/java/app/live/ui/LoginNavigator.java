package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Sends the user to sign in: whether one is signed in comes from the account
 * ({@link AccountManager}); the prompt is shown by the {@link DialogCallback} that the start installs
 * (none before it), with the request code the caller waits for.
 */
public final class LoginNavigator {
    private static DialogCallback dialogCallback;

    private LoginNavigator() {
    }

    public static void setDialogCallback(DialogCallback callback) {
        dialogCallback = callback;
    }

    public static boolean isLoggedIn(Context context) {
        return AccountManager.get(context).isLoggedIn();
    }

    public static void login(Context context, int requestCode) {
        if (dialogCallback != null && context instanceof Activity) {
            dialogCallback.showDialog((Activity) context, requestCode);
        }
    }

    public static void login(Fragment fragment, int requestCode) {
        if (dialogCallback != null) {
            dialogCallback.showDialog(fragment, requestCode);
        }
    }

    public static void loginForResult(Context context, int requestCode) {
        login(context, requestCode);
    }

    public static void startLogin(Context context, int requestCode) {
        login(context, requestCode);
    }

    public static void startLogin(Fragment fragment, int requestCode) {
        login(fragment, requestCode);
    }

    public static void toLogin(Context context, int requestCode) {
        login(context, requestCode);
    }

    public static void open(Context context, int requestCode) {
        login(context, requestCode);
    }

    public static void navigate(Fragment fragment, int requestCode) {
        login(fragment, requestCode);
    }

    public static void navigateToLogin(Context context, int requestCode) {
        login(context, requestCode);
    }

    public static void navigateToLogin(Fragment fragment, int requestCode) {
        login(fragment, requestCode);
    }
}
