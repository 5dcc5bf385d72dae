package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import tv.danmaku.bili.ui.player.notification.BackgroundMusicService;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

/** The live room's hot words, search and background music, opened as the program opens them. */
@RunWith(RobolectricTestRunner.class)
public class MusicAdSearchJobsTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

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

    /** The live player's hot word panel, as its speak button opens it; the words' widths are measured natively. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(application = android.app.Application.class)
    public void hotWordPanelGivesAWordWiderThanThePanelARowOfItsOwn() {
        AccountManager.get(null).signIn(5, "key", null);
        com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity activity = Robolectric.buildActivity(
                com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity.class).setup().get();
        String wide = "Everyone sing the chorus of the last song together once more, loud and slow, right now";
        PlayerParams params = new PlayerParams();
        params.a.put("hotWordsJson", "[{\"id\":1,\"words\":\"" + wide + "\"},{\"id\":2,\"words\":\"Hi\"}]");
        // the room's player container, with the history side panel that the live player fills
        FrameLayout container = new FrameLayout(activity);
        FrameLayout sidePanel = new FrameLayout(activity);
        sidePanel.setId(R.id.panel_container);
        RecyclerView history = new RecyclerView(activity);
        history.setId(R.id.recycler_view_2);
        sidePanel.addView(history);
        android.widget.TextSwitcher switcher = new android.widget.TextSwitcher(activity);
        switcher.setId(R.id.switcher);
        sidePanel.addView(switcher);
        container.addView(sidePanel);
        activity.setContentView(container);
        PlayerPluginHost root = PlayerJobsTest.bind(activity, container, params, new LivePlayerFragment2());
        FrameLayout pages = new FrameLayout(activity);
        root.setCurrentLayer((MediaItem) new PageSwitcher(pages).selectPage(2));
        pages.findViewById(R.id.cast_button).performClick();
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // the panel's content: its pager of word pages above the page indicator
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) ((android.view.ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("[" + wide + ", Hi]", ((HotWordPanel2.HotWordPagerAdapter) pager.getAdapter()).getPageWords(0).toString());
    }

    @Test
    public void backgroundMusicServiceShowsWhatPlaysAndStopsOnRequest() {
        ServiceController<BackgroundMusicService> controller = Robolectric.buildService(BackgroundMusicService.class).create();
        BackgroundMusicService service = controller.get();
        assertTrue(BackgroundMusicService.isRunning);
        final boolean[] stopRequested = {false};
        ((BackgroundMusicService.LocalBinder) service.onBind(new Intent())).getService().setInfoProvider(new BackgroundMusicService.InfoProvider() {
            @Override
            public MediaInfo2 getMediaInfo() {
                MediaInfo2 info = new MediaInfo2();
                info.title = "Night song";
                return info;
            }

            @Override
            public String getNotificationText() {
                return "Part 1";
            }

            @Override
            public void onStopRequested() {
                stopRequested[0] = true;
            }
        });
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Night song", shadowOf(shown).getContentTitle().toString());
        assertEquals("Part 1", shadowOf(shown).getContentText().toString());

        controller.withIntent(new Intent(BackgroundMusicService.ACTION_STOP)).startCommand(0, 1);
        assertTrue(stopRequested[0]);
        controller.destroy();
        assertTrue(!BackgroundMusicService.isRunning);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /** The live search screen (the intent its suggestions give) opens its anchors page when only anchors were found. */
    @Test
    public void searchAnchorsPageShowsTheAnchorsTheSearchFound() throws Exception {
        server.serve("live/search", "{\"code\":0,\"data\":{\"room\":{\"list\":[],\"total_room\":0,\"total_page\":1},"
                + "\"user\":{\"list\":[{\"uname\":\"Singer\"},{\"uname\":\"Painter\"}],\"total_user\":2,\"total_page\":1}}}");
        com.bilibili.bililive.videoliveplayer.ui.live.search.LiveSearchActivity activity = Robolectric.buildActivity(
                com.bilibili.bililive.videoliveplayer.ui.live.search.LiveSearchActivity.class,
                com.bilibili.bililive.videoliveplayer.ui.live.search.LiveSearchActivity.createIntent("song", RuntimeEnvironment.getApplication()))
                .setup().get();
        ApiServerRule.idleUntil(() -> anchorsPage(activity) != null && anchorsPage(activity).getView() != null);
        RecyclerView list = findList(anchorsPage(activity).getView());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.anchor_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        assertEquals("[Singer, Painter]", names.toString());
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** The anchors page, which the result page's pager adds to the screen's own fragments. */
    private static Fragment anchorsPage(android.support.v4.app.FragmentActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof SearchAnchorFragment) {
                return page;
            }
        }
        return null;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Showing it stops where the dialog asks for a system service under a hidden name (null here); what runs before that is tested. */
    @Test
    public void menuActivitiesMakeTheSearchSuggestionsTheirSearchDialog() {
        PagerTabActivity activity = Robolectric.buildActivity(PagerTabActivity.class).setup().get();
        SearchDialogFragment search = activity.createDialogHelper();
        assertTrue(search instanceof SearchSuggestionsFragment);
        assertTrue(!activity.isDialogShowing());
    }

    @Test
    public void adFeedAdapterMadeFromABundleGivesItsCardsTheBundlesExpiry() {
        Bundle bundle = new Bundle();
        bundle.putLong(StringDecoder.decode(new byte[]{}), 60000L);
        AdFeedAdapter adapter = (AdFeedAdapter) new AdFeedAdapter().fromBundle(new FragmentArgs(RuntimeEnvironment.getApplication(), bundle));
        AdFeedHolder card = (AdFeedHolder) adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
        assertEquals(60000L, card.expireMillis);
    }
}
