/*
 * Tracks the id of the last comment notice the user saw, stored as an int in app preferences, and
 * reports analytics events when a notice is marked or opened. isNewNotice compares a notice's id
 * with the stored value.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bilibili.app.live.core.api.BiliCommentNotice;

public class CommentNoticeHelper {
    private static final String noticeKey = StringDecoder.decode(new byte[]{});

    private static int getLastNoticeId() {
        // Returns -1 when nothing is stored, so any notice whose id is not -1 counts as new until
        // an id has been saved.
        return AppPreferences.getInstance(AppContextHolder.getApplication()).getInt(StringDecoder.decode(new byte[]{}), -1);
    }

    public static void setLastNoticeId(int id) {
        Analytics4.report(StringDecoder.decode(new byte[]{}));
        AppPreferences.getInstance(AppContextHolder.getApplication()).edit().putInt(noticeKey, id).apply();
    }

    public static void openNotice(Context context, @NonNull BiliCommentNotice notice) {
        // An empty or null link opens nothing, but the analytics event is still reported.
        CommentRouter2.openUri(context, notice.link);
        Analytics4.report(StringDecoder.decode(new byte[]{}));
    }

    public static boolean isNewNotice(@Nullable BiliCommentNotice notice) {
        if (notice == null) {
            return false;
        } else if (getLastNoticeId() != notice.id) {
            return true;
        }
        return false;
    }
}
