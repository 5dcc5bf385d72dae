/*
 * Copies fields from server beans into LivePrefs. Room info supplies message mode, color, length
 * and guard level, and the user seed supplies membership flags, medal, level and title. Both
 * methods return without writing anything when the context or the bean is null.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUserSeed;

public class LivePrefsWriter {
    public static void saveRoomInfo(Context context, BiliLiveRoomInfo roomInfo) {
        if (roomInfo == null || context == null) {
            return;
        }
        LivePrefs.setMsgMode(context, roomInfo.mMsgMode);
        LivePrefs.setMsgColor(context, roomInfo.mMsgColor);
        LivePrefs.setMsgLength(context, roomInfo.mMsgLength);
        LivePrefs.setGuardLevel(context, roomInfo.mGuardLevel);
    }

    public static void saveUserSeed(Context context, BiliLiveUserSeed userSeed) {
        if (context == null || userSeed == null) {
            return;
        }
        LivePrefs.setMonthVip(context, userSeed.mMonthVip);
        LivePrefs.setYearVip(context, userSeed.mYearVip);
        // A null medal skips the write, so any medal stored earlier stays in place.
        if (userSeed.mMedal != null) {
            LivePrefs.setMedal(context, userSeed.mMedal.toString());
        }
        // setUserLevel itself drops non-positive level or color values.
        LivePrefs.setUserLevel(context, userSeed.mUserLevel, userSeed.mLevelColor);
        if (userSeed.mTitle != null) {
            // Only the title id and activity are copied into a fresh Title, and the string form of
            // that copy is what gets stored.
            BiliLiveUserSeed.Title title = new BiliLiveUserSeed.Title();
            title.mTitleId = userSeed.mTitle.mTitleId;
            title.mActivity = userSeed.mTitle.mActivity;
            LivePrefs.setTitle(context, title.toString());
        }
    }
}
