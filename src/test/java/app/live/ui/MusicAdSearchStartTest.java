/*
 * Robolectric tests for three things: the music start-up paths and one live-search screen. The
 * first test binds the background music service, runs process start-up under the web process name
 * and routes a play link, then checks the player's source, a toast and the posted notification.
 * The second sets up preferences, activity tracking and the audio DAO, fakes Wi-Fi, adds songs to
 * the repository and waits for downloads of files the ApiServerRule serves. The third opens the
 * live search activity against a served answer. ApiServerRule answers JSON per path and records
 * requests, and its idleUntil pumps work until a condition holds.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.net.Uri;

import com.bilibili.music.app.base.db.dao.LocalAudio;
import com.bilibili.opd.app.bizcommon.mediaplayer.MediaSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tv.danmaku.bili.ui.player.notification.BackgroundMusicService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** The music side of the start: the web process's link router and the offline songs' downloads. */
@RunWith(RobolectricTestRunner.class)
public class MusicAdSearchStartTest {
    /**
     * JUnit creates a fresh instance of the class for each test, so each test gets its own rule
     * object.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void webProcessStartRoutesAPlayLinkToThePlayerWhichShowsItInTheMusicNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // the system's part: binding the music service hands over its binder
        BackgroundMusicService service = Robolectric.buildService(BackgroundMusicService.class).create().get();
        Intent bind = new Intent(app, BackgroundMusicService.class);
        // Robolectric hands this binder to any later bindService call whose intent matches bind,
        // so that call connects to the service object created above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BackgroundMusicService.class), service.onBind(bind));
        // The process name is the package name plus :web, the form Android uses for a separate
        // component process, so start-up runs as it does for the web process.
        new ProcessInitializer().onProcessStart(app, app.getPackageName() + ":web");

        // The 7 after ?= and the name Night are the values the source checks below expect.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("music:///play?=7&url=http://songs/7.mp3&name=Night"));
        // route returns false for this link. The source is read right after it with no idling, so
        // the player must already hold the linked song when route returns.
        assertFalse(PlayerManager2.getInstance().getRouter().route(link, app));
        MediaSource playing = PlayerManager2.getInstance().getPlayer().getCurrentSource();
        assertEquals(7, playing.getId());
        assertEquals("Night", playing.getName());
        assertEquals(app.getString(R.string.m_media_opendid_from_link_start_play), ShadowToast.getTextOfLatestToast());

        // The notification is looked for only after the main looper has run its queued work, so an
        // update that was posted rather than made inline has landed before the read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first notification the shadow manager recorded, and the title check
        // expects the music notification there.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Night", shadowOf(shown).getContentTitle().toString());
    }

    @Test
    public void anAddedSongIsDownloadedWithItsLyricsAndKeptAndOneWithoutAStreamIsMarkedFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The DAO is read directly later in the test, so it must be initialized here along with
        // the preferences and tracker, before the repository is first fetched.
        PlaybackPreferences.initialize(app);
        ActivityTracker.init(app);
        LocalAudioDao.init(app);
        // on Wi-Fi, as the network monitor sees it once a second has passed: no mobile-data prompt
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Both answers point back at server.url()/files, so the stream and lyric downloads fetch
        // the files written just below from the same test server.
        server.serve("audio/song/url", "{\"code\":0,\"data\":{\"url\":\"" + server.url() + "/files/7.mp3\"}}");
        server.serve("audio/song/info", "{\"code\":0,\"data\":{\"id\":7,\"title\":\"Night\",\"lyric\":\"" + server.url() + "/files/7.lrc\"}}");
        // Files.write does not create parent folders, so the files directory is made first;
        // without it each write throws NoSuchFileException.
        server.file("files").mkdirs();
        Files.write(server.file("files/7.mp3").toPath(), "song bytes".getBytes(StandardCharsets.UTF_8));
        Files.write(server.file("files/7.lrc").toPath(), "[00:01]la".getBytes(StandardCharsets.UTF_8));
        Files.write(server.file("files/7.jpg").toPath(), "cover".getBytes(StandardCharsets.UTF_8));

        LocalAudioRepository repository = LocalAudioRepository.getInstance(app);
        // The first argument, 7, is the id the checks below look up, and the cover points at 7.jpg
        // on the test server.
        repository.addAudios(Collections.singletonList(new LocalAudio(7, 1, "Night", "Up", null,
                server.url() + "/files/7.jpg", "Singer", null, 0, null, null, 0, 0)));
        // The test waits on both the download flag and the stored lyrics, since the lyric fetch
        // may finish after the song file.
        ApiServerRule.idleUntil(() -> repository.isDownloaded(7) && "[00:01]la".equals(repository.getAudio(7).getLyrics()));

        // The stored row is read through the DAO rather than the repository, so the checks see
        // what was persisted. get(0) relies on song 7 being the only row at this point.
        LocalAudio kept = LocalAudioDao.getInstance().queryBuilder().build().list().get(0);
        assertEquals(LocalAudio.STATE_DOWNLOADED, kept.getDownloadState());
        // The saved file's path comes from the row, and its contents must match the bytes served
        // for 7.mp3.
        assertEquals("song bytes", new String(Files.readAllBytes(new File(kept.getFilePath()).toPath()), StandardCharsets.UTF_8));
        assertEquals("[00:01]la", kept.getLyrics());

        // no stream address to be had: the song stays, marked failed
        server.file("audio/song/url.json").delete();
        repository.addAudios(Collections.singletonList(new LocalAudio(9, 1, "Rain", "Up", null,
                server.url() + "/files/7.jpg", "Singer", null, 0, null, null, 0, 0)));
        // The test polls until song 9 reaches state 800. The next checks confirm that state and
        // that the song does not count as downloaded.
        ApiServerRule.idleUntil(() -> repository.getAudio(9).getDownloadState() == 800);
        assertEquals(800, repository.getAudio(9).getDownloadState());
        assertFalse(repository.isDownloaded(9));
    }

    /** The live search the suggestions open: the search bar holds the query and the page below lists the rooms found. */
    @Test
    public void liveSearchShowsTheQueryAndTheRoomsFound() throws Exception {
        // The answer holds one room titled Cat stream and no users; that title is the text the
        // test waits for.
        server.serve("live/search", "{\"code\":0,\"data\":{\"room\":{\"list\":[{\"roomid\":7,\"title\":\"Cat stream\",\"uname\":\"Ann\"}],"
                + "\"total_room\":1,\"total_page\":1},\"user\":{\"list\":[],\"total_user\":0,\"total_page\":1}}}");
        com.bilibili.bililive.videoliveplayer.ui.live.search.LiveSearchActivity activity = Robolectric.buildActivity(
                com.bilibili.bililive.videoliveplayer.ui.live.search.LiveSearchActivity.class,
                com.bilibili.bililive.videoliveplayer.ui.live.search.LiveSearchActivity.createIntent("cat", RuntimeEnvironment.getApplication()))
                .setup().get();
        // The rooms come from an asynchronous request, so the test waits until a visible TextView
        // shows the title instead of asserting right after setup.
        ApiServerRule.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Cat stream"));

        android.view.View bar = activity.findViewById(R.id.search);
        assertEquals("cat", ((android.widget.TextView) bar).getText().toString());
        // The bar must be shown, meaning it and all its ancestors are visible, and laid out with a
        // non-zero size; being present in the tree is not enough.
        assertTrue(bar.isShown() && bar.getWidth() > 0 && bar.getHeight() > 0);
        assertTrue(activity.getFragment() instanceof LiveSearchSuggestionsFragment);
        // The recorded request list is passed as the failure message, so a mismatch prints what
        // was actually sent.
        assertTrue(server.requests().toString(), server.requests().toString().contains("keyword=cat"));
    }

    /**
     * Depth-first search from view: it returns true as soon as any visible TextView's whole text
     * equals text. A partial match or a hidden view does not count, and a view that is neither a
     * TextView nor a ViewGroup ends its branch with false.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
