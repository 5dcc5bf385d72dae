/*
 * Builds PlayerToast objects, stamps each with its creation time, and posts each one as an event
 * argument through the given plugin. dismiss posts the same toast object together with
 * Boolean.FALSE. show uses its message as given, while showActionToast reads the title and action
 * text from the application's string resources.
 */
package app.live.ui;

import tv.danmaku.biliplayer.features.toast.PlayerToast;

/** Posts toasts to a player's plugins (for the player to show), with an action or without, and takes them back. */
public class ToastHelper4 {
    public static PlayerToast show(AbstractPlayerPlugin source, CharSequence message) {
        PlayerToast toast = new PlayerToast();
        toast.level = 1;
        toast.type = 1;
        toast.title = message;
        toast.createTime = System.currentTimeMillis();
        source.postEvent(StringDecoder.decode(new byte[]{}), new Object[]{toast});
        return toast;
    }

    public static PlayerToast showActionToast(AbstractPlayerPlugin source, int titleRes, int actionRes, PlayerToast.Callback callback) {
        PlayerToast toast = new PlayerToast();
        toast.level = 2;
        toast.type = 2;
        // The text is read through the application context, so no activity is needed. The callback
        // gets onShown right after the event is posted.
        toast.title = AppContextHolder.getApplication().getString(titleRes);
        toast.action = AppContextHolder.getApplication().getString(actionRes);
        toast.callback = callback;
        toast.createTime = System.currentTimeMillis();
        source.postEvent(StringDecoder.decode(new byte[]{}), new Object[]{toast});
        if (callback != null) {
            callback.onShown();
        }
        return toast;
    }

    public static void dismiss(AbstractPlayerPlugin source, PlayerToast toast) {
        source.postEvent(StringDecoder.decode(new byte[]{}), new Object[]{toast, Boolean.FALSE});
    }

    public static void dismissToast(AbstractPlayerPlugin source, PlayerToast toast) {
        dismiss(source, toast);
    }
}
