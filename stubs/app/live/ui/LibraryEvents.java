package app.live.ui;

import tv.danmaku.frontia.ext.PluginError;

/** Stand-in for the maker's plug-in host: what a plug-in request tells its listener. */
public final class LibraryEvents {
    private LibraryEvents() {
    }

    /** B: the installed plug-in's behaviour, H: its handle, R: the request. */
    public abstract static class LibraryListener<B, H, R> {
        public void onProgress(R request, float progress) {
        }

        public abstract void onError(R request, PluginError error);

        public abstract void onSuccess(R request, H handle, B behavior);
    }
}
