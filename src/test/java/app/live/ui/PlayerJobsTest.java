package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bilibili.lib.media.resolver.exception.ResolveMediaSourceException;
import com.bilibili.lib.media.resource.MediaResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.core.videoview.AspectRatio;

/** The player's plugins, joined to a plugin chain as the player holders join them, playing resolved media. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    /** A play url answer, as the play url API gives it: one 16:9 segment of three seconds. */
    private static final String PLAY_URL = "{\"code\":0,\"quality\":64,\"width\":1280,\"height\":720,"
            + "\"durl\":[{\"url\":\"http://127.0.0.1/v/1.flv\",\"length\":3000,\"size\":1000}]}";

    static MediaResource resolve(String answer) throws Exception {
        PlayUrlResult result = new PlayUrlResult();
        result.setCode(200);
        result.setData(answer.getBytes(StandardCharsets.UTF_8));
        return result.toMediaResource(null, null, 64, new SparseArray<ResolveConfig>(), new int[]{16, 32, 64, 80});
    }

    /** A chain under the player's host plugin, showing in a 1080 x 1920 container of an activity. */
    static PlayerPluginHost chain(MediaResource media, AbstractPlayerPlugin... plugins) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(activity);
        PlayerParams params = new PlayerParams();
        params.c.obtainResolveParams().mFrom = "vupload";
        params.c.i = media;
        PlayerPluginHost root = new PlayerPluginHost();
        for (AbstractPlayerPlugin plugin : plugins) {
            root.add(plugin);
        }
        root.bindHost(activity, new ComponentHost() {
            @Override
            public ViewGroup resolveGroup(ViewGroup parent) {
                return container;
            }

            @Override
            public View findViewById(int id) {
                return container.findViewById(id);
            }
        }, container, params);
        root.dispatchCreate(null);
        root.getPlayerController().attachTo(container);
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1080, 1920);
        return root;
    }

    @Test
    public void aspectRatioAdjusterFitsTheVideoToTheWidthWhenPrepared() throws Exception {
        PlayerPluginHost root = chain(resolve(PLAY_URL), new AspectRatioAdjuster());
        root.startPlaying(root.getActivity(), null);
        shadowOf(Looper.getMainLooper()).idle();

        PlayerController3 player = root.getPlayerController();
        assertTrue(player.isPlaying());
        assertEquals(3000, player.getDuration());
        ViewGroup.LayoutParams size = player.getRenderView().getLayoutParams();
        assertEquals(1080, size.width);
        assertEquals(1080 * 720 / 1280, size.height);
        assertEquals(AspectRatio.RATIO_ADJUST_CONTENT, player.getAspectRatio());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(PlayerController3.STATE_COMPLETED, player.getState());
    }

    @Test
    public void playUrlAnswerWithAnErrorCodeFailsWithThatCode() throws Exception {
        try {
            resolve("{\"code\":-404,\"message\":\"gone\"}");
            fail();
        } catch (ResolveMediaSourceException.ResolveInvalidCodeException e) {
            assertEquals(-404, e.b());
        }
    }

    @Test
    public void playUrlAnswerInAQualityThePlayerCantPlayAsksAgainBelowIt() throws Exception {
        PlayUrlResult result = new PlayUrlResult();
        result.setData(PLAY_URL.replace("\"quality\":64", "\"quality\":112").getBytes(StandardCharsets.UTF_8));
        result.toMediaResource(null, null, 64, new SparseArray<ResolveConfig>(), new int[]{16, 32, 64, 80});
        assertTrue(result.shouldFallback());
    }

    @Test
    public void liveDanmakuConnectionHandsEachCommandToItsListenerAndDropsPendingDuplicates() {
        DanmakuClient2 client = new DanmakuClient2();
        final List<String> notices = new ArrayList<>();
        final List<DanmakuItem> items = new ArrayList<>();
        client.setSysNoticeListener(new DanmakuClient2.SysNoticeListener() {
            @Override
            public void onSysNotice(String json) {
                notices.add(json);
            }
        });
        client.setEventListener(new DanmakuClient2.EventListener() {
            @Override
            public void onEventStart() {
            }

            @Override
            public void onEventMessage(String json, DanmakuItem item) {
                items.add(item);
            }

            @Override
            public void onEventEnd() {
            }

            @Override
            public void onEventCount(int count) {
            }

            @Override
            public void onEventNotice(String json) {
            }

            @Override
            public void onEventCommand(String json) {
            }

            @Override
            public void onEventText(String json) {
            }
        });
        DanmakuController2 connection = new DanmakuController2();
        connection.setDanmakuEventCallback(client);
        connection.setSysNoticeCallback(client);
        client.addPendingId("7");

        connection.dispatch("{\"cmd\":\"SYS_NOTICE\",\"msg\":\"maintenance\"}");
        connection.dispatch("{\"cmd\":\"DANMAKU\",\"id\":\"7\",\"text\":\"mine\",\"time\":100}");
        connection.dispatch("{\"cmd\":\"DANMAKU\",\"id\":\"8\",\"text\":\"hello\",\"time\":200}");

        assertEquals(1, notices.size());
        assertTrue(notices.get(0).contains("maintenance"));
        assertEquals(2, items.size());
        assertNull(items.get(0));
        assertEquals("hello", items.get(1).text);
        assertEquals(200, items.get(1).time);
        assertFalse(client.getPendingIds().contains("7"));
    }
}
