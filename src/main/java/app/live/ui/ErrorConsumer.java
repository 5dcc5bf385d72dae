/*
 * RxJava error callback that casts the received object to Throwable and passes it to the
 * presenter's showLoadError.
 */
package app.live.ui;

import rx.functions.Action1;

final class ErrorConsumer implements Action1 {
    private final ClipPlayerPresenter presenter;
    ErrorConsumer(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void call(Object throwable) {
        presenter.showLoadError((Throwable) throwable);
    }
}
