package app.live.ui;

import java.util.List;

/** Receives one page of the device's media from a {@link MediaLoader}, with the total count that matched. */
public interface MediaLoadCallback<T> {
    void onMediaLoaded(List<T> medias, int count);

    /** Whether a row's file is to be left out because it is not there. */
    boolean isPathMissing(String path);
}
