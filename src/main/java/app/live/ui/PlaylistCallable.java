/*
 * Callable that calls the presenter's fetchPlaylist and returns its result, for use wherever a
 * Callable is expected.
 */
package app.live.ui;

import java.util.concurrent.Callable;

final class PlaylistCallable implements Callable {
    private final ClipPlayerPresenter presenter;
    PlaylistCallable(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public Object call() throws Exception {
        return presenter.fetchPlaylist();
    }
}
