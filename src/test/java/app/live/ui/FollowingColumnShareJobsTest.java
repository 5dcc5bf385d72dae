package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector;
import com.bilibili.lib.sharewrapper.selector.SharePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The following, column and share part's screens, opened as the program opens them. */
@RunWith(RobolectricTestRunner.class)
public class FollowingColumnShareJobsTest {
    private static FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static RecyclerView laidOut(Dialog dialog, int id) {
        RecyclerView list = (RecyclerView) dialog.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return list;
    }

    @Test
    public void sharePickerSplitsThePlatformsInTwoRowsAndAsksForTheChosenOnesData() {
        final List<String> asked = new ArrayList<>();
        ShareManager manager = new ShareManager(activity(), new ShareManager.ShareListenerAdapter() {
            @Override
            public Bundle getShareData(String platformId) {
                asked.add(platformId);
                return null;
            }
        });
        manager.showSelector("Share", ISharePlatformSelector.Style.BOTTOM_V2, SharePlatform.getPlatforms());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView top = laidOut(dialog, R.id.top_list);
        RecyclerView bottom = laidOut(dialog, R.id.bottom_list);
        assertEquals(5, top.getAdapter().getItemCount());
        assertEquals(2, bottom.getAdapter().getItemCount());
        top.getChildAt(1).performClick();
        assertEquals("WEIXIN", asked.get(0));
    }
}
