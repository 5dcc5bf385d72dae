/*
 * Runs more of the player's plugins inside a chain from PlayerJobsTest.chain, fed a play url
 * answer that is built here or served by ApiServerRule. The fullscreen tests wire a button into
 * the container and then start playback. The codec tests give the player a stream with an empty
 * url and record each decoder config that passes through the chain's events, so the fallback order
 * can be checked. The playback fragment test resolves through the served API and then drives the
 * player with handler messages. The danmaku test drives DanmakuSender through its handler messages
 * against served answers.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bilibili.lib.media.resource.PlayerCodecConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

/** More of the player's plugins, joined to a plugin chain as the player holders join them (see PlayerJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class PlayerPluginJobsTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * A 1280x720 answer with one segment of length 3000, the duration later read from the player.
     * PORTRAIT_PLAY_URL swaps width and height, so the fullscreen plugin takes its other branch.
     */
    private static final String WIDE_PLAY_URL = "{\"code\":0,\"quality\":64,\"width\":1280,\"height\":720,"
            + "\"durl\":[{\"url\":\"http://127.0.0.1/v/1.flv\",\"length\":3000,\"size\":1000}]}";
    private static final String PORTRAIT_PLAY_URL = "{\"code\":0,\"quality\":64,\"width\":720,\"height\":1280,"
            + "\"durl\":[{\"url\":\"http://127.0.0.1/v/1.flv\",\"length\":3000,\"size\":1000}]}";

    /** A chain holding a FullscreenPlayerFragment over a playback of two pages, its panel's button in the container. */
    private static View fullscreenPlayer(PlayerPluginHost root) {
        root.getPlayerParams().c.createResolveParams(2);
        ViewGroup container = root.getPlayerContainer();
        // A fixed 1080x608 size gives the container a real height, which the vertical toggle later
        // replaces and then restores.
        root.getActivity().setContentView(container, new ViewGroup.LayoutParams(1080, 608));
        ImageView button = new ImageView(container.getContext());
        // The id is all that links this view to the fullscreen plugin, and the tests read the
        // plugin's work from the view's visibility and clicks.
        button.setId(R.id.fullscreen_button);
        container.addView(button);
        // View creation is dispatched before start, in the order of a fragment's lifecycle.
        root.dispatchViewCreated(container, null);
        root.dispatchStart();
        return button;
    }

    @Test
    public void fullscreenPlayerTurnsAWideVideoToLandscapeFromItsButton() throws Exception {
        PlayerPluginHost root = PlayerJobsTest.chain(PlayerJobsTest.resolve(WIDE_PLAY_URL), new FullscreenPlayerFragment());
        View button = fullscreenPlayer(root);
        // Before playback the button stays hidden. It only appears once the video's size is known.
        assertEquals(View.GONE, button.getVisibility());

        root.startPlaying(root.getActivity(), null);
        // 100 ms of the main looper's clock is enough for the player to prepare and for the plugin
        // to show the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // For a video wider than tall the button asks the activity for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, root.getActivity().getRequestedOrientation());
    }

    @Test
    public void fullscreenPlayerStretchesATallVideoAndTogglesBack() throws Exception {
        PlayerPluginHost root = PlayerJobsTest.chain(PlayerJobsTest.resolve(PORTRAIT_PLAY_URL), new FullscreenPlayerFragment());
        View button = fullscreenPlayer(root);
        root.startPlaying(root.getActivity(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity activity = root.getActivity();

        button.performClick();
        // The mode change is posted, so the looper must run before the mode and layout are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerScreenMode.VERTICAL_FULLSCREEN, root.getScreenMode());
        // For a tall video the button instead keeps portrait and stretches the container to
        // MATCH_PARENT.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getPlayerContainer().getLayoutParams().height);
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Dispatching the toggle event again returns the player to VERTICAL_THUMB with a fixed,
        // positive height.
        root.dispatchEvent(PlayerEvents.TOGGLE_VERTICAL_FULLSCREEN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerScreenMode.VERTICAL_THUMB, root.getScreenMode());
        assertTrue(root.getPlayerContainer().getLayoutParams().height > 0);
    }

    @Test
    public void codecFallbackPlayerRetriesEachDecoderToItsLimitThenTheNextThenGivesUp() throws Exception {
        final List<String> tries = new ArrayList<>();
        PlayerPluginHost root = brokenStreamPlayer(tries);
        // Choosing CodecConfigSelector3 sets the retry limits the expected list below counts.
        root.setCodecSelector(new CodecConfigSelector3());
        root.startPlaying(root.getActivity(), null);
        shadowOf(Looper.getMainLooper()).idle();

        // hardware ijk gets one try, each fallback two, and with none left the player stays failed
        assertEquals(Arrays.asList("IJK_PLAYER", "IJK_PLAYER", "ANDROID_PLAYER", "ANDROID_PLAYER", "NONE"), tries);
        assertEquals(PlayerCodecConfig.Player.NONE, root.getCodecConfig().a);
        assertFalse(root.getPlayerController().isPlaying());
    }

    @Test
    public void playbackFragmentResolvesThePlayUrlOnceItsViewIsMadeAndTellsWhenThereIsNoMedia() throws Exception {
        // Answers requests to the root path, which is where the resolver asks for the play url in
        // this setup.
        server.serve("/", WIDE_PLAY_URL);
        final List<String> commands = new ArrayList<>();
        // No resolved playback is passed, so PlaybackFragment2 must fetch it itself. The extra
        // plugin records each command as its code followed directly by its args.
        PlayerPluginHost root = PlayerJobsTest.chain(null, new PlaybackFragment2(), new AbstractPlayerPlugin() {
            @Override
            protected void onReceiveCommand(int what, Object... args) {
                commands.add(what + Arrays.toString(args));
            }
        });
        root.getPlayerParams().c.g().mCid = 7;
        root.setPlayerHost(new ActivityContextProvider(root.getActivity()));
        root.setCodecSelector(new CodecConfigSelector3());
        root.dispatchViewCreated(root.getPlayerContainer(), null);
        // Preparing waits on the API answer, so the test polls until the controller reports it is
        // prepared.
        ApiServerRule.idleUntil(() -> root.getPlayerController().isPrepared());

        // the resolver asked the API for the play url; the player opened what it answered, paused until asked to play
        assertTrue(server.requests().toString(), server.requests().get(0).startsWith("GET /?"));
        // The duration of 3000 comes from the single segment's length in WIDE_PLAY_URL.
        assertEquals(3000, root.getPlayerController().getDuration());
        assertFalse(root.getPlayerController().isPlaying());

        // a start message that asks to play opens the media again and plays it
        root.getPlayerHandler().obtainMessage(10201, true).sendToTarget();
        // 100 ms of the clock lets the media reopen and start playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(root.getPlayerController().isPlaying());

        // With this field cleared, the same start message ends in the error tip instead of in
        // playback.
        root.getPlayerParams().c.i = null;
        root.getPlayerHandler().obtainMessage(10201, true).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // the error tip goes to the chain (the network tip, as NetworkUtils sees no connection here)
        assertTrue(commands.toString(), commands.get(commands.size() - 1).startsWith("1027[-1, "));
        // The commands starting 65569 are counted over the whole test, both starts included.
        assertEquals(2, commands.stream().filter(c -> c.startsWith("65569")).count());
    }

    @Test
    public void playerFragmentPlaysTheResolvedMediaOnceItsViewIsMade() throws Exception {
        PlayerPluginHost root = PlayerJobsTest.chain(PlayerJobsTest.resolve(WIDE_PLAY_URL), new PlayerFragment2());
        root.dispatchViewCreated(root.getPlayerContainer(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // When the playback is already resolved, creating the view is enough to start playing,
        // with no start call.
        assertTrue(root.getPlayerController().isPlaying());
    }

    /** The messages DanmakuSender hands its handler: 60001 sent item, 60003 error text, 60004 done. */
    private static List<android.os.Message> send(DanmakuSender sender, CharSequence text, final int until) throws Exception {
        final List<android.os.Message> messages = new ArrayList<>();
        // The handler runs on the main looper, which the idling below drives.
        sender.setHandler(new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // The looper recycles a message after handleMessage returns, so a copy is kept.
                // The original's fields would be cleared.
                messages.add(android.os.Message.obtain(msg));
            }
        });
        sender.sendDanmaku(org.robolectric.RuntimeEnvironment.getApplication(), "70", 7, 1, 5000, text);
        // Polls until a message with the wanted code arrives, and returns every message gathered
        // so far, earlier ones included.
        ApiServerRule.idleUntil(() -> {
            for (android.os.Message m : messages) {
                if (m.what == until) {
                    return true;
                }
            }
            return false;
        });
        return messages;
    }

    /**
     * Returns the first message with the code, or null. A missing code therefore fails as a
     * NullPointerException where the caller reads obj.
     */
    private static android.os.Message find(List<android.os.Message> messages, int what) {
        for (android.os.Message m : messages) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void danmakuSenderPostsTheMessageAndHandsBackTheSentItemOrTheServersReason() throws Exception {
        server.serve("live/sendDanmaku", "{\"code\":0,\"msg\":\"\"}");
        // The trailing newline is dropped, so both the sent item and the posted form carry just
        // "hello".
        List<android.os.Message> sent = send(new DanmakuSender(), "hello\n", 60004);
        DanmakuItem item = (DanmakuItem) find(sent, 60001).obj;
        assertEquals("hello", item.text.toString());
        assertTrue(item.selfSent);
        assertTrue(server.requests().get(0).contains("msg=hello"));

        // The same endpoint is re-served with a refusal. Its msg comes back as the error text.
        server.serve("live/sendDanmaku", "{\"code\":-400,\"msg\":\"too fast\"}");
        assertEquals("too fast", find(send(new DanmakuSender(), "again", 60003), 60003).obj);

        // Text made only of line breaks is refused locally with the invalid-message tip.
        List<android.os.Message> blank = send(new DanmakuSender(), "\r\n", 60003);
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.page_tip_message_invalid), find(blank, 60003).obj);
        // Only two requests reached the server, which proves the blank text was never posted.
        assertEquals(2, server.requests().size());
    }

    /** A player of a stream no decoder can open (each try fails as it prepares), recording each decoder it tries. */
    private static PlayerPluginHost brokenStreamPlayer(final List<String> tries) throws Exception {
        // The segment url is empty, so every decoder fails while preparing.
        String broken = "{\"code\":0,\"quality\":64,\"width\":1280,\"height\":720,"
                + "\"durl\":[{\"url\":\"\",\"length\":3000,\"size\":1000}]}";
        return PlayerJobsTest.chain(PlayerJobsTest.resolve(broken), new CodecFallbackPlayer(), new AbstractPlayerPlugin() {
            @Override
            protected void onReceiveEvent(String name, Object... args) {
                // Only events whose first argument is a PlayerCodecConfig count as a try. Other
                // events pass through unrecorded.
                if (args.length > 0 && args[0] instanceof PlayerCodecConfig) {
                    PlayerCodecConfig config = (PlayerCodecConfig) args[0];
                    tries.add(config.a + (config.c ? "/hw" : ""));
                    // After more than eight tries the selector is removed, so a loop that never
                    // ends still lets the test finish and fail on the list.
                    if (tries.size() > 8) {
                        // stops a fallback that never gives up
                        setCodecSelector(null);
                    }
                }
            }
        });
    }

    @Test
    public void clipCodecChoiceFallsBackFromTheAskedDecoderToTheOtherOnceThenGivesUp() throws Exception {
        final List<String> tries = new ArrayList<>();
        PlayerPluginHost root = brokenStreamPlayer(tries);
        root.getPlayerParams().c.b = 1;
        root.setCodecSelector(new CodecConfigSelector());
        root.startPlaying(root.getActivity(), null);
        shadowOf(Looper.getMainLooper()).idle();

        // With CodecConfigSelector the asked decoder gets one try, the other decoder gets one, and
        // then the player gives up with NONE.
        assertEquals(Arrays.asList("ANDROID_PLAYER", "ANDROID_PLAYER", "NONE"), tries);
        assertEquals(PlayerCodecConfig.Player.NONE, root.getCodecConfig().a);
    }
}
