package app.live.ui;

/** Router stand-in under a third name: the per-process set-up, with nothing to set up here (one table, Router3). */
public final class Router4 {
    private Router4() {
    }

    public static void initRouter(String process) {
    }
}
