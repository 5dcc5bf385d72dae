package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.ApiServer;

/** The gift, medal, award and rank screens of the live room, opened as the program opens them and fed by the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftsRanksJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(folder.getRoot());
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void serve(String path, String json) throws Exception {
        File file = new File(folder.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the main looper run until the check holds (requests finish on other threads). */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.call()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void fansMedalRenameShowsTheAnchorsMedal() throws Exception {
        serve("live/getMedalInfo", "{\"code\":0,\"data\":{\"medal_name\":\"Ace\",\"status\":1}}");
        final StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                FansMedalRenameFragment.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        final View content = activity.findViewById(R.id.content_layout);
        idleUntil(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("Ace", text(activity.getWindow().getDecorView(), R.id.name_input));
        assertEquals(activity.getString(R.string.live_medal_assigned_text), text(activity.getWindow().getDecorView(), R.id.hint_text));
        assertTrue(!((EditText) activity.findViewById(R.id.name_input)).isEnabled());
    }
}
