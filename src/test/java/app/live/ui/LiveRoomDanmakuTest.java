/*
 * Exercises three chat clients against a local DanmakuServer started before each test.
 * DanmakuClient3 joins during setup, while DanmakuClient and LivePlayerController2 join in their
 * own tests. Pushed JSON lines go from the server over the socket to each client's listener, and
 * the tests collect them in copy-on-write lists so the reading thread and the test thread can both
 * touch them. The waits poll those lists while draining the main looper, so calls posted there get
 * delivered. Both pause tests expect pause and resume to keep the first socket rather than join
 * again.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.DanmakuServer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

/** The live room's danmaku connection, fed by the live chat server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomDanmakuTest {
    private DanmakuServer server;
    private DanmakuClient3 client;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<DanmakuItem> items = new CopyOnWriteArrayList<>();
    /**
     * Keys of lines this room sent itself, shared with the client. When a pushed line's key is in
     * the set, the line comes back marked local and the key leaves the set.
     */
    private final Set<String> seenKeys = Collections.synchronizedSet(new HashSet<String>());

    @Before
    public void connect() throws Exception {
        server = DanmakuServer.start();
        // Points api.host at port 1 on localhost for the length of the test; teardown clears it.
        System.setProperty("api.host", "http://127.0.0.1:1");
        client = new DanmakuClient3(seenKeys);
        client.setListener(new PanelActionListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
            }

            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onSeekChanged(int seek) {
            }

            @Override
            public void onFollowToggled(boolean follow) {
            }

            @Override
            public void onSendMessage(String message, DanmakuItem item) {
                messages.add(message);
                items.add(item);
            }

            @Override
            public void onModeChanged(int mode) {
            }
        });
        // Room 1234 and uid 42 go into the join message, which the first test reads back from
        // server.joins().
        client.connect("chat.example", server.port(), 1234, 42L);
        // Setup fails if no join arrives within 5000 ms, so no test runs against an unjoined
        // client.
        assertTrue("the room joined the chat server", server.awaitJoin(5000));
    }

    @After
    public void close() {
        client.stop();
        server.close();
        System.clearProperty("api.host");
    }

    private void awaitMessages(int count) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. Each round drains the main looper, and
        // the loop stops early once count messages are in. It returns without failing and leaves a
        // short list to the assertions.
        for (int i = 0; i < 500 && messages.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String danmu(String rnd, String text) {
        // Builds a DANMU_MSG line whose first info array ends with rnd, the key matched against
        // seenKeys. The text and the sender [42, "viewer"] follow it.
        return "{\"cmd\":\"DANMU_MSG\",\"info\":[[0,1,25,16777215,1500000000,\"" + rnd + "\"],\"" + text
                + "\",[42,\"viewer\"]]}";
    }

    @Test
    public void joinsTheRoomAndHandsOnThePushedMessages() throws Exception {
        assertTrue(server.joins().get(0).contains("1234"));
        assertTrue(server.joins().get(0).contains("\"uid\":42"));

        server.push(danmu("7", "hello room"));
        // A SEND_GIFT command is handed on as well, as raw JSON in the message string, so two
        // pushes give two messages.
        server.push("{\"cmd\":\"SEND_GIFT\",\"data\":{\"giftName\":\"flower\"}}");
        awaitMessages(2);

        assertEquals(2, messages.size());
        assertEquals("hello room", items.get(0).text);
        // Key 7 was never added to seenKeys, so this line is not local.
        assertFalse(items.get(0).isLocal);
        assertTrue(messages.get(1).contains("SEND_GIFT"));
    }

    @Test
    public void aLineTheRoomSentItselfComesBackLocal() throws Exception {
        // Marks key 99 as sent by this room before the server pushes a line with that key.
        seenKeys.add("99");
        server.push(danmu("99", "my own line"));
        awaitMessages(1);

        assertTrue(items.get(0).isLocal);
        // The match removes the key from the set.
        assertFalse(seenKeys.contains("99"));
    }

    /** Waits up to ten seconds, the clock running on with it, until the list holds count items. */
    private static void await(List<?> list, int count) throws InterruptedException {
        // 1000 rounds. idleFor moves the Robolectric clock 10 ms each round, so delayed
        // main-looper tasks also come due, unlike the plain idle in awaitMessages.
        for (int i = 0; i < 1000 && list.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Pauses a second joined connection (a pushed message wakes its read), resumes it and pushes one more. */
    private void pauseAndResume(Runnable pause, Runnable resume, List<String> received) throws Exception {
        // Two joins: setup's DanmakuClient3 and the connection under test.
        await(server.joins(), 2);
        pause.run();
        server.push(danmu("1", "while pausing"));
        // The line pushed just after pausing must still arrive as the first received item.
        await(received, 1);
        Thread.sleep(100);
        resume.run();
        server.push(danmu("2", "after resume"));
        await(received, 2);

        // the open socket reads on, without a reconnect and a second join
        assertEquals(2, received.size());
        assertEquals(2, server.joins().size());
    }

    @Test
    public void aPausedChatConnectionResumesOnItsOpenSocket() throws Exception {
        final List<String> received = new CopyOnWriteArrayList<>();
        DanmakuClient chat = new DanmakuClient();
        chat.setListener(new DanmakuClient.ClientListener() {
            @Override
            public void onRaw(String message) {
            }

            @Override
            public void onNotify(String message) {
            }

            @Override
            public void onMessage(String message) {
                received.add(message);
            }

            @Override
            public void onCommand(DanmakuCommand command) {
            }

            @Override
            public void onCount(int count) {
            }
        });
        // Joins room 1234 with 43 as the last argument; the listener records only onMessage calls.
        chat.connect("127.0.0.1", server.port(), 1234, 43);
        pauseAndResume(chat::pause, chat::resume, received);
        chat.stop();
    }

    @Test
    public void aPausedPlayerChatConnectionResumesOnItsOpenSocket() throws Exception {
        final List<String> received = new CopyOnWriteArrayList<>();
        // A local class that serves both as the DanmakuClient2 and as the controller's listener;
        // only the command text callback is recorded.
        class Listener extends DanmakuClient2 implements DanmakuController2.ControllerListenerE {
            @Override
            public void onDanmakuCommandText(String json) {
                received.add(json);
            }
        }
        PlayerParams params = new PlayerParams();
        // The room comes from the resolve params (from "live", cid 1234), and the chat host, port
        // and timeout from the params map.
        params.c.obtainResolveParams().mFrom = "live";
        params.c.obtainResolveParams().mCid = 1234;
        params.a.put("host", "127.0.0.1");
        params.a.put("port", server.port());
        params.a.put("timeout", 43L);
        LivePlayerController2 chat = new LivePlayerController2(new Listener());
        chat.start(params);
        pauseAndResume(chat::pause, chat::resume, received);
        // This controller is ended with release instead of stop.
        chat.release();
    }
}
