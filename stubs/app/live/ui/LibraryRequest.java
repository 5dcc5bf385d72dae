package app.live.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.frontia.Frontia;

/** Stand-in for the maker's plug-in host: a request for a plug-in (which versions exist, how to hold one). */
public abstract class LibraryRequest<H> {
    private final List<Exception> exceptions = new ArrayList<>();
    private LibraryEvents.LibraryListener listener;
    private Frontia.SyncManager syncManager;

    public abstract LibraryHandle createLibrary(String localPath);

    public abstract String getLibraryId();

    public abstract List<? extends LibraryInfo> getLibraries(Context context) throws Exception;

    public abstract boolean isClearLocal(Context context);

    public void setListener(LibraryEvents.LibraryListener listener) {
        this.listener = listener;
    }

    public LibraryEvents.LibraryListener getListener() {
        return listener;
    }

    public void setSyncManager(Frontia.SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    public void addException(Exception e) {
        exceptions.add(e);
    }

    /** The failures met while the request ran. */
    public List<Exception> getExceptions() {
        return exceptions;
    }
}
