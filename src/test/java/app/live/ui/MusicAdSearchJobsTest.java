package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

/** The live room's hot words, search and background music, opened as the program opens them. */
@RunWith(RobolectricTestRunner.class)
public class MusicAdSearchJobsTest {

    private static StubSingleFragmentActivity host() {
        return Robolectric.buildActivity(StubSingleFragmentActivity.class, StubSingleFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), Fragment.class, new Bundle())).setup().get();
    }

    @Test
    public void hotWordsLauncherShowsTheDialogDockedByScreenMode() {
        StubSingleFragmentActivity activity = host();
        new HotWordsDialogLauncher(activity, new BiliLiveRoomInfo()).show(PlayerScreenMode.VERTICAL_THUMB);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(1);
        assertTrue(shown instanceof HotWordsDialogFragment);
        assertTrue(shown.getDialog().isShowing());
        assertEquals(Gravity.BOTTOM, shown.getDialog().getWindow().getAttributes().gravity);

        StubSingleFragmentActivity landscape = host();
        new HotWordsDialogLauncher(landscape, new BiliLiveRoomInfo()).show(PlayerScreenMode.VERTICAL_FULLSCREEN);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment side = (DialogFragment) landscape.getSupportFragmentManager().getFragments().get(1);
        assertEquals(Gravity.LEFT, side.getDialog().getWindow().getAttributes().gravity);
    }
}
