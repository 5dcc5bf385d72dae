/*
 * RxJava callback that takes each emitted value as a List and passes it to the presenter's
 * onListLoaded handler.
 */
package app.live.ui;

import java.util.List;

import rx.functions.Action1;

final class PageListConsumer implements Action1 {
    private final ClipPlayerPresenter presenter;
    PageListConsumer(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void call(Object list) {
        presenter.onListLoaded((List) list);
    }
}
