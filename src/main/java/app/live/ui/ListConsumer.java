/*
 * RxJava callback that casts each emitted value to List and appends it through the presenter's
 * appendList.
 */
package app.live.ui;

import java.util.List;

import rx.functions.Action1;

final class ListConsumer implements Action1 {
    private final ClipPlayerPresenter presenter;
    ListConsumer(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void call(Object list) {
        presenter.appendList((List) list);
    }
}
