/*
 * Tracks the id of the last seen comment notice in app preferences and opens notice links.
 * saveNoticeId stores an id and records an analytics event, and isNewNotice compares a notice's id
 * with the stored one.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bilibili.app.live.core.api.BiliCommentNotice;

public class CommentNoticeUtils {

    private static final String NOTICE_PREF_KEY = StringDecoder.decode(new byte[]{});


    /**
     * Returns -1 when no id has been saved yet.
     */
    private static int getLastNoticeId() {
        AppPreferences sp = AppPreferences.getInstance(AppContextHolder.getApplication());
        return sp.getInt(StringDecoder.decode(new byte[]{}), -1);
    }

    public static void saveNoticeId(int noticeId) {
        Analytics4.track(StringDecoder.decode(new byte[]{}));

        AppPreferences sp = AppPreferences.getInstance(AppContextHolder.getApplication());
        sp.edit().putInt(StringDecoder.decode(new byte[]{}), noticeId).apply();
    }

    /**
     * Opens notice.link through CommentRouter.openUri, which ignores an empty link, then tracks
     * the event in either case.
     */
    public static void handleNotice(Context context, @NonNull BiliCommentNotice notice) {
        CommentRouter.openUri(context, notice.link);
        Analytics4.track(StringDecoder.decode(new byte[]{}));
    }

    /**
     * A null notice is never new. With 5 saved, notice 5 gives false and notice 6 gives true; with
     * nothing saved, any id other than -1 counts as new.
     */
    public static boolean isNewNotice(@Nullable BiliCommentNotice notice){
        if(notice!=null && getLastNoticeId() != notice.id){
            return true;
        }
        return false;
    }
}
