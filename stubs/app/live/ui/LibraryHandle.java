package app.live.ui;

/** Stand-in for the maker's plug-in host: a downloaded plug-in, where it is kept. */
public interface LibraryHandle {
    String getLocalPath();
}
