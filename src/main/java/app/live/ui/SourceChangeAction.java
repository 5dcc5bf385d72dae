/*
 * Rx action for the player's source stream that forwards each emitted source to
 * PlayerPresenter.onSourceChanged.
 */
package app.live.ui;

import com.bilibili.opd.app.bizcommon.mediaplayer.MediaSource;

import rx.functions.Action1;

final class SourceChangeAction implements Action1<MediaSource> {
    private final PlayerPresenter presenter;

    SourceChangeAction(PlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(MediaSource src) {
        presenter.onSourceChanged(src);
    }
}
