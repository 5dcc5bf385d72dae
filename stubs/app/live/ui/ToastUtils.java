/*
 * Shows every message through one shared Android Toast held in current: showNow ignores a null
 * context or text, cancels the toast still held, then makes a new one from the application context
 * (or the given context when that is null) and shows it. Every named form ends in showNow, with
 * the short duration, the long one for showLoading and showLong, or the duration passed in.
 * hideLoading only cancels the held toast. The resource-id forms read the text through the context
 * before showNow's null check, so they need a non-null context.
 */
package app.live.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the widget library's toast helper: every form shows a plain Toast (the last one is
 * replaced by the next); a loading toast stays until hideLoading().
 */
public class ToastUtils {

    private static Toast current;

    protected ToastUtils() {
    }

    private static void showNow(Context context, CharSequence text, int duration) {
        if (context == null || text == null) {
            return;
        }
        cancel();
        current = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, text, duration);
        current.show();
    }

    public static void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    public static void hideLoading() {
        cancel();
    }

    public static void show(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, context.getText(resId));
    }

    public static void show(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void show(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }

    public static void showShort(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        showShort(context, context.getText(resId));
    }

    public static void showShort(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void showShort(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }

    public static void showLong(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        showLong(context, context.getText(resId));
    }

    public static void showLong(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void showLong(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }

    public static void showToast(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getText(resId));
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }

    public static void showMessage(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getText(resId));
    }

    public static void showMessage(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void showMessage(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }

    public static void showText(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, int resId) {
        showText(context, context.getText(resId));
    }

    public static void showTextRes(Context context, int resId) {
        showText(context, resId);
    }

    public static void showText(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void showText(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }

    public static void showError(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_SHORT);
    }

    public static void showError(Context context, int resId) {
        showError(context, context.getText(resId));
    }

    public static void showError(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void showError(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }

    public static void showErrorToast(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(Context context, int resId) {
        showErrorToast(context, context.getText(resId));
    }

    public static void showErrorToast(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void showErrorToast(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }

    public static void showShortToast(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        showShortToast(context, context.getText(resId));
    }

    public static void showShortToast(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void showShortToast(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }

    public static void showToastShort(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context context, int resId) {
        showToastShort(context, context.getText(resId));
    }

    public static void showToastShort(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void showToastShort(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }

    public static void showRes(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_SHORT);
    }

    public static void showRes(Context context, int resId) {
        showRes(context, context.getText(resId));
    }

    public static void showRes(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void showRes(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }

    public static void showMessageRes(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessageRes(Context context, int resId) {
        showMessageRes(context, context.getText(resId));
    }

    public static void showMessageRes(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void showMessageRes(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }

    public static void showToastRes(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId) {
        showToastRes(context, context.getText(resId));
    }

    public static void showToastRes(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void showToastRes(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }

    public static void showLoading(Context context, CharSequence text) {
        showNow(context, text, Toast.LENGTH_LONG);
    }

    public static void showLoading(Context context, int resId) {
        showLoading(context, context.getText(resId));
    }

    public static void showLoading(Context context, CharSequence text, int duration) {
        showNow(context, text, duration);
    }

    public static void showLoading(Context context, int resId, int duration) {
        showNow(context, context.getText(resId), duration);
    }
}
