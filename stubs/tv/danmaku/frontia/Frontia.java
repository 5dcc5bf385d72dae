package tv.danmaku.frontia;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.live.ui.FrontiaConfig;
import app.live.ui.LibraryEvents;
import app.live.ui.LibraryInfo;
import app.live.ui.LibraryRequest;
import tv.danmaku.frontia.ext.PluginError;

/**
 * Stand-in for the maker's plug-in host (plug-ins are loaded by the host program, which can't be had here).
 * A request added runs in the background: it asks for the versions on offer; this host downloads and
 * installs none, so a request ends with an error (no version on offer, or none installed) that its
 * listener hears.
 */
public final class Frontia {
    private static final Frontia INSTANCE = new Frontia();

    private final Map<Class<?>, RequestState> states = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final SyncManager syncManager = new SyncManager();
    private final Installer installer = new Installer();
    private Context context;
    private FrontiaConfig config;

    private Frontia() {
    }

    public static Frontia instance() {
        return INSTANCE;
    }

    public void init(Context context, FrontiaConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public RequestState getRequestState(Class<?> requestClass) {
        return states.get(requestClass);
    }

    public RequestState addAsync(LibraryRequest<?> request, int priority) {
        final RequestState state = new RequestState(request);
        states.put(request.getClass(), state);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                state.run(context);
            }
        });
        return state;
    }

    public SyncManager getSyncManager() {
        return syncManager;
    }

    public Installer getInstaller() {
        return installer;
    }

    /** Orders the requests' work: one at a time, here. */
    public static final class SyncManager {
    }

    /** Where installed plug-ins are kept. */
    public final class Installer {
        public void deletePlugins(String libraryId) {
            if (context == null) {
                return;
            }
            File dir = new File(context.getDir("frontia", Context.MODE_PRIVATE), libraryId);
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            dir.delete();
        }
    }

    /** A request being run, and how it ended. */
    public static final class RequestState {
        private final LibraryRequest<?> request;
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile boolean cancelled;
        private volatile boolean failed;

        RequestState(LibraryRequest<?> request) {
            this.request = request;
        }

        @SuppressWarnings("unchecked")
        void run(Context context) {
            PluginError error;
            try {
                List<? extends LibraryInfo> libraries = request.getLibraries(context);
                error = libraries == null || libraries.isEmpty()
                        ? new PluginError(PluginError.ERROR_NO_LIBRARY, "no version on offer")
                        : new PluginError(PluginError.ERROR_INSTALL, "this host installs no plug-in");
            } catch (Exception e) {
                request.addException(e);
                error = new PluginError(PluginError.ERROR_REQUEST, String.valueOf(e.getMessage()));
            }
            failed = true;
            LibraryEvents.LibraryListener listener = request.getListener();
            if (listener != null && !cancelled) {
                listener.onError(request, error);
            }
            done.countDown();
        }

        public LibraryRequest getRequest() {
            return request;
        }

        public boolean isFailed() {
            return failed;
        }

        public void cancel() {
            cancelled = true;
        }

        /** Waits at most timeout ms for the request to end. */
        public LibraryRequest getFutureRequest(long timeout) {
            try {
                done.await(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return request;
        }
    }
}
