package app.live.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * Test helper: runs the API server stand-in on a temporary folder for each test, sets the app context as App does,
 * signs the shared account stand-in out before and after, and destroys every activity the test opened and left open
 * (the account stand-in and other static listeners would keep it hearing later tests' sign-ins and requests).
 */
public class ApiServerRule extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;
    private final Pages pages = new Pages();

    @Override
    protected void before() throws Throwable {
        AccountManager.get(null).logout();
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        AppContextHolder.set(app);
        // the app's settings are kept by a singleton made in the first test that asked for them: what earlier tests
        // set there (every hidden key is "", so one setting stands for all) is cleared
        AppPreferences.getInstance(app).edit().clear().commit();
        pages.before();
        folder.create();
        server = ApiServer.start(folder.getRoot());
    }

    @Override
    protected void after() {
        pages.after();
        AccountManager.get(null).logout();
        // the chat client is started once a process and stays connected to this test's server: the connection is
        // closed and the client dropped, so that the next test's chat starts and connects as in a new process
        ConveyorSender.getInstance().closeConnection();
        try {
            Field client = ChatSessionManager.class.getDeclaredField("clientProxy");
            client.setAccessible(true);
            client.set(ChatSessionManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        server.close();
        folder.delete();
    }

    /**
     * Closes every activity that the test opened and left open (part of this rule; tests with no server use it alone):
     * it keeps the activities that are created and not yet destroyed, and which of them are started and resumed.
     */
    public static class Pages extends ExternalResource implements Application.ActivityLifecycleCallbacks {
        private final List<Activity> open = new ArrayList<>();
        private final Set<Activity> started = new HashSet<>();
        private final Set<Activity> resumed = new HashSet<>();

        @Override
        protected void before() {
            org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(this);
        }

        /** Takes each open activity down the way its controller would: paused, stopped, destroyed, the last opened first. */
        @Override
        protected void after() {
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            while (!open.isEmpty()) {
                Activity activity = open.get(open.size() - 1);
                if (resumed.contains(activity)) {
                    instrumentation.callActivityOnPause(activity);
                }
                if (started.contains(activity)) {
                    instrumentation.callActivityOnStop(activity);
                }
                instrumentation.callActivityOnDestroy(activity);
                open.remove(activity);
            }
        }

        @Override public void onActivityCreated(Activity activity, Bundle state) { open.add(activity); }
        @Override public void onActivityStarted(Activity activity) { started.add(activity); }
        @Override public void onActivityResumed(Activity activity) { resumed.add(activity); }
        @Override public void onActivityPaused(Activity activity) { resumed.remove(activity); }
        @Override public void onActivityStopped(Activity activity) { started.remove(activity); }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { open.remove(activity); }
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
