/*
 * Shows the hot-words dialog on the activity's support fragment manager. The fragment is built
 * once from the first screen mode's ordinal and then reused, so later calls keep that first mode.
 */
package app.live.ui;

import android.support.v4.app.FragmentActivity;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

public class HotWordsDialogLauncher {
    private FragmentActivity activity;
    private HotWordsDialogFragment dialog;
    private BiliLiveRoomInfo roomInfo;

    public HotWordsDialogLauncher(FragmentActivity activity, BiliLiveRoomInfo roomInfo) {
        this.activity = activity;
        this.roomInfo = roomInfo;
    }

    public void show(PlayerScreenMode screenMode) {
        if (this.dialog == null) {
            this.dialog = HotWordsDialogFragment.newInstance(screenMode.ordinal());
        }
        this.dialog.show(this.activity.getSupportFragmentManager(), StringDecoder.decode(new byte[]{}));
    }
}
