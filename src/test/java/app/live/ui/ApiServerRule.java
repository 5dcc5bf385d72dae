package app.live.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * Test helper: runs the API server stand-in on a temporary folder for each test, sets the app context as App does,
 * and signs the shared account stand-in out afterwards so that no test starts signed in.
 */
public class ApiServerRule extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;

    @Override
    protected void before() throws Throwable {
        AppContextHolder.set(org.robolectric.RuntimeEnvironment.getApplication());
        folder.create();
        server = ApiServer.start(folder.getRoot());
    }

    @Override
    protected void after() {
        AccountManager.get(null).logout();
        server.close();
        folder.delete();
    }

    /** Answers requests for /path with json. */
    public void serve(String path, String json) throws Exception {
        File file = new File(folder.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The file that the server answers for the given path below its folder. */
    public File file(String name) {
        return new File(folder.getRoot(), name);
    }

    /** http://127.0.0.1:port of the server. */
    public String url() {
        return server.url();
    }

    public List<String> requests() {
        return server.requests();
    }

    public List<String> bodies() {
        return server.bodies();
    }

    /** The chat server stand-in on this server, user 1 signed in: user 7 ("Friend") is a contact, the given messages arrive, sends are taken. */
    public void serveChat(String messages) throws Exception {
        AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication()).signIn(1, "key", null);
        String port = url().substring(url().lastIndexOf(':') + 1);
        serve("im/server/list", "{\"data\":[{\"ip\":\"127.0.0.1\",\"port\":" + port + "}]}");
        serve("im/hands", "{\"data\":{\"skey\":\"s\"}}");
        serve("im/login", "{\"data\":{\"uid\":1,\"next_token\":\"t\",\"server_latest_seqno\":5}}");
        serve("im/relation_sync", "{\"data\":{\"relation_seqno\":1,\"users\":[{\"uid\":7,\"relation\":3,\"nick_name\":\"Friend\"}]}}");
        serve("im/msg_sync", "{\"data\":{\"messages\":" + messages + ",\"has_more\":false,\"max_seqno\":5}}");
        serve("im/send_msg", "{\"data\":{\"msg_key\":100}}");
    }

    /** Lets the main looper run until the check holds (requests finish on other threads), for up to 10 s; fails if it never does. */
    public static void idleUntil(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 1000 && !check.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!check.call()) {
            throw new AssertionError("still not so after 10 s");
        }
    }
}
