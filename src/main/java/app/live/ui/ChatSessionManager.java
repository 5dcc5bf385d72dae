package app.live.ui;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat session of the signed-in user: who it is, whether the app is in front,
 * and the one background thread that the chat's stores work on.
 */
public class ChatSessionManager {

    private static final ChatSessionManager INSTANCE = new ChatSessionManager();

    /** Whether the app is in front (the chat client sets it as the app comes and goes). */
    public boolean foreground = true;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ChatSessionManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.get();
    }

    public boolean hasUser() {
        return AccountManager.get(getContext()).isLogin();
    }

    public long getUserId() {
        return AccountManager.get(getContext()).getMid();
    }

    public long getCurrentUserId() {
        return getUserId();
    }

    public boolean isForeground() {
        return foreground;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void executeAsync(Runnable task) {
        executor.execute(task);
    }
}
