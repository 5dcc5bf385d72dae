/*
 * Builds PlayerToast objects from text or a string resource and posts them as events on a player
 * plugin.
 */
package app.live.ui;

import android.text.TextUtils;

import com.bilibili.bililive.xplayer.toast.PlayerToast;

public class ToastHelper3 {


    /** 根据资源id 弹Toast */
    public static PlayerToast showToastByRes(AbstractPlayerPlugin source, int resId) {
        // The text is resolved through the application context, so the plugin's own context is not
        // needed.
        return showToast(source, AppContextHolder.getApplication().getString(resId));
    }

    public static PlayerToast showToast(AbstractPlayerPlugin source, CharSequence message) {
        // A null source or empty text returns null and posts nothing.
        if (source == null || TextUtils.isEmpty(message)) {
            return null;
        }

        PlayerToast toast = new PlayerToast();
        toast.level = 1;
        toast.type = 1;
        toast.title = message;
        toast.createTime = System.currentTimeMillis();
        source.postEvent(StringDecoder.decode(new byte[]{}), new Object[]{toast});

        return toast;
    }
}
